package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' entry point (obfuscated name): a(context) the instance, a(int)
 * the dispatch period in seconds, a(trackingId) a new tracker.
 */
public class c {

	private int dispatchSeconds;

	public static c a(Context context) {
		return new c();
	}

	public void a(int seconds) {
		dispatchSeconds = seconds;
	}

	public j a(String trackingId) {
		return new j(trackingId);
	}
}
