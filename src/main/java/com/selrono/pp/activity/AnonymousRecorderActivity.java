/*
 * Records a short voice clip, plays it back and sends it off, with the recording state kept in
 * static fields that a background timer thread also reads. The first tap on btn_update_recorder
 * deletes any old clip, creates a voice file, and starts MyAudioRecorder plus the ImgThread timer.
 * A second tap, or reaching the 60-second cap, stops the recording, and a clip under 3 seconds is
 * dropped. After a good recording the same button passes the file and its length to
 * AnonymousPreInfoAddRunnable on ThreadUtil, and addPreInfoSuccess then opens AnonymousActivity.
 * The image button toggles MediaPlayer playback of the clip, and btn_cancel resets everything for
 * a new recording.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.handler.AnonymousPreInfoAddHandler;
import com.selrono.pp.runnable.AnonymousPreInfoAddRunnable;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VoiceUtil;
import com.selrono.pp.view.MyAudioRecorder;

import java.io.File;
import java.io.IOException;

public class AnonymousRecorderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bg_activity, btn_do_recored;
    private TextView quit, txt_msg, btn_cancel, btn_update_recorder;

    /**
     * MAX_TIME is the recording cap in seconds that ImgThread checks; MIX_TIME is the minimum
     * length in seconds that stopRecord and imgHandle case 0 require.
     */
    private static int MAX_TIME = 60;
    private static int MIX_TIME = 3;
    private static int RECORD_NO = 0;   // 不在录音
    private static int RECORD_ING = 1;  // 正在录音
    private static int RECODE_END = 2;  // 录制完成
    /**
     * Static, so its value outlives one instance of the screen; ImgThread loops only while it
     * equals RECORD_ING, so setting any other value ends the timer loop.
     */
    private static int RECODE_STATE = 0;
    /**
     * Seconds recorded, advanced by 0.2 on each 200 ms timer tick, so 15 ticks give about 3
     * seconds.
     */
    private static float recodeTime = 0.0f; // 录音的时间
    private MyAudioRecorder mr;
    private File voiceFile = null;

    private MediaPlayer mediaPlayer;    // 录音播放器

    /**
     * True from the moment recordClick starts playback until playback completes or the button is
     * tapped again.
     */
    private boolean playState = false;  // 录制好的播放状态
    /**
     * Picks what btn_update_recorder does: when false it starts or stops recording, when true it
     * sends the clip.
     */
    private boolean isRecordSuccess = false;   // 录制结果
    private Thread recordThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_anonymous_recorder_activity);
        initView();
        // Clears the playback and result state when the screen is created.
        // RECODE_STATE is not reset here, so a recording still marked as running keeps that state.
        voiceFile = null;
        playState = false;
        isRecordSuccess = false;
        mediaPlayer = null;
        recodeTime = 0.0f;

    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("约前准备");
        bg_activity = (ImageView) findViewById(R.id.bg_activity);
        GlideImageUtil.setPhotoResourceId(this, R.drawable.bg_anonymous, bg_activity);
        quit = (TextView) findViewById(R.id.quit);
        quit.setOnClickListener(this);
        btn_do_recored = (ImageView) findViewById(R.id.btn_do_recored);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_update_recorder = (TextView) findViewById(R.id.btn_update_recorder);
        btn_cancel.setOnClickListener(this);
        btn_update_recorder.setOnClickListener(this);
        btn_do_recored.setOnClickListener(recordClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops a running recording so the recorder is stopped and the timer loop ends before the
        // screen goes away.
        if (RECODE_STATE == RECORD_ING) {
            stopRecord();
        }
        super.onDestroy();
    }

    @Override
    public void receiveMessage(Object object) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:   // 重录按钮
                // Puts every recording field back to the not-recording state, so the next tap on
                // btn_update_recorder starts a fresh recording; voiceFile is set to null, so
                // scanOldFile will not delete this clip later.
                recodeTime = 0.0f;
                RECODE_STATE = RECORD_NO;
                isRecordSuccess = false;
                playState = false;
                voiceFile = null;
                btn_update_recorder.setText("开始录制");
                btn_cancel.setVisibility(View.GONE);
                txt_msg.setText("0/60″");
                // The player is stopped and released only while it is playing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                imgHandle.sendEmptyMessage(RECODE_END);
                btn_do_recored.setBackgroundResource(R.drawable.post_radio_record_n_s);
                break;
            case R.id.quit:
                quit();
                break;
            case R.id.btn_update_recorder:
                if (!isRecordSuccess) {
                    // Playback is disabled while recording. It is enabled again when
                    // recording is stopped.
                    btn_do_recored.setClickable(false);
                    btn_update_recorder.setText("点击结束");
                    // Any state other than RECORD_ING, including RECODE_END, starts a new
                    // recording here.
                    if (RECODE_STATE != RECORD_ING) {
                        // Removes the previous clip's file, if one is still referenced, before a
                        // new file is made.
                        scanOldFile();
                        // Without an SD card this returns before any recorder exists, so
                        // RECODE_STATE is left as it was.
                        if (!VoiceUtil.haveSdCard()) {
                            Toast.makeText(mBaseContext, getString(R.string.sd_card_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            voiceFile = VoiceUtil.createVoiceFile();
                        }
                        mr = new MyAudioRecorder(voiceFile.getAbsolutePath(), false);
                        // The state is set before mythread starts the timer, because ImgThread's
                        // loop runs only while the state is RECORD_ING and would exit at once
                        // otherwise.
                        RECODE_STATE = RECORD_ING;
                        mr.start();
                        mythread();
                        btn_do_recored.setBackgroundResource(R.drawable.post_radio_record_p);

                    } else if (RECODE_STATE == RECORD_ING) {
                        btn_do_recored.setClickable(true);
                        stopRecord();
                    }
                } else {
                    if (voiceFile != null) {
                        if (!StringUtil.isBlank(voiceFile.getAbsolutePath())) {
                            showProgressDialog(mBaseContext);
                            // 上传语音介绍 (type 3: voice, as the chat types name it)
                            AnonymousPreInfoAddHandler addHandler = new AnonymousPreInfoAddHandler();
                            addHandler.setData(this);
                            AnonymousPreInfoAddRunnable addRunnable = new AnonymousPreInfoAddRunnable();
                            // The length is cut to whole seconds, so 4.8 seconds is sent as 4.
                            addRunnable.setData(3, voiceFile, (long) recodeTime, addHandler);
                            ThreadUtil.execute(addRunnable);
                        }
                    } else {
                        Toast.makeText(mBaseContext, "您还没有录制语音介绍！", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Stops recording and playback before finishing; both the quit button and the back key come
     * through here.
     */
    public void quit() {
        if (RECODE_STATE == RECORD_ING) {
            this.stopRecord();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.quit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens AnonymousActivity with its FROM_RECORDER marker in the "From" extra and closes this
     * screen.
     */
    public void addPreInfoSuccess() {
        Intent go_Intent = new Intent(mBaseContext, AnonymousActivity.class);
        go_Intent.putExtra("From", AnonymousActivity.FROM_RECORDER);
        startActivity(go_Intent);
        this.finish();
    }

    /**
     * Ends the recording begun in onClick and judges its length. For example, 2.4 seconds is under
     * MIX_TIME, so the clip is dropped and the state returns to RECORD_NO. 5.0 seconds sets
     * isRecordSuccess and shows the play and re-record controls.
     */
    public void stopRecord() {
        // Setting RECODE_END first makes ImgThread leave its loop before the recorder is stopped.
        RECODE_STATE = RECODE_END;
        mr.stop();
        imgHandle.sendEmptyMessage(RECODE_END);
        if (recodeTime < MIX_TIME) {
            btn_update_recorder.setText("开始录制");
            showWarnToast();
            txt_msg.setText("亲，录音时间至少3秒~");
            voiceFile = null;
            RECODE_STATE = RECORD_NO;
            isRecordSuccess = false;
            btn_do_recored.setBackgroundResource(R.drawable.post_radio_record_n_s);
        } else {
            txt_msg.setText("录音成功");
            isRecordSuccess = true;
            btn_cancel.setVisibility(View.VISIBLE);
            btn_do_recored.setBackgroundResource(R.drawable.btn_radio_play_selector);
            btn_update_recorder.setText("录好了,开始呼叫");
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Toggles playback of voiceFile. While not playing, it makes a new MediaPlayer, prepares it
     * synchronously and starts it. While playing, it stops it. The three caught exceptions are
     * only printed, and playState stays false, so the next tap tries again.
     */
    View.OnClickListener recordClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_do_recored:
                    if (!playState) {
                        mediaPlayer = new MediaPlayer();
                        if (voiceFile != null) {
                            try {
                                mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                btn_do_recored
                                        .setBackgroundResource(R.drawable.btn_radio_stop_selector);
                                playState = true;
                                mediaPlayer
                                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // Resets the icon only if playback was not already
                                                // stopped by a tap.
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
                        // playState is cleared even if playback had already ended, so the next tap
                        // starts it again.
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
            }
        }
    };

    /**
     * Timer run on the thread started by mythread. While recording, it sleeps 200 ms, adds 0.2
     * seconds and posts message 1 to refresh the counter. Once MAX_TIME is reached, it posts
     * message 0 on every pass until the main thread changes RECODE_STATE.
     */
    private Runnable ImgThread = new Runnable() {
        public void run() {
            // Each recording's count starts from zero.
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                // A MAX_TIME of 0 would turn the cap off.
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
     * Created while the activity is built, so its messages run on the main thread, where the views
     * can be changed. Message 0 is the stop at the cap, and message 1 updates the counter.
     */
    Handler imgHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The timer may post several 0 messages before it sees the new state; this
                    // check lets only the first one stop the recorder.
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_END;
                        btn_do_recored.setClickable(true);
                        mr.stop();
                        imgHandle.sendEmptyMessage(RECODE_END);
                        if (recodeTime < MIX_TIME) {
                            btn_update_recorder.setText("点击录音");
                            showWarnToast();
                            txt_msg.setText("亲，录音时间至少3秒~");
                            voiceFile = null;
                            RECODE_STATE = RECORD_NO;
                            isRecordSuccess = false;
                            btn_do_recored.setBackgroundResource(R.drawable.post_radio_record_n_s);
                        } else {
                            btn_update_recorder.setText("录好了,开始呼叫");
                            isRecordSuccess = true;
                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_do_recored.setBackgroundResource(R.drawable.btn_radio_play_selector);
                        }
                    }
                    break;
                case 1:
                    // Shows whole seconds, so 7.8 becomes "7/60″".
                    txt_msg.setText((int) recodeTime + "/60″");

                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Deletes the file of the last clip if voiceFile still points to one; the result of delete is
     * not checked.
     */
    void scanOldFile() {
        if (voiceFile != null) {
            voiceFile.delete();
        }
    }

    /**
     * A new timer thread is started for each recording, and only the latest one is kept in
     * recordThread.
     */
    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }


    /**
     * Builds a centred custom toast with the too-short icon and message on the record_bg
     * background.
     */
    void showWarnToast() {
        Toast toast = new Toast(mBaseContext);

        LinearLayout linearLayout = new LinearLayout(mBaseContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        ImageView imageView = new ImageView(mBaseContext);
        imageView.setImageResource(R.drawable.voice_to_short);

        TextView mTv = new TextView(mBaseContext);
        mTv.setText("亲，录音时间至少3秒~");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);

        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);

        linearLayout.setBackgroundResource(R.drawable.record_bg);

        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);//setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        toast.show();
    }
}
