/*
 * Collects profile details for a user coming from a third-party login and submits them as a
 * registration. onCreate seeds the shared UserDo with the nickname and avatar passed as intent
 * extras. The click handlers fill in sex, birth date, city codes and avatar through dialogs, and
 * gallery or camera results arrive in onActivityResult. submit checks these fields in a fixed
 * order and asks for confirmation, because sex cannot be changed later. It then runs
 * RegisterThirdRunnable on a worker thread, with a RegisterThirdHandler on the calling looper to
 * receive the outcome.
 */
package com.selrono.pp.activity;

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
import com.selrono.pp.handler.RegisterThirdHandler;
import com.selrono.pp.runnable.RegisterThirdRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

/**
 * 注册页面
 */
public class RegisterThirdLoginActivity extends BaseActivity implements OnClickListener{
    TextView back, title_name, sex, locate, birth;
    Button submit;
    RoundedCornerImageView face;
    ImageButton btn_face;
    Dialog dialog;
    EditText name, invited_id;
    /**
     * Single registration record shared by all the handlers below; submit reads everything from
     * it, except the nickname, which it copies from the name field first.
     */
    UserDo user = new UserDo();
    String nick, imagePath;
    /**
     * Version name with its last dot removed, computed in onCreate and sent with the registration;
     * it stays empty if the package lookup fails.
     */
    private String version = "";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_register);
        initView();
        nick = getIntent().getExtras().getString("Nick");
        imagePath = getIntent().getExtras().getString("Image");
        user.setPhone("");
        // The avatar from the intent already counts as a chosen face, so submit's first check
        // passes as long as that extra is not blank.
        user.setFace(imagePath);
        user.setNick(nick);
        face.setVisibility(View.VISIBLE);
        ImageUtil.setImageFast(imagePath, face, R.drawable.photo_default);
        name.setText(nick);
        // 0 marks sex as not chosen; submit rejects it until the sex dialog stores 1 or 2.
        user.setSex(0);
        try{
            PackageInfo packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            version=packageInfo.versionName;
            // Removes only the last dot, for example "1.2.3" becomes "1.2" + "3" = "1.23".
            version=version.substring(0,version.lastIndexOf(".")) + version.substring(version.lastIndexOf(".")+1,version.length());
        }
        catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

    private void initView() {
        back = (TextView) findViewById(R.id.back); back.setVisibility(View.VISIBLE);
        title_name = (TextView) findViewById(R.id.title_name);
        face = (RoundedCornerImageView) findViewById(R.id.face);
        btn_face = (ImageButton) findViewById(R.id.btn_face);
        name = (EditText) findViewById(R.id.name);
        sex = (TextView) findViewById(R.id.sex);
        birth = (TextView) findViewById(R.id.birth);
        locate = (TextView) findViewById(R.id.locate);
        submit = (Button) findViewById(R.id.submit);
        invited_id = (EditText) findViewById(R.id.invited_id);
        title_name.setText("填写信息");
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sex.setOnClickListener(this);
        face.setOnClickListener(this);
        birth.setOnClickListener(this);
        locate.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Lets the title hold focus, so the name field is not the only focusable view on the
        // screen.
        title_name.setFocusable(true);
        title_name.setFocusableInTouchMode(true);
        // The cursor stays hidden until the first touch on the field, which the touch listener
        // below turns on while also clearing the hint.
        name.setCursorVisible(false);
        name.setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    name.setCursorVisible(true);
                    name.setHint("");
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // typing work as usual.
                return false;
            }
        });
        name.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View arg0, boolean arg1)
            {
                // When focus leaves an empty field, the hint that the touch listener cleared is
                // put back.
                if(!arg1&&(StringUtil.isBlank(name.getText().toString())))
                    name.setHint("请输入昵称");
            }
        });
    }

    @Override
    protected void onStart () {
        super.onStart();
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    public void onClick (View v) {
        // Shared handler for sex, face, birth, locate and submit; each dialog case writes its
        // result into both user and the matching label.
        switch (v.getId()) {
            case R.id.text_user_protocol:
                startActivity(ProtocolActivity.class);
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.sex:
                new android.app.AlertDialog.Builder(this).setItems(
                        new String[] {"男", "女"},
                        new DialogInterface.OnClickListener() {

                            public void onClick (DialogInterface dialog, int which) {
                                // Dialog index maps to the stored code: 0 (男) becomes 1 and 1 (女)
                                // becomes 2, leaving 0 for not chosen.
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
                        }).show();
                break;
            case R.id.locate:
                new CityDialog(mBaseContext).builder()
                        .setTitle("选择城市")
                        .setNegativeButton("取消", new OnClickListener() {

                            public void onClick (View v) {}
                        })
                        .setPositiveButton("确定", new OnClickListener() {
                            public void onClick (View v) {
                                // The confirm button's view carries the CityPicker as its tag; the
                                // province, city and district codes taken from it are what submit
                                // checks.
                                CityPicker picker = (CityPicker) v.getTag();
                                locate.setText(picker.getCity_string());
                                user.setProvince(picker.getProvince_code());
                                user.setCity(picker.getCity_code());
                                user.setDistrict(picker.getCouny_code());
                            }
                        }).show();
                break;
            case R.id.birth:
                showBirthDialog();
                break;
            case R.id.face:
            case R.id.btn_face:
                new AlertDialog(this).builder().setTitle("设置头像")
                        .setNegativeButton("拍照", new OnClickListener() {
                            public void onClick(View v) {
                                // The returned path is kept so the camera result, request code 1,
                                // can read the photo from it.
                                mCameraImagePath = PhotoUtils.takePicture(RegisterThirdLoginActivity.this);
                            }
                        })
                        .setPositiveButton("相册", new OnClickListener() {
                            public void onClick(View v) {
                                PhotoUtils.selectPhoto(RegisterThirdLoginActivity.this);
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void receiveMessage (Object msg) {

    }

    private void setSex(int sid){
        user.setSex(sid);
    }

    /**
     * Checks stop at the first failure with a toast, in this order: face, nickname length, sex,
     * birth, then all three region codes. Only when every check passes does the confirmation
     * dialog appear.
     */
    private void submit(){
        if(StringUtil.isBlank(user.getFace()))
            Toast.makeText(this, "请选择头像哦~", Toast.LENGTH_SHORT).show();
        else{
            // The nickname is read from the field at submit time, trimmed and stripped of
            // newlines, and it replaces the intent nickname. Its length as ignoreBlankLength
            // counts it must be 2 to 10, so a count of 1 or 11 is rejected.
            user.setNick(name.getText().toString().trim().replaceAll("\n", ""));
            if(StringUtil.isBlank(user.getNick()) || StringUtil.ignoreBlankLength(user.getNick())<2)
                Toast.makeText(this, "昵称太短了哦~", Toast.LENGTH_SHORT).show();
            else if(StringUtil.ignoreBlankLength(user.getNick())>10)
                Toast.makeText(this, "昵称太长了哦~", Toast.LENGTH_SHORT).show();
            else if(NumericUtil.isNullOr0(user.getSex()))
                Toast.makeText(this, "请选择性别哦~", Toast.LENGTH_SHORT).show();
            else if(0 == user.getBirth() || user.getBirth()<1)
                Toast.makeText(this, "请选择生日哦~", Toast.LENGTH_SHORT).show();
            else if(NumericUtil.isNullOr0(user.getProvince()) || NumericUtil.isNullOr0(user.getCity()) || NumericUtil.isNullOr0(user.getDistrict()))
                Toast.makeText(this, "请选择地区哦~", Toast.LENGTH_SHORT).show();
            else {
                // The message repeats the chosen sex because it cannot be changed after
                // registering; 修改 only closes the dialog so the fields can still be edited.
                new AlertDialog(mBaseContext).builder().setMsgCenter().
                        setMsg("性别一经注册无法修改，您选择的性别是" + (user.getSex()==1?"男":"女") + "性，确认提交吗？")
                        .setPositiveButton("继续提交", new OnClickListener(){
                            public void onClick(View v){
                                showProgressDialog(mBaseContext);
                                // Both open IDs are read from the extras at confirm time; either
                                // may be absent from the intent.
                                String QQ_OPEN_ID = getIntent().getExtras().getString("QQ_OPEN_ID");
                                String WX_OPEN_ID = getIntent().getExtras().getString("WX_OPEN_ID");
                                // The handler uses Looper.myLooper() of this click on the UI
                                // thread, so the registration result is delivered back on that
                                // thread. Location comes from the PPApplication fields and the
                                // invite code from the field as typed.
                                ThreadUtil.execute(new RegisterThirdRunnable(RegisterThirdLoginActivity.this, QQ_OPEN_ID, WX_OPEN_ID, user,
                                        invited_id.getText().toString(), PPApplication.getInstance().mLongitude, PPApplication.getInstance().mLatitude,
                                        version, new RegisterThirdHandler(Looper.myLooper(), RegisterThirdLoginActivity.this)));
                            }
                        }).setNegativeButton("修改", new OnClickListener(){
                            public void onClick(View v){}
                        }).show();
            }
        }
    }

    private DateAlertDialog dateDialog;
    /**
     * Date currently picked in the birth dialog; it starts at the value DateUtil.age2Birth gives
     * for 20 and reaches user only when 确定 is pressed.
     */
    private long temp_Birth = DateUtil.age2Birth((byte) 20);
    private void showBirthDialog(){
        // Reopening the dialog starts at the last picked date, falling back to the age-20 value
        // when temp_Birth is 0.
        dateDialog = new DateAlertDialog(this, temp_Birth==0?DateUtil.age2Birth((byte) 20):temp_Birth).builder();
        dateDialog.setNegativeButton("取消", new OnClickListener() {

            public void onClick (View v) {}
        }).setPositiveButton("确定", new OnClickListener() {
            public void onClick (View v) {
                user.setBirth(temp_Birth);
                birth.setText(DateUtil.getyyyyMMdd(temp_Birth));
            }
        }).show();
        // Every change in the dialog updates temp_Birth, so 取消 leaves user unchanged while the
        // next opening still shows the last picked date.
        dateDialog.setOnDateTimeChangedListener(new DateAlertDialog.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(long date) {
                temp_Birth = date;
            }
        });
    }

    /**
     * Path of the pending camera photo, then of its compressed copy; it is reset to null after
     * each camera result.
     */
    protected String mCameraImagePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is a gallery pick, 1 a camera shot, and 2 and 3 return a ready file in
        // a "path" extra. Each successful case updates the face view, hides btn_face and stores
        // the path in user.
        switch (requestCode) {
            case 0:// 选择相册完成时触发
                if (data != null && resultCode == RESULT_OK && data.getData() != null) {
                    if (!FileUtils.isSdcardExist()) {
                        showCustomToast("SD卡不可用,请检查");
                    } else {
                        Bitmap bitmap;
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // Looks up the file path behind the gallery URI through the MediaStore
                        // DATA column and uses the first row only.
                        Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                String path = cursor.getString(column_index);
                                // The picture is downscaled and then compressed and saved, and the
                                // saved file's path is what gets submitted.
                                bitmap = PhotoUtils.getSmallBitmap(path);
                                mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                                face.setImageBitmap(bitmap);
                                face.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
                                face.setVisibility(View.VISIBLE);
                                btn_face.setVisibility(View.GONE);
                                user.setFace(mCameraImagePath);
                            }
                        }
                    }
                }
                break;
            case 1:// 调用照相机返回图片文件
                if (resultCode == RESULT_OK && mCameraImagePath != null) {
                    Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
                    mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                    face.setImageBitmap(bitmap);
                    face.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
                    face.setVisibility(View.VISIBLE);
                    btn_face.setVisibility(View.GONE);
                    user.setFace(mCameraImagePath);
                }
                // Cleared whether or not the capture succeeded, so a later camera result cannot
                // reuse an old path.
                mCameraImagePath = null;
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Unlike codes 0 and 1, this path is stored as it comes, without compressing.
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        System.out.println(path);
                        Bitmap bitmap = PhotoUtils.getBitmapFromFile(path);
                        face.setImageBitmap(bitmap);
                        face.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
                        face.setVisibility(View.VISIBLE);
                        btn_face.setVisibility(View.GONE);
                        user.setFace(path);
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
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
