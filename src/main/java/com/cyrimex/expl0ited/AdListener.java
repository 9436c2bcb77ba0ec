/*
 * Forwards the ad listener's three overridden callbacks to the activity's world as flags: a()
 * marks 64, a(int) marks 256 whatever the code, and c() marks 128.
 */
package com.cyrimex.expl0ited;

class AdListener extends com.google.android.gms.ads.a_2 {

	final Expl0itedActivity activity;

	AdListener(Expl0itedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		activity.world.markFlag(64);
	}

	@Override
	public void a(int code) {
		activity.world.markFlag(256);
	}

	@Override
	public void c() {
		activity.world.markFlag(128);
	}

}
