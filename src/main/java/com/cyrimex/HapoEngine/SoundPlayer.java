/*
 * Maps caller-chosen ids to SoundPool samples and plays them on the music stream, up to four at
 * once; initialize must run first, since it creates every field.
 */
package com.cyrimex.HapoEngine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	private SoundPool pool;
	private HashMap<Integer, Integer> sounds;
	private AudioManager audioManager;
	private Context context;

	public void play(int soundID) {
		int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// An id never given to load makes sounds.get return null, and unboxing it throws.
		pool.play(sounds.get(soundID), v, v, 1, 0, 1.0f);

	}
	
	public void load(int soundID, int raw) {
		sounds.put(soundID, pool.load(context, raw, 1));
	}
	
	public void initialize(Context context) {
		this.context = context;
	    pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	    sounds = new HashMap<Integer, Integer>();
	    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

}
