/*
 * Shows a grid of user photos: either the signed-in user's own album, loaded from the local photo
 * DAO, or a list passed in through the launching intent. In own-album mode (Index equals
 * INDEX_MY), a sentinel entry whose photo is "add" sits at position 0. Tapping the sentinel offers
 * camera or gallery, and the chosen image is shrunk, saved and uploaded on a worker thread, with
 * uploadSuccess then putting the new photo into the grid. Long-pressing a real photo offers
 * viewing or deletion, and deleteSuccess reloads the grid afterwards. A successful upload or
 * delete sets isAct, so leaving by the back button or back key returns RESULT_OK to the caller.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.adapter.PersonalPhotoCellAdpter;
import com.selrono.pp.dao.UserPhotoDao;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.handler.DeletePicHandler;
import com.selrono.pp.handler.UploadPicHandler;
import com.selrono.pp.runnable.DeletePicRunnable;
import com.selrono.pp.runnable.UploadPicRunnable;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static final String KEY_ACCOUNT = "AC";
    private TextView title;
    private TextView back;
    private View photoNone;
    private GridView photos;
    /**
     * The adapter reads photoData directly, so changing that list and calling notifyDataSetChanged
     * is enough to update the grid.
     */
    private PersonalPhotoCellAdpter adapter;
    /**
     * Backing list shared by the adapter and every handler. In own mode, index 0 is the "add"
     * sentinel, so grid positions sit one ahead of real photo indexes.
     */
    private List<UserPhotoDo> photoData = new ArrayList<UserPhotoDo>();

    /**
     * Compared with the "Index" int extra. Any other value, including a missing extra (default 0),
     * is treated as viewing a passed-in list.
     */
    public static final int INDEX_MY = 10;
    public static final int INDEX_OTHER = 11;

    /**
     * Becomes true after any successful upload or delete, so that back navigation reports
     * RESULT_OK and the caller can refresh.
     */
    private boolean isAct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_personal_photo);
        // initView must run first, because initData notifies the adapter and sets listeners on the
        // grid that initView creates.
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title_name);
        back = (TextView) findViewById(R.id.back);
        photoNone = findViewById(R.id.photoNone);
        photos = (GridView) findViewById(R.id.photos);

        adapter = new PersonalPhotoCellAdpter(this, photoData);
        photos.setAdapter(adapter);

        title.setText("我的相册");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAct) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        // A transparent selector suppresses the default highlight on pressed cells.
        photos.setSelector(new ColorDrawable(0));
    }

    private void initData() {
        int index = getIntent().getIntExtra("Index", 0);
        if (INDEX_MY == index) {
            UserPhotoDo photoDo = new UserPhotoDo();
            // This sentinel is recognised everywhere by comparing getPhoto() with "add", so a real
            // photo must never carry that value.
            photoDo.setPhoto("add");
            photoData.add(photoDo);
            // The uid string is parsed with Integer.valueOf, which throws NumberFormatException if
            // it is not numeric.
            photoData.addAll(UserPhotoDao.getInstance(this).getUserPhotos(Integer.valueOf(F.user.getUid())));
            // Long-press is registered only in own mode, so delete can only be reached for the
            // user's own photos.
            photos.setOnItemLongClickListener(this);
        } else {
            // In other mode, the caller must supply an ArrayList<UserPhotoDo> under "Photos"; no
            // sentinel is added, so positions map one-to-one to photos.
            photoData.addAll((ArrayList<UserPhotoDo>) getIntent().getSerializableExtra("Photos"));
        }

        adapter.notifyDataSetChanged();
        photos.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked only on resume. In own mode the sentinel keeps the list non-empty, so the empty
        // placeholder stays hidden even with no photos.
        if (photoData == null || photoData.size() == 0) {
            photoNone.setVisibility(View.VISIBLE);
        } else {
            photoNone.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 carries a picked content Uri in data, and code 1 relies on picturePath having
        // been set before the camera was launched.
        switch (requestCode) {
            case 0:
                if (data == null || resultCode != Activity.RESULT_OK || data.getData() == null) {
                    return;
                }
                // 判断存储卡是否可以用，可用进行存储
                if (!FileUtils.isSdcardExist()) {
                    showCustomToast("SD卡不可用,请检查");
                    return;
                }

                Uri uri = data.getData();
                if (uri.toString().contains("%")) {
                    String replaceU = uri.toString().substring(0, uri.toString().indexOf("//") + 2);
                    replaceU += uri.toString().substring(uri.toString().indexOf("media"));
                    replaceU = replaceU.replace(".", "/");
                    replaceU = replaceU.replace("%", "/");
                    uri = Uri.parse(replaceU);
                }
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery ties the cursor to this activity's lifecycle; only the DATA file
                // path of the first row is used.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(column_index);
                        Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
                        // picturePath now points at the compressed copy, and the width and height
                        // sent come from the shrunk bitmap, not the original file.
                        picturePath = PhotoUtils.compressAndSave(bitmap);
                        uploadToDB(picturePath, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
                break;
            case 1:// 拍照
                // picturePath is cleared after every camera result, so a later result cannot reuse
                // a stale capture path.
                if (resultCode == Activity.RESULT_OK && picturePath != null) {
                    Bitmap bitmap = PhotoUtils.getSmallBitmap(picturePath);
                    picturePath = PhotoUtils.compressAndSave(bitmap);
                    uploadToDB(picturePath, bitmap.getWidth(), bitmap.getHeight());

                }
                picturePath = null;
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    data.getStringExtra("path");
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    data.getStringExtra("path");
                }
                break;
        }

    }

    public void uploadToDB(String path, int w, int h) {
        // The handler is bound to the calling thread's looper, so the worker's outcome is
        // delivered back on this thread together with this activity.
        showProgressDialog(mBaseContext);
        ThreadUtil.execute(new UploadPicRunnable(F.user.getUid(), F.user.getSkey(), w, h, path,
                new UploadPicHandler(Looper.myLooper(), PersonalPhotoActivity.this)));
    }

    public void uploadSuccess(UserPhotoDo photo) {
        isAct = true;
        // The list is rebuilt so the new photo lands directly after the sentinel. For example,
        // [add, A, B] becomes [add, new, A, B]. Index 0 must exist, which holds in own mode.
        List<UserPhotoDo> photoDos = new ArrayList<UserPhotoDo>();
        photoDos.addAll(photoData);
        UserPhotoDo photoDo = photoDos.get(0);
        photoDos.remove(0);
        photoData.clear();
        photoData.add(photoDo);
        photoData.add(photo);
        photoData.addAll(photoDos);
        // A fresh adapter over the same list is attached to the grid before notifying.
        adapter = new PersonalPhotoCellAdpter(this, photoData);
        photos.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        refreshMyDynanic();
    }

    public void deleteSuccess() {
        isAct = true;
        // The list is rebuilt from the DAO instead of removing one entry. The user's own photos
        // are always reloaded, and the sentinel is re-added only in own mode.
        photoData.clear();
        int index = getIntent().getIntExtra("Index", 0);
        if (INDEX_MY == index) {
            UserPhotoDo photoDo = new UserPhotoDo();
            photoDo.setPhoto("add");
            photoData.add(photoDo);
        }
        photoData.addAll(UserPhotoDao.getInstance(this).getUserPhotos(Integer.valueOf(F.user.getUid())));
        adapter.notifyDataSetChanged();
        refreshMyDynanic();
    }

    private void refreshMyDynanic() {
        // The profile screen is refreshed only when getActivity finds a live instance of it.
        if (getActivity(MyPersonalInfoActivity.class) != null) {
            getActivity(MyPersonalInfoActivity.class).getMyInfo();
        }
    }

    /**
     * Holds the camera target path or the compressed file path. It is shared between the dialog
     * callbacks and onActivityResult.
     */
    private String picturePath;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        final UserPhotoDo photoDo = photoData.get(position);
        if (!photoDo.getPhoto().equals("add")) {
            int index = getIntent().getIntExtra("Index", 0);
            // In own mode, one is subtracted because the viewer list skips the sentinel. For
            // example, tapping grid position 3 opens viewer page 2.
            if (INDEX_MY == index) {
                goBigImage(position - 1);
            } else {
                goBigImage(position);
            }
        } else {
            // 拍照或者进入相册
            new AlertDialog(PersonalPhotoActivity.this).builder().setTitle("选择图片方式")
                    .setNegativeButton("拍照", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // takePicture returns the path where the capture is expected, which is
                            // read back in onActivityResult code 1.
                            picturePath = PhotoUtils.takePicture(mBaseContext);
                        }
                    }).setPositiveButton("相册", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoUtils.selectPhoto(mBaseContext);
                        }
                    }).show();
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> arg0, View arg1, final int position, long arg3) {
        UserPhotoDo photoDo = photoData.get(position);
        if (!photoDo.getPhoto().equals("add")) {
            showRelationActionDialog(photoData.get(position), position);
        }
        // Returning true consumes the long-press, so the sentinel press and real photos alike do
        // not also trigger onItemClick.
        return true;
    }

    private void goBigImage(int position) {
        // The viewer list drops the sentinel, so page indexes count only real photos, in grid
        // order.
        ArrayList<MessagerPhotoDo> messagerPhotoDos = new ArrayList<MessagerPhotoDo>();
        for (int i = 0; i < photoData.size(); i++) {
            UserPhotoDo photoDo_temp = photoData.get(i);
            if (photoDo_temp.getPhoto().equals("add")) {
                continue;
            }
            MessagerPhotoDo messagerPhotoDo = new MessagerPhotoDo();
            messagerPhotoDo.setUrl(photoDo_temp.getPhoto());
            messagerPhotoDo.setH(photoDo_temp.getH());
            messagerPhotoDo.setW(photoDo_temp.getW());
            messagerPhotoDos.add(messagerPhotoDo);
        }
        Intent intent = new Intent(PersonalPhotoActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_page", position);
        intent.putExtra("image_list", messagerPhotoDos);
        startActivity(intent);
    }

    /**
     * 长按显示动作条目
     */
    public void showRelationActionDialog(final UserPhotoDo photo, final int position) {
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Subtracting one is correct here because this dialog is only reachable
                        // through the own-mode long-press listener.
                        goBigImage(position - 1);
                    }
                }).addSheetItem("删除照片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Deletion runs on a worker thread, and its handler reports back on this
                        // looper, where deleteSuccess reloads the grid.
                        ThreadUtil.execute(new DeletePicRunnable(F.user.getUid(), F.user.getSkey(),
                                photo.getId(), new DeletePicHandler(Looper.myLooper(),
                                        PersonalPhotoActivity.this)));

                    }
                }).show();
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MainActivity", "keydown:" + keyCode);
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isAct) {
                    setResult(RESULT_OK);
                }
                finish();
                ret = true;
                break;
        }
        return ret;
    }
}
