/*
 * Lets the signed-in user edit their profile: face image, nickname, birthday, address, signature
 * and a recorded voice introduction. initData fills the screen from the stored user on every
 * resume. Each editor dialog writes the chosen value both to the displayed user and to tempUserDo,
 * then UpDateUserInfo shows progress and runs UserEditInfoRunnable on a worker thread with a
 * handler bound to the calling thread's looper. When updateHeadSuccess is called, it merges any
 * returned face or voice into the user, stores it, redraws the screen and sets isAct so that
 * leaving returns RESULT_OK. Voice recording runs MyAudioRecorder while a counting thread posts
 * ticks to imgHandle, which updates the elapsed time and stops recording at the 60 second limit.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.city.CityDialog;
import com.selrono.pp.activity.city.CityPicker;
import com.selrono.pp.activity.widget.date.DateAlertDialog;
import com.selrono.pp.activity.widget.date.DateAlertDialog.OnDateTimeChangedListener;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.LocationDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.UserEditInfoHandler;
import com.selrono.pp.runnable.UserEditInfoRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VoiceUtil;
import com.selrono.pp.view.MyAudioRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class UserInfoEditActivity extends BaseActivity implements
        OnClickListener {
    private ImageView btn_back;
    private RoundedCornerImageView image_user_head;
    private TextView text_usernick;
    private TextView text_userbirth;
    private TextView text_useraddress;
    private TextView text_signature;
    private RelativeLayout layout_userhead, layout_usersignature, layout_usernick,
            layout_user_voiceintro, layout_userbirth, layout_useraddress;
    /**
     * user mirrors what the screen shows and is replaced from UserDao on each initData; tempUserDo
     * collects only the edited fields and is the object actually sent by UpDateUserInfo.
     */
    private UserDo user, tempUserDo = new UserDo();
    /**
     * Set after a successful save; the back button and back key then return RESULT_OK to the
     * caller.
     */
    private boolean isAct = false;
    private DateAlertDialog dialog;
    double infoPercent = 0;
    // 音频播放
    private MediaPlayer mediaPlayer;
    // 录音界面
    private Dialog voice_Dialog;
    // 昵称界面
    private Dialog nick_Dialog = null;

    /**
     * Birthday in epoch milliseconds that seeds the date picker and is updated as the picker
     * scrolls.
     */
    private long temp_Birth = 0;

    private MyAudioRecorder mr;

    /**
     * Both limits are compared against recodeTime in seconds; a recording shorter than MIX_TIME is
     * thrown away.
     */
    private static int MAX_TIME = 60; // 最长录制时间，单位秒
    private static int MIX_TIME = 3; // 最短录制时间，单位秒，如果录制时间<这个时间会取消录制
    private static int RECORD_NO = 0; // 不在录音
    private static int RECORD_ING = 1; // 正在录音
    private static int RECODE_END = 2; // 完成录音
    /**
     * Static, so the state is shared between the UI thread and the counting thread started by
     * mythread.
     */
    private static int RECODE_STATE = 0; // 录音的状态

    /**
     * Static elapsed recording time in seconds, advanced by 0.2 every 200 ms on the counting
     * thread and read on the UI thread.
     */
    private static float recodeTime = 0.0f; // 录音的时间

    /**
     * Holds the file of the current recording; it is non-null only while recording or after a
     * recording long enough to keep.
     */
    private File voiceFile = null;
    /**
     * True while the recorded clip is playing back; it decides whether the play button starts or
     * stops playback.
     */
    private boolean playState = false;
    private ImageView btn_do_recored;
    private ImageView btn_cancel;
    private LinearLayout layout_btn;
    private Button btn_voice_neg;
    private Button btn_voice_pos;
    private String mCameraImagePath;
    private EditText edit_usernick;
    private Button btn_nick_neg;
    private Button btn_nick_pos;
    boolean isClick = false;

    private Button btn_voice_record;
    private TextView txt_msg;
    /**
     * Once true, the record button is ignored until the discard button clears it.
     */
    private boolean isRecordSuccess = false;
    private Thread recordThread;
    private boolean canRecord = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_user_edit);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("编辑资料");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        layout_userhead = (RelativeLayout) findViewById(R.id.layout_userhead);
        layout_usersignature = (RelativeLayout) findViewById(R.id.layout_usersignature);
        layout_usernick = (RelativeLayout) findViewById(R.id.layout_usernick);
        layout_user_voiceintro = (RelativeLayout) findViewById(R.id.layout_user_voiceintro);
        layout_userbirth = (RelativeLayout) findViewById(R.id.layout_userbirth);
        layout_useraddress = (RelativeLayout) findViewById(R.id.layout_useraddress);
        image_user_head = (RoundedCornerImageView) findViewById(R.id.image_user_head);
        text_usernick = (TextView) findViewById(R.id.text_usernick);
        text_userbirth = (TextView) findViewById(R.id.text_userbirth);
        text_useraddress = (TextView) findViewById(R.id.text_useraddress);
        text_signature = (TextView) findViewById(R.id.text_signature);
        btn_back.setOnClickListener(this);
        layout_userhead.setOnClickListener(this);
        layout_usernick.setOnClickListener(this);
        layout_user_voiceintro.setOnClickListener(this);
        layout_userbirth.setOnClickListener(this);
        layout_useraddress.setOnClickListener(this);
        layout_usersignature.setOnClickListener(this);

    }

    private void initData() {
        // Re-reads the stored user each time and replaces the user field, so the screen reflects
        // what UserDao holds, not unsaved in-memory values.
        user = UserDao.getInstance(this).getUser();

        text_usernick.setText(user.getNick());

        // The nickname colour comes from the VIP level; when vipSelect finds no colour the default
        // dark text colour is used.
        ColorVip colorVip = Protocol.vipSelect(user.getVip());

        if (colorVip != null) {
            text_usernick.setTextColor(Color.rgb(colorVip.getR(),
                    colorVip.getG(), colorVip.getB()));
        } else {
            text_usernick.setTextColor(Color.parseColor("#1c1c1c"));
        }

        // A birth value of 0 means unset, so today's date is shown and used as the picker's
        // starting point instead of the epoch.
        temp_Birth = 0L == user.getBirth() ? System.currentTimeMillis() : user
                .getBirth();
        text_userbirth.setText(DateUtil.getyyyyMMdd(temp_Birth));
        LocationDao locationDao = new LocationDao(mBaseContext);
        // 设置地址
        if (NumericUtil.isNotNullOr0(user.getProvince())
                || NumericUtil.isNotNullOr0(user.getCity())
                || NumericUtil.isNotNullOr0(user.getDistrict())) {
            text_useraddress.setText(locationDao.getLocation(
                    user.getProvince()).getName()
                    + " "
                    + locationDao.getLocation(user.getCity()).getName()
                    + " "
                    + locationDao.getLocation(user.getDistrict()).getName());
        }
        // Loads the face image, falling back to the boy icon when sex is 1 and to the girl icon
        // for any other value.
        ImageUtil.setImageFast(user.getFace(), image_user_head,
                user.getSex() == 1 ? R.drawable.icon_head_boy
                        : R.drawable.icon_head_girl);
        // A blank summary leaves the layout's default text and colour in place.
        if (!StringUtil.isBlank(user.getSummary())) {
            text_signature.setText(user.getSummary());
            text_signature.setTextColor(getResources().getColor(R.color.c_1c));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            if (isAct) {
                // Tells the caller the profile changed only when a save has succeeded during this
                // visit.
                setResult(RESULT_OK);
            }
            finish();
            break;
        case R.id.layout_userhead:

            showHeadImageDialog();
            break;
        case R.id.layout_usernick:
            showNickDialog();
            break;
        case R.id.layout_user_voiceintro:
            // Only a toast is shown without an SD card; the dialog still opens and the record
            // button checks for the card again before recording.
            if (!VoiceUtil.haveSdCard()) {
                Toast.makeText(mBaseContext,
                        getString(R.string.sd_card_not_available),
                        Toast.LENGTH_SHORT).show();
            } else {
                voiceFile = VoiceUtil.createVoiceFile();
            }
            if(!isClick){
                isClick = true;
            }
            showVoiceDialog(canRecord);
            break;
        case R.id.layout_usersignature:
            // The signature is edited in its own screen; the new value is shown when onResume
            // reloads the user.
            Intent go_Intent = new Intent(mBaseContext, EditUserSignatureActivity.class);
            startActivity(go_Intent);
            break;
        case R.id.layout_userbirth:
            showBirthDialog();
            break;
        case R.id.layout_useraddress:
            new CityDialog(mBaseContext)
                    .builder()
                    .setTitle("选择城市")
                    .setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                        }
                    })
                    .setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picked province, city and district codes arrive on the positive
                            // button's view tag.
                            CityPicker cityPicker = (CityPicker) v.getTag();
                            text_useraddress.setText(cityPicker.getCity_string());
                            // Codes are copied into both tempUserDo, which is sent, and user,
                            // which is shown; the save uses request type 3.
                            tempUserDo.setProvince(cityPicker
                                    .getProvince_code());
                            tempUserDo.setCity(cityPicker.getCity_code());
                            tempUserDo.setDistrict(cityPicker.getCouny_code());
                            user.setProvince(cityPicker.getProvince_code());
                            user.setCity(cityPicker.getCity_code());
                            user.setDistrict(cityPicker.getCouny_code());
                            UpDateUserInfo(tempUserDo, 3);
                        }
                    }).show();
            break;
        }
    }

    /**
     * 更新用户信息
     */

    public void UpDateUserInfo(UserDo user, int requestType) {
        // Sends tempUserDo with sill set to -1 before each request; request type 1 is used for the
        // face, 2 for the voice and 3 for nickname, birthday and address.
        showProgressDialog(this);
        tempUserDo.setSill(-1);
        // Looper.myLooper() must be non-null, so this has to be called on a thread with a Looper,
        // which is the UI thread for every caller here.
        ThreadUtil.execute(new UserEditInfoRunnable(tempUserDo,
                new UserEditInfoHandler(Looper.myLooper(), this), requestType,
                this));
    }

    /**
     * 头像上传成功
     */
    public void updateHeadSuccess() {
        // This saves the locally edited user and then refreshes the global F.user from storage.
        // isAct makes the back navigation return RESULT_OK. An uploaded face or voice comes back as its URL on the
        // copy that was sent.
        if (tempUserDo.getFace() != null) {
            user.setFace(tempUserDo.getFace());
        }
        if (tempUserDo.getVoice() != null) {
            user.setVoice(tempUserDo.getVoice());
        }
        UserDao.getInstance(this).updateUser(user);
        F.user = UserDao.getInstance(this).getUser();
        initData();
        isAct = true;
    }

    private void showHeadImageDialog() {
        // The camera option stores the expected photo path in mCameraImagePath, which case 1 of
        // onActivityResult later reads.
        new AlertDialog(this).builder().setTitle("设置头像")
                .setNegativeButton("拍照", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 拍照
                        mCameraImagePath = PhotoUtils
                                .takePicture(mBaseContext);
                    }
                }).setPositiveButton("相册", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 相册
                        PhotoUtils.selectPhoto(mBaseContext);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is a gallery pick, 1 a camera shot, 2 a cropped image handed to the
        // filter step, 3 the final image path, and 102 a request to reload.
        switch (requestCode) {
        case 0:// 相册图片返回结果
            // Needs a returned Uri; a cancelled pick or one without data does nothing.
            if (data != null && resultCode == RESULT_OK && data.getData() != null) {
                if (!FileUtils.isSdcardExist()) {
                    showCustomToast("SD卡不可用,请检查");
                    break;
                }
                Uri uri = data.getData();
                // The gallery Uri is resolved to a file path through the media DATA column;
                // managedQuery ties the cursor to the activity's lifecycle.
                String[] proj = {MediaStore.Images.Media.DATA};
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row is used; an empty cursor leaves the face unchanged.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(column_index);
                        // The picked image is downscaled, compressed and saved, and that saved
                        // copy is what gets cropped.
                        Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
                        mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                        // 剪切头像
                        PhotoUtils.cropPhoto(this, this, mCameraImagePath);
                    }
                }
            }
            break;
        case 1: // 拍照后裁剪图片
            // Crops the camera photo only when the shot was confirmed and a path was recorded when
            // the camera was opened.
            if (resultCode == RESULT_OK && mCameraImagePath != null) {
                Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
                mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                PhotoUtils.cropPhoto(this, this, mCameraImagePath);
            }
            // Cleared in every case so a later result cannot reuse a path from an earlier shot.
            mCameraImagePath = null;
            break;
        case 2:
            if (resultCode == RESULT_OK) {
                // Passes the path extra returned by the crop step on to fliterPhoto.
                String path = data.getStringExtra("path");
                PhotoUtils.fliterPhoto(mBaseContext, this, path);
            }
            break;
        case 3:
            // The final image path becomes the face on both objects and is uploaded with request
            // type 1.
            if (resultCode == RESULT_OK) {// 头像，这个路径直接展示
                String path = data.getStringExtra("path");
                if (path != null) {
                    tempUserDo.setFace(path);
                    user.setFace(path);
                    UpDateUserInfo(user, 1);
                }
            }
            break;
        case 102:
            if(resultCode == RESULT_OK){
                // Reloads the screen; this case then falls through to default, which only breaks.
                initData();
            }
        default:
            break;
        }

    }

    /**
     * birth选择器
     */
    private void showBirthDialog() {
        // The picker opens on temp_Birth, either the saved birthday or today when none is set.
        dialog = new DateAlertDialog(this, temp_Birth).builder();
        dialog.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever temp_Birth the change listener last recorded, using request type
                // 3.
                tempUserDo.setBirth(temp_Birth);
                user.setBirth(temp_Birth);
                UpDateUserInfo(user, 3);
            }
        }).show();
        // Each scroll of the picker overwrites temp_Birth with the new value in milliseconds.
        dialog.setOnDateTimeChangedListener(new OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(long date) {
                temp_Birth = date;
            }
        });

    }

    /**
     * 录音的窗口
     */
    public void showVoiceDialog(boolean canRecord) {
        // Resets all recording and playback state so each opening of the dialog starts with no
        // clip.
        voiceFile = null;
        playState = false;
        isRecordSuccess = false;
        mediaPlayer = null;
        recodeTime = 0.0f;
        View view = LayoutInflater.from(mBaseContext).inflate(
                R.layout.view_voice_dialog, null);
        btn_do_recored = (ImageView) view.findViewById(R.id.btn_do_recored);
        btn_cancel = (ImageView) view.findViewById(R.id.btn_cancel);
        layout_btn = (LinearLayout) view.findViewById(R.id.layout_btn);
        btn_voice_neg = (Button) view.findViewById(R.id.btn_voice_neg);
        btn_voice_pos = (Button) view.findViewById(R.id.btn_voice_pos);
        btn_voice_record = (Button) view.findViewById(R.id.btn_voice_record);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
       
        // Enables or disables the play button from the value passed in.
        btn_do_recored.setEnabled(canRecord);

        // Closing stops an active recording and any playback before dismissing the dialog.
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (RECODE_STATE == RECORD_ING) {
                    stopRecord();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (voice_Dialog.isShowing()) {
                    voice_Dialog.dismiss();
                }
            }
        });
        btn_voice_neg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Discards the clip and returns the dialog to its initial record state so the user
                // can record again.
                recodeTime = 0.0f;
                RECODE_STATE = RECORD_NO;
                isRecordSuccess = false;
                playState = false;
                voiceFile = null;
                btn_voice_record.setVisibility(View.VISIBLE);
                btn_voice_record.setText("点击录音");
                layout_btn.setVisibility(View.GONE);
                txt_msg.setText("0/60″");

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                imgHandle.sendEmptyMessage(2);
                btn_do_recored
                        .setBackgroundResource(R.drawable.post_radio_record_n_s);
            }

        });
        // Confirm uploads the local recording path with request type 2; voiceFile is non-null here
        // only after a recording that reached MIX_TIME, because both buttons are unclickable while
        // recording.
        btn_voice_pos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
               
                if (voiceFile != null) {
                    if (!StringUtil.isBlank(voiceFile
                            .getAbsolutePath())) {
                        voice_Dialog.dismiss();
                        tempUserDo.setLocalVoice(voiceFile
                                .getAbsolutePath());
                        user.setLocalVoice(voiceFile
                                .getAbsolutePath());
                        UpDateUserInfo(user, 2);
                    }
                } else {
                    Toast.makeText(mBaseContext, "您还没有录制语音介绍！", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });
        btn_voice_record.setOnClickListener(recordClick);
        btn_do_recored.setOnClickListener(recordClick);
        voice_Dialog = new Dialog(mBaseContext, R.style.MyDialog);
        voice_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voice_Dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        voice_Dialog.setCancelable(false);
        voice_Dialog.setCanceledOnTouchOutside(false);
        voice_Dialog.setContentView(view);
        voice_Dialog.show();

    }

    /**
     * One listener serves both the play button and the record button, telling them apart by view
     * id.
     */
    OnClickListener recordClick = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
            case R.id.btn_do_recored:
                // Each playback builds a new MediaPlayer and prepares it synchronously; if setup
                // throws, the error is only printed and the icon and playState stay unchanged.
                if (!playState) {
                    mediaPlayer = new MediaPlayer();
                    if (null != voiceFile) {
                        try {
                            mediaPlayer
                                    .setDataSource(voiceFile.getAbsolutePath());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            btn_do_recored
                                    .setBackgroundResource(R.drawable.btn_radio_stop_selector);
                            playState = true;
                            mediaPlayer
                                    .setOnCompletionListener(new OnCompletionListener() {
                                        // When the clip ends by itself the icon goes back to play
                                        // so the next click starts playback again.
                                        @Override
                                        public void onCompletion(
                                                MediaPlayer mp) {
                                            if (playState) {
                                                playState = false;
                                                btn_do_recored
                                                        .setBackgroundResource(R.drawable.btn_radio_play_selector);
                                            }
                                        }
                                    });

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A second click stops playback if it is still running and always resets the
                    // state and icon.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        playState = false;
                    } else {
                        playState = false;
                    }
                    btn_do_recored
                            .setBackgroundResource(R.drawable.btn_radio_play_selector);
                }
                break;

            case R.id.btn_voice_record:
                // The first click starts recording and the second stops it; the play, discard and
                // confirm buttons are unclickable in between.
                if (!isRecordSuccess) {
                    btn_do_recored.setClickable(false);
                    btn_voice_record.setText("点击结束");
                    if (RECODE_STATE != RECORD_ING) {
                        btn_voice_neg.setClickable(false);
                        btn_voice_pos.setClickable(false);
                        // Deletes the previous recording file before a new one is created.
                        scanOldFile();
                        if (!VoiceUtil.haveSdCard()) {
                            Toast.makeText(mBaseContext,
                                    getString(R.string.sd_card_not_available),
                                    Toast.LENGTH_SHORT).show();
                            // Restores the idle button state because no recording is started.
                            voiceFile = null;
                            btn_do_recored.setClickable(true);
                            btn_voice_record.setText("点击录音");
                            btn_voice_neg.setClickable(true);
                            btn_voice_pos.setClickable(true);
                            return;
                        } else {
                            voiceFile = VoiceUtil.createVoiceFile();
                        }
                        // Without an SD card the method has returned above, so voiceFile has been
                        // created at this point.
                        mr = new MyAudioRecorder(voiceFile.getAbsolutePath(),
                                false);
                        // The state must be RECORD_ING before mythread starts, or the counting
                        // loop would exit at once.
                        RECODE_STATE = RECORD_ING;
                        mr.start();
                        mythread();
                        btn_do_recored
                                .setBackgroundResource(R.drawable.post_radio_record_p);
                    } else if (RECODE_STATE == RECORD_ING) {
                        btn_do_recored.setClickable(true);
                        stopRecord();
                    }

                }
                break;
            }
        }
    };

    /**
     * Stops the recorder and decides whether to keep the clip; for example, stopping at 2.8 s is
     * under MIX_TIME, so the clip is dropped with a warning, while stopping at 5.0 s shows the
     * play button and the discard and confirm buttons.
     */
    public void stopRecord() {
        btn_voice_neg.setClickable(true);
        btn_voice_pos.setClickable(true);
        RECODE_STATE = RECODE_END;
        mr.stop();
        imgHandle.sendEmptyMessage(2);

        if (recodeTime < MIX_TIME) {
            btn_voice_record.setText("点击录音");
            showWarnToast();
            txt_msg.setText("亲，录音时间至少3秒~");
            voiceFile = null;
            RECODE_STATE = RECORD_NO;
            isRecordSuccess = false;
            btn_do_recored
                    .setBackgroundResource(R.drawable.post_radio_record_n_s);
        } else {
            txt_msg.setText("录音成功");
            isRecordSuccess = true;
            btn_voice_record.setVisibility(View.GONE);
            layout_btn.setVisibility(View.VISIBLE);
            btn_do_recored
                    .setBackgroundResource(R.drawable.btn_radio_play_selector);
        }

    }

    /**
     * Removes the file of the previous recording, if there is one.
     */
    void scanOldFile() {
        if (null != voiceFile) {
            voiceFile.delete();
        }
    }

    /**
     * Starts a new thread each time recording begins; the thread ends by itself once RECODE_STATE
     * leaves RECORD_ING.
     */
    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    // 录音线程
    private Runnable ImgThread = new Runnable() {

        @Override
        public void run() {

            // Every 200 ms adds 0.2 s and posts message 1 to refresh the counter; for example, 15
            // ticks give about 3.0 s. Once recodeTime reaches MAX_TIME, message 0 is posted
            // without sleeping until the handler changes the state. A MAX_TIME of 0 would remove
            // the limit.
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    imgHandle.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        imgHandle.sendEmptyMessage(1);
                        Log.i("song", "recodeTime" + recodeTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * every message is handled on the UI thread.
     */
    Handler imgHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // 达到最长录制时间，结束录音
                if (RECODE_STATE == RECORD_ING) {
                    btn_do_recored.setClickable(true);
                    btn_voice_neg.setClickable(true);
                    btn_voice_pos.setClickable(true);
                    RECODE_STATE = RECODE_END;
                    mr.stop();
                    imgHandle.sendEmptyMessage(2);

                    // The same keep-or-discard rule as stopRecord, applied when the time limit
                    // ends the recording.
                    if (recodeTime < MIX_TIME) {
                        btn_voice_record.setText("点击录音");
                        showWarnToast();
                        txt_msg.setText("亲，录音时间至少3秒~");
                        voiceFile = null;
                        RECODE_STATE = RECORD_NO;
                        isRecordSuccess = false;
                        btn_do_recored
                                .setBackgroundResource(R.drawable.post_radio_record_n_s);
                    } else {
                        txt_msg.setText("录音成功");
                        isRecordSuccess = true;
                        btn_voice_record.setVisibility(View.GONE);
                        layout_btn.setVisibility(View.VISIBLE);
                        btn_do_recored
                                .setBackgroundResource(R.drawable.btn_radio_play_selector);
                    }

                }
                break;

            case 1:
                // Shows whole seconds only; for example, 7.4 s is displayed as 7 of 60.
                txt_msg.setText(((int) recodeTime) + "/60″");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Builds a custom centred toast with an image above a white text line on the recording
     * background.
     */
    void showWarnToast() {
        Toast toast = new Toast(mBaseContext);
        LinearLayout linearLayout = new LinearLayout(mBaseContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        // 定义一个ImageView显示在上方
        ImageView imageView = new ImageView(mBaseContext);
        imageView.setImageResource(R.drawable.voice_to_short);
        // 定义一个 TextView 显示在下方
        TextView mTv = new TextView(mBaseContext);
        mTv.setText("亲，录音时间至少3秒~");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);

        linearLayout.addView(imageView);
        linearLayout.addView(mTv);

        // 居中
        linearLayout.setGravity(Gravity.CENTER);
        // 背景布署到 LinearLayout 中
        linearLayout
                .setBackgroundResource(R.drawable.record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds a new nickname dialog on every call, prefilled with the current nickname.
     */
    public void showNickDialog() {

        View view = LayoutInflater.from(mBaseContext).inflate(
                R.layout.view_nick_dialog, null);

        edit_usernick = (EditText) view.findViewById(R.id.edit_usernick);
        btn_nick_neg = (Button) view.findViewById(R.id.btn_nick_neg);
        btn_nick_pos = (Button) view.findViewById(R.id.btn_nick_pos);
        edit_usernick.setText(user.getNick());
        btn_nick_neg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nick_Dialog.dismiss();
            }

        });
        btn_nick_pos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The blank check runs on the raw text; a valid entry then has all spaces and
                // newlines removed, so "Tom Lee\n" is saved as "TomLee".
                if (StringUtil.isBlank(edit_usernick.getText()
                        .toString())) {
                    Toast.makeText(mBaseContext, "昵称不能空！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    tempUserDo.setNick(edit_usernick.getText().toString()
                            .replaceAll(" ", "").replaceAll("\n", ""));
                    user.setNick(edit_usernick.getText().toString()
                            .replaceAll(" ", "").replaceAll("\n", ""));
                    // The nickname is saved with request type 3 and the dialog closes without
                    // waiting for the result.
                    UpDateUserInfo(user, 3);
                    nick_Dialog.dismiss();
                }
            }

        });

        nick_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
        nick_Dialog.setContentView(view);
        nick_Dialog.show();

        // 延迟弹出软键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager iManager = (InputMethodManager) edit_usernick
                        .getContext().getSystemService(
                                INPUT_METHOD_SERVICE);
                iManager.showSoftInput(edit_usernick, 0);
            }
        }, 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (isAct) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return false;
    }
}
