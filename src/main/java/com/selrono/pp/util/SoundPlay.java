/*
 * Plays short sound effects through a SoundPool, looked up by ids the caller chooses. loadSfx
 * creates the pool on first use, play scales the volume by the music stream's current level, and
 * release frees the pool so that a later loadSfx builds a new one.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 游戏音效：initSounds 后用 loadSfx 以自定义 id 载入 raw 资源，再按 id 播放
 */
public class SoundPlay {

	private static final int MAX_STREAMS = 5;

	private SoundPool soundPool;

	private AudioManager audioManager;

	/**
	 * 自定义 id -> SoundPool 的 sound id
	 */
	private final SparseIntArray soundMap = new SparseIntArray();

	public SoundPlay() {
	}

	@SuppressWarnings("deprecation")
	public void initSounds(Context context) {
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void loadSfx(Context context, int rawId, int id) {
		if (soundPool == null) {
			initSounds(context);
		}
		// SoundPool decodes in the background, so a play call made right after loading may be
		// silent until the sample is ready. Loading another file under the same id replaces the
		// mapping.
		soundMap.put(id, soundPool.load(context, rawId, 1));
	}

	/**
	 * @param loop
	 *            0 播放一次，-1 无限循环，n 额外重复 n 次
	 */
	public void play(int id, int loop) {
		if (soundPool == null || soundMap.indexOfKey(id) < 0) {
			return;
		}
		float volume = 1f;
		if (audioManager != null) {
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (max > 0) {
				// Example: a stream volume of 6 out of 15 gives 0.4 for both channels.
				volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
			}
		}
		soundPool.play(soundMap.get(id), volume, volume, 1, loop, 1f);
	}

	public void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		// After the map is cleared, play returns early until sounds are loaded again.
		soundMap.clear();
	}
}
