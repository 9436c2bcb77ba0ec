package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request builder (obfuscated name). b(device) names a test
 * device; a() builds the request, which this stand-in is itself.
 */
public class d_2 {

	private String testDevice;

	public d_2 b(String device) {
		testDevice = device;
		return this;
	}

	public d_2 a() {
		return this;
	}

	@Override
	public String toString() {
		return "request(test device " + testDevice + ")";
	}
}
