/*
 * Lets the user submit a face photo for identity checking and shows the server's review state. On
 * creation, the check endpoint returns an image URL and a state, and setStateView maps that state
 * onto the button and hint views. Tapping either image launches the camera. The captured or picked
 * image is shrunk, saved and sent to cropping, and the crop result shows a preview and enables the
 * upload button. Uploading first sends the file through ComService on an AsyncTask, then posts the
 * returned URL with uid and skey. On success, the state is set to 1 locally.
 */
package com.selrono.pp.activity;

import com.selrono.pp.service.BaseService;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.domain.SfzVerifyDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class PhotoAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView mUploadTv;
    private ImageView auth_photo_iv;
    private RoundedCornerImageView mPhotoIv;
    private String picturePath;
    /**
     * The server's review state, or 1 after a successful local submit. It selects the branch in
     * setStateView.
     */
    private int mState;
    /**
     * Image URL, either from the check response or from the file upload result.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_photo_auth);
        mUploadTv = (TextView) findViewById(R.id.auth_photo_btn);
        mUploadTv.setOnClickListener(this);
        auth_photo_iv = (ImageView) findViewById(R.id.auth_photo_iv);
        mPhotoIv = (RoundedCornerImageView) findViewById(R.id.photo_auto_upload_iv);
        View backTv = findViewById(R.id.back);
        TextView titleTv = (TextView) findViewById(R.id.title_name);
        titleTv.setText("头像认证");
        backTv.setVisibility(View.VISIBLE);
        backTv.setOnClickListener(this);
        auth_photo_iv.setOnClickListener(this);
        mPhotoIv.setOnClickListener(this);
        requestData();
    }

    private void requestData() {
        showProgressDialog(mBaseContext);
        CheckIdCardTask task = new CheckIdCardTask();
        // The uid is concatenated with "" so it is sent as a string parameter.
        task.putParam("uid", F.user.getUid() + "");
        task.putParam("skey", F.user.getSkey());
        task.setTaskListener(new BaseTask.TaskListener<SfzVerifyDo>() {
            @Override
            public void doSuccess(SfzVerifyDo obj) {
                dismissProgressDialog();
                // A null entity occurs when the response has no "result". The upload button is
                // then disabled and AuthState is cleared.
                if (obj != null) {
                    url = obj.getIdCard();
                    mState = obj.getState();
                    setStateView();
                } else {
                    mUploadTv.setEnabled(false);
                    mUploadTv.setTextColor(getResources().getColor(R.color.c_99));
                    auth_photo_iv.setVisibility(View.VISIBLE);
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.AuthState, false);
                }
            }

            @Override
            public void doFial(String msg) {
                dismissProgressDialog();
            }
        });
        task.request();
    }

    protected void setStateView() {
        // Every known state disables the button, and only a new crop result re-enables it. State 1
        // shows the image and stores AuthState true. State 2 shows the hint icon. State 3 hides
        // the hint and shows the image. Both 2 and 3 store AuthState false, and other values leave
        // the views unchanged.
        switch (mState) {
        case 1:
            mUploadTv.setText("正在审核中...");
            mUploadTv.setEnabled(false);
            auth_photo_iv.setVisibility(View.VISIBLE);
            mUploadTv.setTextColor(getResources().getColor(R.color.c_99));
            ImageUtil.setImageFast(url, mPhotoIv, ImageUtil.PhotoType.BIG);
            PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.AuthState, true);
            break;
        case 2:
            mUploadTv.setText("上传认证");
            mUploadTv.setEnabled(false);
            mUploadTv.setTextColor(getResources().getColor(R.color.c_99));
            auth_photo_iv.setVisibility(View.VISIBLE);
            PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.AuthState, false);
            break;
        case 3:
            mUploadTv.setText("验证成功");
            mUploadTv.setEnabled(false);
            auth_photo_iv.setVisibility(View.GONE);
            mUploadTv.setTextColor(getResources().getColor(R.color.c_99));
            ImageUtil.setImageFast(url, mPhotoIv, ImageUtil.PhotoType.BIG);
            PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.AuthState, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.photo_auto_upload_iv:
        case R.id.auth_photo_iv:
            // Both image views start the camera. The returned target path is kept for result code
            // 1.
            picturePath = PhotoUtils.takePicture(mBaseContext);
            break;
        case R.id.auth_photo_btn:
            postPhotoUser();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(column_index);
                    Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
                    picturePath = PhotoUtils.compressAndSave(bitmap);
                    // After the file is shrunk and saved, it goes to cropping. The crop outcome
                    // arrives as request code 2.
                    PhotoUtils.cropPhoto(this, this, picturePath);
                }
            }
            break;
        case 1:// 拍照
            // picturePath is kept after cropping starts, because the crop result and the later
            // upload both still read it.
            if (resultCode == Activity.RESULT_OK && picturePath != null) {
                Bitmap bitmap = PhotoUtils.getSmallBitmap(picturePath);
                picturePath = PhotoUtils.compressAndSave(bitmap);
                PhotoUtils.cropPhoto(this, this, picturePath);
            }
            break;
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                // A returned crop path replaces picturePath. Without one, the pre-crop compressed
                // file is previewed and uploaded.
                if (path != null) {
                    picturePath = path;
                }
                mPhotoIv.setImageBitmap(PhotoUtils.getBitmapFromFile(picturePath));
                // The button is enabled here even if setStateView disabled it earlier, so the user
                // can resubmit after any state.
                mUploadTv.setEnabled(true);
                if (url == null) {
                    mUploadTv.setText("上传认证");
                    mUploadTv.setTextColor(getResources().getColor(R.color.title_bg_color));
                } else if(url==null&&mState!=2){
                    mUploadTv.setText("重新上传认证");
                    mUploadTv.setTextColor(getResources().getColor(R.color.title_bg_color));
                }else {
                    mUploadTv.setText("上传认证");
                    mUploadTv.setTextColor(getResources().getColor(R.color.title_bg_color));
                }
            }
            break;
        case 3:
            if (resultCode == Activity.RESULT_OK) {
                data.getStringExtra("path");
            }
            break;
        }

    }

    private void postPhotoUser() {
        // Uploading requires a picked or captured image. Without one, only a toast is shown.
        if (picturePath == null) {
            showShortToast("请选择图片");
            return;
        }
        showProgressDialog(mBaseContext);
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Runs off the UI thread. It returns the result string only when isOk() is true,
                // and null signals failure to onPostExecute.
                PPResultDo rst = ComService.getInstance().uploadPic(picturePath);
                if (rst.isOk()) {
                    return rst.getResult().toString();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dismissProgressDialog();
                if (result != null) {
                    url = result;
                    ImageUtil.setImageFast(url, mPhotoIv, ImageUtil.PhotoType.BIG);
                    // A second progress dialog covers step two: posting the uploaded image URL to
                    // the post endpoint.
                    showProgressDialog(mBaseContext);
                    UploadPhotoAuthTask task = new UploadPhotoAuthTask();
                    task.putParam("uid", F.user.getUid() + "");
                    task.putParam("skey", F.user.getSkey());
                    task.putParam("url", url);
                    task.setTaskListener(new BaseTask.TaskListener<String>() {
                        @Override
                        public void doSuccess(String obj) {
                            ImageUtil.setImageFast(url, mPhotoIv, ImageUtil.PhotoType.BIG);
                            showShortToast("提交成功，等待审核！");
                            // The state is set to 1 locally instead of re-querying the check
                            // endpoint, so the view switches to under-review at once.
                            mState=1;
                            setStateView();
                            dismissProgressDialog();
                        }

                        @Override
                        public void doFial(String msg) {
                            showShortToast(msg);
                            dismissProgressDialog();
                        }
                    });
                    task.request();
                } else {
                    Toast.makeText(mBaseContext, "上传失败！", Toast.LENGTH_SHORT).show();
                }

            }

        };
        task.execute("");
    }

    /**
     * Parses the "result" JSON field into SfzVerifyDo. When that field is absent or null, the
     * entity stays null and the listener receives null.
     */
    class CheckIdCardTask extends BaseTask<SfzVerifyDo> {
        SfzVerifyDo sfzVerifyDo;

        @Override
        public String getUrl() {
            return BaseService.getBase() + "/user/idcard/check";
        }

        @Override
        public void doSuccess(JSONObject json) throws Exception {
            if (json == null || json.isNull("result")) {
                return;
            }
            // Deserialises the string value of "result" through JsonUtil into the verification
            // object.
            sfzVerifyDo = JsonUtil.Json2T(json.getString("result"), SfzVerifyDo.class);
        }

        @Override
        public void doFail(String msg, String respone) {

        }

        @Override
        public SfzVerifyDo getEntity() {
            return sfzVerifyDo;
        }
    }

    /**
     * Posts the image URL for review. Its entity is always null, and the listener in postPhotoUser
     * ignores the value.
     */
    class UploadPhotoAuthTask extends BaseTask<String> {

        @Override
        public String getUrl() {
            return BaseService.getBase() + "/user/idcard/post";
        }

        @Override
        public void doSuccess(JSONObject json) throws Exception {

        }

        @Override
        public void doFail(String msg, String respone) {

        }

        @Override
        public String getEntity() {
            return null;
        }

    }
}
