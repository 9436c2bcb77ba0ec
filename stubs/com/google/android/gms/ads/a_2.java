package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener (obfuscated name): a() loaded, a(int) failed to
 * load, c() closed.
 */
public abstract class a_2 {

	public void a() {
	}

	public void a(int errorCode) {
	}

	public void c() {
	}
}
