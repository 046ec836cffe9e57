/*
 * Shows a small square dialog whose text counts the whole seconds since a start time given by the
 * caller. showTips replaces any open dialog, inflates the layout and creates a Timer and a
 * Handler. It then shows the dialog and starts ticking. cancel stops the timer before closing the
 * dialog.
 */
package com.selrono.pp.activity.widget.dialog;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.util.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChatVoiceRecordingDialog {
    private BaseActivity activity;
    private GameDialog dialog;

    private TextView tip;

    private Timer timer;
    private Handler handler;
    private LinearLayout layout;
    private long startedTime;

    public ChatVoiceRecordingDialog(BaseActivity activity, long startedTime) {
        this.activity = activity;
        this.startedTime = startedTime;
    }

    public void showTips(int style) {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        dialog = new GameDialog(activity, style);
        initView();
        initData();
        int size = ScreenUtil.getScreenWidth(activity);
        dialog.setDialogSize((int) (size * 0.3), (int) (size * 0.3));
        dialog.setMyContentView(layout);
        dialog.show();
        // The first tick runs at once, then about every second on the Timer's own thread. The text
        // is set through handler.post, so the view is touched on the thread that created the
        // Handler. Integer division gives whole seconds: a start 3700 ms ago shows 3.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tip.setText("" + (System.currentTimeMillis() - startedTime) / 1000);
                    }
                });
            }
        }, 0, 1000);
    }

    private void initView() {
        layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.chat_voice_recording_dialog, null);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(50, 50);
        layout.setLayoutParams(lp);

        tip = (TextView) layout.findViewById(R.id.tip);
    }

    private void initData() {
        timer = new Timer();
        handler = new Handler();
    }

    /**
     * The timer is stopped first so no later tick posts an update; both steps are null-checked, so
     * a repeat call or a call before showTips does nothing.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

    }

}
