/*
 * Lets the user edit their family's name, introduction and head image, starting from the family
 * record cached in preferences under the current user's uid. onCreate parses that cached JSON into
 * familyWrap and familyDo and prefills the fields from them. onClick validates the input, shows a
 * progress dialog and calls editFamily. A newly chosen image path travels through onActivityResult
 * (pick or capture, then compress, then crop) and is kept in mCameraImagePath; when that path is
 * non-empty, editFamily uploads it before sending the edit. editSuccess writes the new values back
 * to the same cache key and asks any open FamilyInfoActivity and TabMainActivity to reload.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.family.FamilyDo;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.net.task.FamilyInfoEditTask;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

public class FamilyInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private TextView btn_family_create;

    private ImageView image_family_head;
    private EditText edit_family_name;
    private TextView text_length;
    private EditText edit_family_introduce;

    /**
     * Set only when the cached family JSON exists and parses; familyDo is taken from it in
     * initData and is the baseline that onClick and editFamily compare the edited values against.
     */
    FamilyWrap familyWrap;

    /**
     * Holds the local path of a newly chosen image; the empty string means no new image, which is
     * the test that both onClick and editFamily use to pick their branch.
     */
    String mCameraImagePath = "";

    FamilyDo familyDo = null;
    FamilyInfoEditTask editTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_family_edit);
        initView();

        // The key is the user's uid joined to the My_Family key text, the same key editSuccess
        // writes, so each user on the device has a separate cached family.
        String family = PropertiesUtil.getInstance().getString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text, "");
        if (!StringUtil.isBlank(family)) {
            familyWrap = JsonUtil.Json2T(family, FamilyWrap.class);
            if (familyWrap != null) initData(familyWrap);
        }
    }


    private void initView() {


        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("创建家族");


        image_family_head = (ImageView) findViewById(R.id.image_family_head);
        edit_family_name = (EditText) findViewById(R.id.edit_family_name);

        edit_family_introduce = (EditText) findViewById(R.id.edit_family_introduce);

        text_length = (TextView) findViewById(R.id.text_length);


        btn_family_create = (TextView) findViewById(R.id.btn_family_create);

        //============监听区域==================
        edit_family_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places its cursor as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edit_family_name.setCursorVisible(true);// 再次点击显示光标
                    edit_family_name.setHint("");// 点击清空提示语
                }
                return false;
            }
        });
        edit_family_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Puts the hint back only when focus leaves an empty field, undoing the hint
                // cleared on touch.
                if (!hasFocus && StringUtil.isBlank(edit_family_name.getText().toString())) {
                    edit_family_name.setHint("请输入家族名称,最多6个字");
                }
            }
        });


        edit_family_introduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edit_family_introduce.setCursorVisible(true);// 再次点击显示光标
                    edit_family_introduce.setHint("");// 点击清空提示语
                }
                return false;
            }
        });

        edit_family_introduce.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && StringUtil.isBlank(edit_family_introduce.getText().toString())) {
                    edit_family_introduce.setHint("你创建家族的初衷是什么?你的家族有什么规矩?.....都可以写在这里哦!");
                }
            }
        });

        edit_family_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The limit is not enforced here, only shown: 301 characters still stay in the
                // field, and the counter reads "301/300" in red.
                int size = s.length();
                if (size > 300) {
                    text_length.setTextColor(getResources().getColor(R.color.red));
                } else {
                    text_length.setTextColor(Color.parseColor("#919191"));
                }
                text_length.setText(size + "/300");
            }
        });

        image_family_head.setOnClickListener(this);
        btn_family_create.setOnClickListener(this);


    }


    /**
     * Fills the header image and both text fields from the cached record; the Glide call loads the
     * current face URL with a rounded transform and photo_default as the placeholder.
     */
    public void initData(FamilyWrap familyWrap) {
        familyDo = familyWrap.getFamily();
        GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(this), familyDo.getFface(), image_family_head, R.drawable.photo_default);
        edit_family_name.setText(familyDo.getFnick());
        edit_family_introduce.setText(familyDo.getIntroduce());

    }


    /**
     * nick is sent as an empty string when it matches the stored name, so typing the same name
     * "Lions" sends "". With no new image, the face parameter is ignored and the stored face value
     * is sent unchanged.
     */
    public void editFamily(final int id, final String nick, final String introduce, final String face) {
        if (mCameraImagePath.equals("")) {
            if (editTask == null) {
                editTask = new FamilyInfoEditTask(this);
            }
            editTask.request(id, nick.equals(familyDo.getFnick()) ? "" : nick, introduce, familyDo.getFface());
        } else {
            // The upload is a network call, so it runs off the main thread. The request is then
            // issued from that worker thread, and the failure Toast from the main thread.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {

                    // uploadPic runs synchronously on this worker thread; on success its result,
                    // converted with toString, replaces the local path as the face value in the
                    // request.
                    final PPResultDo resultDo = ComService.getInstance().uploadPic(face);
                    if (resultDo.isOk()) {
                        if (editTask == null) {
                            editTask = new FamilyInfoEditTask(FamilyInfoEditActivity.this);
                        }
                        editTask.request(id, nick.equals(familyDo.getFnick()) ? "" : nick, introduce, resultDo.getResult().toString());
                    } else {
                        // On upload failure the progress dialog shown by onClick is closed here,
                        // on the main thread. No edit request is sent.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(mBaseContext, resultDo.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });


        }


    }


    /**
     * Applies the new values to the in-memory familyDo, then serializes the whole wrapper back
     * under the onCreate key, so the next time this screen opens it prefills with the edited
     * values.
     */
    public void editSuccess(String nick, String introduce, String face) {
        Toast.makeText(mBaseContext, "修改成功", Toast.LENGTH_SHORT).show();
        familyDo.setFface(face);
        familyDo.setFnick(nick);
        familyDo.setIntroduce(introduce);
        familyWrap.setFamily(familyDo);
        PropertiesUtil.getInstance().setString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text, JsonUtil.Object2Json(familyWrap));
        finish();

        // finish() only schedules closing, so the code below still runs; each refresh happens only
        // when getActivity finds an instance of that activity.
        if (getActivity(FamilyInfoActivity.class) != null)
            getActivity(FamilyInfoActivity.class).getFamilyInfo(familyDo.getId());
        if (getActivity(TabMainActivity.class) != null)
            getActivity(TabMainActivity.class).familyMainView.requestFamilyInfo(0, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.image_family_head:
                showHeadImageDialog();
                break;
            case R.id.btn_family_create:

                // Both required fields are checked before anything else; a blank one shows a toast
                // and stops the click without a request.
                if (StringUtil.isBlank(edit_family_name.getText().toString())) {
                    Toast.makeText(mBaseContext, "请填写家族名称", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtil.isBlank(edit_family_introduce.getText().toString())) {
                    Toast.makeText(mBaseContext, "请选择家族头像", Toast.LENGTH_SHORT).show();
                    break;
                }

                // When no image was picked and both texts equal the stored values, nothing is
                // sent; any one difference lets the request through.
                if (mCameraImagePath.equals("") && edit_family_name.getText().toString().equals(familyDo.getFnick()) && edit_family_introduce.getText().toString().equals(familyDo.getIntroduce())) {
                    Toast.makeText(mBaseContext, "没有做任何改动!", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The dialog stays up until the request path closes it; the upload-failure branch
                // in editFamily is where it is dismissed on failure.
                showProgressDialog(mBaseContext);
                editFamily(familyDo.getId(), edit_family_name.getText().toString(), edit_family_introduce.getText().toString(), mCameraImagePath);
                break;
        }
    }


    private void showHeadImageDialog() {
        new AlertDialog(this).builder()
                .setTitle("设置头像")
                .setNegativeButton("拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // takePicture returns the path the camera will write to, which is kept so
                        // the camera result in onActivityResult can read that file.
                        mCameraImagePath = PhotoUtils.takePicture(mBaseContext);
                    }
                })
                .setPositiveButton("相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No path is stored here; the picked image comes back as a content URI in
                        // onActivityResult.
                        PhotoUtils.selectPhoto(mBaseContext);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 0 takes an image returned as a URI, case 1 reads the file at mCameraImagePath, and
        // case 2 takes a finished image from the "path" extra.
        switch (requestCode) {
            case 0:
                if (data != null && resultCode == Activity.RESULT_OK && data.getData() != null) {
                    if (!FileUtils.isSdcardExist()) {
                        showCustomToast("SD卡不可用,请检查");
                        return;
                    }
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the content URI to a file path through the DATA column; only the
                    // first row is used.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            String path = cursor.getString(column_index);
                            //============压缩保存================
                            Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
                            // The compressed copy's path replaces mCameraImagePath before
                            // cropping, so cropping starts from the smaller file.
                            mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                            PhotoUtils.cropPhoto(this, this, mCameraImagePath);
                        }
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
                    //============压缩保存================
                    Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
                    mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                    PhotoUtils.cropPhoto(this, this, mCameraImagePath);
                }
                mCameraImagePath = "";
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image's path becomes the pending image, which makes editFamily
                    // take its upload branch, and the header preview shows it at once.
                    mCameraImagePath = data.getStringExtra("path");
                    GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), mCameraImagePath, image_family_head, R.drawable.photo_default);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveMessage(Object event) {

    }
}
