package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker (obfuscated name). It sends nothing: each hit is logged
 * under the tag "Tracker". a(boolean), b(boolean) and c(boolean) are the tracker's switches.
 */
public class j {

	private final String trackingId;
	private boolean a, b, c;

	j(String trackingId) {
		this.trackingId = trackingId;
	}

	public void a(boolean on) {
		a = on;
	}

	public void b(boolean on) {
		b = on;
	}

	public void c(boolean on) {
		c = on;
	}

	public void a(Map<String, String> hit) {
		Log.i("Tracker", trackingId + " " + hit);
	}
}
