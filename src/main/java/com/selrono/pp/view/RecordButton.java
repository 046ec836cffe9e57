/*
 * Same touch flow as MyRecordButton, but the feedback is shown here: the button text follows the
 * state, a ChatVoiceRecordingDialog shows while recording when the context is a BaseActivity, and
 * one delayed Runnable ends the recording at MAX_TIME. Only a finished recording of at least
 * MIN_TIME reaches RecordListener.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.dialog.ChatVoiceRecordingDialog;
import com.selrono.pp.util.VoiceUtil;

import java.io.File;

/**
 * "按住说话" button of the chat screens: recording runs while the button is held (at most 60 s)
 * with a seconds counter on screen. Releasing sends the file through RecordListener.recordEnd
 * (path and length in ms); sliding the finger up off the button and releasing cancels, and a
 * recording under one second is dropped. In both of those cases the file is deleted.
 */
public class RecordButton extends Button {

	public interface RecordListener {
		void recordEnd(String filePath, long time);
	}

	/**
	 * Enforced by one Runnable posted at start, so the limit is exact rather than polled.
	 */
	private static final long MAX_TIME = 60 * 1000L;
	/**
	 * Shorter recordings are deleted and a toast is shown instead of calling the listener.
	 */
	private static final long MIN_TIME = 1000L;

	private MyAudioRecorder audioRecorder;
	private RecordListener recordListener;
	private ChatVoiceRecordingDialog recordingDialog;
	private final Handler handler = new Handler();
	private String filePath;
	private long startTime;
	private boolean recording = false;
	private boolean canceled = false;
	private float cancelDistance;

	private final Runnable maxTimeReached = new Runnable() {
		@Override
		public void run() {
			// Counts as a normal release, so the file goes to the listener.
			finishRecord(false);
		}
	};

	public RecordButton(Context context) {
		super(context);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		cancelDistance = 50 * context.getResources().getDisplayMetrics().density;
	}

	public void setAudioRecord(MyAudioRecorder audioRecorder) {
		this.audioRecorder = audioRecorder;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (recording) {
				boolean out = event.getY() < -cancelDistance;
				if (out != canceled) {
					canceled = out;
					// The text changes only when the finger crosses the line, e.g. at -120 with a
					// 100 px distance, and back when it returns below it.
					setText(canceled ? "松开手指，取消发送" : "松开结束");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			finishRecord(canceled);
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A gesture taken over by a parent deletes the recording.
			finishRecord(true);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void startRecord() {
		if (recording || audioRecorder == null) {
			return;
		}
		if (!VoiceUtil.haveSdCard()) {
			Toast.makeText(getContext(), getContext().getString(R.string.sd_card_not_available), Toast.LENGTH_SHORT).show();
			return;
		}
		// Each press gets a new file, whose path the recorder gets before start().
		filePath = VoiceUtil.createVoiceFile().getAbsolutePath();
		audioRecorder.setPath(filePath);
		audioRecorder.start();
		recording = true;
		canceled = false;
		startTime = System.currentTimeMillis();
		setText("松开结束");
		if (getContext() instanceof BaseActivity) {
			// The dialog is given the start time; for other contexts the button text is the only
			// sign of recording.
			recordingDialog = new ChatVoiceRecordingDialog((BaseActivity) getContext(), startTime);
			recordingDialog.showTips(R.style.dialog);
		}
		handler.postDelayed(maxTimeReached, MAX_TIME);
	}

	private void finishRecord(boolean cancel) {
		if (!recording) {
			return;
		}
		recording = false;
		// Without this, the 60 s Runnable of this recording could end a later one early.
		handler.removeCallbacks(maxTimeReached);
		audioRecorder.stop();
		if (recordingDialog != null) {
			recordingDialog.cancel();
			recordingDialog = null;
		}
		// e.g. released after 800 ms: under MIN_TIME, deleted with a toast; slid off and released
		// after 5 s: deleted with no toast, since cancel is true.
		long time = System.currentTimeMillis() - startTime;
		if (cancel || time < MIN_TIME) {
			new File(filePath).delete();
			setText("按住说话");
			if (!cancel) {
				Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (recordListener != null) {
			recordListener.recordEnd(filePath, time);
		} else {
			// With no listener the label goes back to its idle text and the file stays on disk.
			setText("按住说话");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching counts as cancel, so the recorder and dialog are released and the file
		// removed.
		finishRecord(true);
		super.onDetachedFromWindow();
	}
}
