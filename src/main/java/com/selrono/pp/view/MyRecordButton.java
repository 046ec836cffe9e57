/*
 * Drives a MyAudioRecorder from touch events: DOWN starts a recording into a new file, a Handler
 * loop reports the time, MOVE tracks how far the finger is above the button, and UP or CANCEL end
 * it through finishRecord. The recording flag makes a second start or finish do nothing.
 * setAudioRecord must come first; without it touches are taken but nothing records.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.util.VoiceUtil;

import java.io.File;

/**
 * Hold-to-record button of the radio / family post panels. While held it records (at most 60 s)
 * and reports through RecordListener: recordBegin, the elapsed ms about every 200 ms
 * (recordTime), whether the finger has slid up off the button (recordFingerMove), and on release
 * either recordEnd with the file and its length in ms or, when released off the button,
 * recordCancel (the file is then deleted).
 */
public class MyRecordButton extends Button {

	public interface RecordListener {
		void recordBegin();

		void recordTime(long recordTime);

		void recordFingerMove(boolean isCanceled);

		void recordEnd(String filePath, long recordTime);

		void recordCancel();
	}

	/**
	 * Checked only on ticks, so a recording ends within about one TICK after 60 s.
	 */
	private static final long MAX_TIME = 60 * 1000L;
	private static final long TICK = 200L;

	private MyAudioRecorder audioRecorder;
	private RecordListener recordListener;
	private final Handler handler = new Handler();
	private String filePath;
	private long startTime;
	private boolean recording = false;
	private boolean canceled = false;
	private float cancelDistance;

	/**
	 * Reposts itself every TICK while recording; finishRecord removes it, and the recording check
	 * stops a run that was already queued.
	 */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (!recording) {
				return;
			}
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed >= MAX_TIME) {
				// Reaching the limit counts as a release on the button, so recordEnd is still
				// sent.
				finishRecord(false);
				return;
			}
			if (recordListener != null) {
				recordListener.recordTime(elapsed);
			}
			handler.postDelayed(this, TICK);
		}
	};

	public MyRecordButton(Context context) {
		super(context);
		init(context);
	}

	public MyRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 50 dp in px, e.g. 100 px on a density-2 screen.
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
			// Returning true for DOWN makes this view get the MOVE and UP events of the same
			// gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (recording) {
				// Y is measured from the button's top: with 100 px the finger must be above -100,
				// and only changes are reported, e.g. once at -120 and again on sliding back to
				// -50.
				boolean out = event.getY() < -cancelDistance;
				if (out != canceled) {
					canceled = out;
					if (recordListener != null) {
						recordListener.recordFingerMove(canceled);
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			finishRecord(canceled);
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A gesture taken over by a parent discards the recording.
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
		filePath = VoiceUtil.createVoiceFile().getAbsolutePath();
		audioRecorder.setPath(filePath);
		audioRecorder.start();
		recording = true;
		canceled = false;
		startTime = System.currentTimeMillis();
		if (recordListener != null) {
			recordListener.recordBegin();
		}
		// The first tick comes after 200 ms, so recordTime never reports 0.
		handler.postDelayed(ticker, TICK);
	}

	private void finishRecord(boolean cancel) {
		if (!recording) {
			return;
		}
		recording = false;
		handler.removeCallbacks(ticker);
		audioRecorder.stop();
		// Measured after stop(), from the DOWN time.
		long time = System.currentTimeMillis() - startTime;
		if (cancel) {
			new File(filePath).delete();
			if (recordListener != null) {
				recordListener.recordCancel();
			}
			return;
		}
		if (recordListener != null) {
			recordListener.recordEnd(filePath, time);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Leaving the window counts as cancel, so the recorder is released and the file deleted.
		finishRecord(true);
		super.onDetachedFromWindow();
	}
}
