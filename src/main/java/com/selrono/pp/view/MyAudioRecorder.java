/*
 * Handles one MediaRecorder at a time: start() builds, configures and starts a fresh one, and
 * stop() ends and releases it. The field recorder is set only once a recording is really running,
 * which lets stop() be called any number of times and lets start() begin by calling it.
 */
package com.selrono.pp.view;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Records microphone audio as AMR into one file. The path is given to the constructor or, for a
 * recorder handed to a record button, set by the button before each start(). start() and stop()
 * never throw: a recorder that cannot start (no microphone, no permission, bad path) just leaves
 * no file.
 */
public class MyAudioRecorder {

	private static final String TAG = "MyAudioRecorder";

	private MediaRecorder recorder;
	private String path;
	/** AMR wide band (16 kHz) instead of narrow band (8 kHz). */
	private boolean wideBand;

	public MyAudioRecorder() {
	}

	public MyAudioRecorder(String path, boolean wideBand) {
		this.path = path;
		this.wideBand = wideBand;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Starts recording into the path; a recording still running is stopped first.
	 */
	public void start() {
		stop();
		if (path == null) {
			return;
		}
		MediaRecorder mr = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare and start; any other order throws IllegalStateException.
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(wideBand ? MediaRecorder.OutputFormat.AMR_WB : MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(wideBand ? MediaRecorder.AudioEncoder.AMR_WB : MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(path);
			mr.prepare();
			mr.start();
			recorder = mr;
		} catch (IOException e) {
			Log.e(TAG, "start failed: " + e.getMessage());
			mr.release();
		} catch (RuntimeException e) {
			Log.e(TAG, "start failed: " + e.getMessage());
			mr.release();
		}
	}

	/**
	 * Stops and releases the recorder; safe to call when not recording.
	 */
	public void stop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() throws when no audio was captured yet.
			Log.e(TAG, "stop failed: " + e.getMessage());
		} finally {
			// finally releases the native recorder even when stop() threw, and clears the field so
			// the next start() makes a new one.
			recorder.release();
			recorder = null;
		}
	}
}
