/*
 * Collects the second step of sign-up and submits it: avatar, nickname, sex, birth date, city and
 * an optional invite code, with the phone number, password and token taken from the launching
 * intent. Click handlers open pickers that write each choice into the shared UserDo, while
 * onActivityResult turns gallery and camera results into a cropped avatar path. submit checks the
 * fields in a fixed order and stops at the first failure. After the user confirms the sex choice,
 * it hands the user, location and app version to a RegisterRunnable on a worker thread, with a
 * RegisterHandler to receive the result.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.city.CityDialog;
import com.selrono.pp.activity.city.CityPicker;
import com.selrono.pp.activity.widget.date.DateAlertDialog;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.RegisterHandler;
import com.selrono.pp.runnable.RegisterRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

public class RegisterActivity extends BaseActivity implements OnClickListener {
    TextView back, title_name, sex, birth, locate;
    RoundedCornerImageView face;
    ImageButton btn_face;

    EditText name, invited_id;
    Button submit;
    /**
     * Single form model filled in piece by piece by the pickers and photo results; submit reads it
     * back to validate, so any field not set by a picker stays at its default and fails
     * validation.
     */
    UserDo user = new UserDo();
    Dialog dialog;
    /**
     * Copied from the launching intent in onCreate and passed unchanged to RegisterRunnable on
     * submit.
     */
    String token;
    String phone;
    String password;
    /**
     * Stays empty if the package lookup fails, and is then sent empty with the registration.
     */
    private String version = "";
    private DateAlertDialog dateDialog;
    // defaults to the birth date of a 20-year-old
    private long temp_Birth = DateUtil.age2Birth((byte) 20);;
    /**
     * Reads the intent extras after initView, sets the phone on the user now, and leaves the
     * password until submit. Sex starts at 0, which submit treats as not chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_register);
        initView();
        token = getIntent().getStringExtra("key_token");
        phone = getIntent().getStringExtra("key_phone");
        password = getIntent().getStringExtra("key_pass");
        user.setPhone(phone);
        user.setSex(0);
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            // The versionName is reduced by removing its last dot, so "1.2.3" becomes "1.23".
            version = packageInfo.versionName;
            // drop the last dot of the version name
            version = version.substring(0,version.lastIndexOf("."))+version.substring(version.lastIndexOf(".")+1,version.length());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        title_name = (TextView) findViewById(R.id.title_name);

        face = (RoundedCornerImageView) findViewById(R.id.face);
        btn_face = (ImageButton) findViewById(R.id.btn_face);
        name = (EditText) findViewById(R.id.name);
        sex = (TextView) findViewById(R.id.sex);
        birth = (TextView) findViewById(R.id.birth);
        locate = (TextView) findViewById(R.id.locate);
        invited_id = (EditText) findViewById(R.id.invited_id);
        submit = (Button) findViewById(R.id.submit);

        title_name.setText("注册2/2");
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        btn_face.setOnClickListener(this);
        face.setOnClickListener(this);
        sex.setOnClickListener(this);
        birth.setOnClickListener(this);
        locate.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Makes the title able to take focus in touch mode, and the nickname cursor stays hidden
        // until the field is touched.
        title_name.setFocusable(true);
        title_name.setFocusableInTouchMode(true);
        name.setCursorVisible(false);

        // Returning false lets the EditText still handle the touch normally, so focus and the
        // keyboard work as usual; the hint is only cleared here.
        name.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    name.setCursorVisible(true);
                    name.setHint("");
                }
                return false;
            }
        });
        // When the field loses focus with only blanks in it, the hint cleared by the touch
        // listener is put back.
        name.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(StringUtil.isBlank(name.getText().toString())){
                        name.setHint("请输入昵称");
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The avatar button and the avatar image share one handler, so the choice dialog opens
        // whether or not an avatar is already shown.
        switch (v.getId()) {
            case R.id.btn_face:
            case R.id.face:
                new AlertDialog(this).builder().setTitle("设置头像")
                        .setNegativeButton("拍照", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The returned path is kept so the camera branch of
                                // onActivityResult knows which file to load, because that result
                                // is read from this field rather than from the intent.
                                mCameraImagePath = PhotoUtils.takePicture(RegisterActivity.this);
                            }
                        }).setPositiveButton("相册", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoUtils.selectPhoto(RegisterActivity.this);
                    }
                }).show();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.sex:
                // List index 0 is male and 1 is female, stored as sex codes 1 and 2; 0 stays
                // reserved for "not chosen".
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setItems(new String[]{"男", "女"},new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        sex.setText("男");
                                        setSex(1);
                                        break;
                                    case 1:
                                        sex.setText("女");
                                        setSex(2);
                                        break;
                                }
                            }
                        });
                builder.show();
                break;
            case R.id.locate:
                new CityDialog(mBaseContext).builder().setTitle("选择城市").setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button's tag carries the CityPicker, from which the label
                        // and the province, city and district codes are copied into the user.
                        CityPicker cityPicker = (CityPicker) v.getTag();
                        locate.setText(cityPicker.getCity_string());
                        user.setProvince(cityPicker.getProvince_code());
                        user.setCity(cityPicker.getCity_code());
                        user.setDistrict(cityPicker.getCouny_code());
                    }
                }).show();
                break;
            case R.id.birth:
                showBirthDialog();
                break;
        }

    }

    private void setSex(int sid) {
        user.setSex(sid);
    }

    /**
     * Checks run in this order: avatar, nickname, birth, sex, region. Each failure shows one toast
     * and returns, so only the first missing field is reported. Password and submission happen
     * only after every check passes.
     */
    private void submit() {
        if (StringUtil.isBlank(user.getFace())) {
            Toast.makeText(this, "请选择头像哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        // Trims the nickname and removes embedded newlines before checking it, and stores the
        // cleaned value even if a later check fails.
        user.setNick(name.getText().toString().trim().replaceAll("\n", ""));
        // ignoreBlankLength is used for both bounds, so a nickname passes only with a count from 2
        // to 10 inclusive.
        if (StringUtil.isBlank(user.getNick()) || StringUtil.ignoreBlankLength(user.getNick()) < 2) {
            Toast.makeText(this, "昵称太短了哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.ignoreBlankLength(user.getNick()) > 10) {
            Toast.makeText(this, "昵称太长了哦~", Toast.LENGTH_SHORT).show();
            return;
        }

        // Birth is only set by the date dialog's confirm button, so it stays at 0 until the user
        // confirms a date.
        if (0L == user.getBirth() || user.getBirth() < 1) {
            Toast.makeText(this, "请选择生日哦~", Toast.LENGTH_SHORT).show();
            return;
        }

        if (NumericUtil.isNullOr0(user.getSex())) {
            Toast.makeText(this, "请选择性别哦~", Toast.LENGTH_SHORT).show();
            return;
        }

        // All three region codes must be non-zero; they are set together by the city dialog.
        if (NumericUtil.isNullOr0(user.getProvince()) || NumericUtil.isNullOr0(user.getCity()) || NumericUtil.isNullOr0(user.getDistrict())) {
            Toast.makeText(this, "请选择地区哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        user.setPassword(password);

        // Sex is shown as male only for code 1 and as female otherwise, which the earlier check
        // limits to 2. "修改" just closes the dialog so the user can edit.
        new AlertDialog(mBaseContext).builder()
                .setMsgCenter()
                .setMsg("性别一经注册无法修改，您选择的性别是" + ((user.getSex() == 1) ? "男" : "女") + "性，确认提交吗？").setPositiveButton("继续提交", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(mBaseContext);
                        // This runs inside a click callback on the main thread, so
                        // Looper.myLooper() gives the main looper and the handler's messages are
                        // handled on the UI thread. Location is read from the application object
                        // at this moment.
                        ThreadUtil.execute(new RegisterRunnable(RegisterActivity.this, user, invited_id.getText().toString(), token, PPApplication.getInstance().mLongitude, PPApplication.getInstance().mLatitude, version, new RegisterHandler(Looper.myLooper(), RegisterActivity.this)));
                    }
                }).setNegativeButton("修改", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void receiveMessage(Object message) {

    }

    private void showBirthDialog() {

        // temp_Birth is kept between openings, so the dialog reopens on the last date scrolled to,
        // even after a cancel. 0 falls back to the 20-year-old default.
        dateDialog = new DateAlertDialog(this, temp_Birth == 0? DateUtil.age2Birth((byte) 20): temp_Birth).builder();
        dateDialog.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the confirm button copies the scrolled date into the user; scrolling alone
                // changes temp_Birth but not the form.
                user.setBirth(temp_Birth);
                birth.setText(DateUtil.getyyyyMMdd(temp_Birth));
            }
        }).show();
        // The listener is attached after show(), and it records every change in temp_Birth for the
        // confirm button to read.
        dateDialog.setOnDateTimeChangedListener(new DateAlertDialog.OnDateTimeChangedListener() {

            @Override
            public void onDateTimeChanged(long date) {
                temp_Birth = date;// 获取到的date
            }
        });
    }

    /**
     * Path handed between the steps of the photo flow: set by takePicture, then replaced by the
     * compressed copy that is passed to cropPhoto.
     */
    protected String mCameraImagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 1 lead to cropPhoto; codes 2 and 3 read the final image path from the "path"
        // extra and show it as the avatar.
        switch (requestCode) {
            case 0:
                // Handles a result that carries a content Uri. It needs storage to be available
                // because the image is compressed and saved again before cropping.
                if (data != null && resultCode == Activity.RESULT_OK && data.getData() != null) {
                    if (!FileUtils.isSdcardExist()) {
                        showCustomToast("SD卡不可用,请检查");
                        break;
                    }
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Looks up the file path in the Uri's MediaStore DATA column; managedQuery
                    // leaves the cursor to the activity's lifecycle.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            String path = cursor.getString(column_index);
                            Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
                            mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                            PhotoUtils.cropPhoto(this, this, mCameraImagePath);
                        }
                    }
                }
                break;
            case 1:
                // Uses the path saved when the camera was started, since this branch reads nothing
                // from the result intent.
                if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
                    Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
                    mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                    PhotoUtils.cropPhoto(this, this, mCameraImagePath);
                }
                // Cleared in every case, so a cancelled or repeated result cannot reuse an old
                // photo path.
                mCameraImagePath = null;
                break;
            // Showing the image hides the placeholder button, and setting the face path lets the
            // first submit check pass.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("path");
                    Bitmap bitmap = PhotoUtils.getBitmapFromFile(path);
                    face.setImageBitmap(bitmap);
                    face.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
                    face.setVisibility(View.VISIBLE);
                    btn_face.setVisibility(View.GONE);
                    user.setFace(path);
                }
                break;
            // Same as code 2, but it skips the update when the result carries no path.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        Bitmap bitmap = PhotoUtils.getBitmapFromFile(path);
                        face.setImageBitmap(bitmap);
                        face.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
                        face.setVisibility(View.VISIBLE);
                        btn_face.setVisibility(View.GONE);
                        user.setFace(path);
                    }
                }
                break;
        }
    }
}
