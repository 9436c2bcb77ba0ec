package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial ad (obfuscated name). It serves no ads: a load
 * reports itself loaded through the listener, and a shown ad reports itself closed. Both are
 * logged under the tag "Ads".
 */
public class g {

	private String unitId;
	private a_2 listener;
	private boolean loaded;

	public g(Context context) {
	}

	public void a(String adUnitId) {
		unitId = adUnitId;
	}

	public void a(a_2 l) {
		listener = l;
	}

	public void a(d_2 request) {
		loaded = true;
		Log.i("Ads", "interstitial " + unitId + " loaded for " + request);
		listener.a();
	}

	public boolean a() {
		return loaded;
	}

	public void b() {
		loaded = false;
		Log.i("Ads", "interstitial " + unitId + " shown");
		listener.c();
	}
}
