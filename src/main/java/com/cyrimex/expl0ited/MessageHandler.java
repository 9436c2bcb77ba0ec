/*
 * Branches on arg1, not on what: 0 passes interstitialAd.a a request built by d_2, 1 calls b()
 * only if a() returns true, and other values are ignored; overriding dispatchMessage skips
 * handleMessage.
 */
package com.cyrimex.expl0ited;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.d_2;

class MessageHandler extends Handler {

	final Expl0itedActivity activity;

	MessageHandler(Expl0itedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {

		switch (msg.arg1) {
		case 0:
			// load ad
			activity.interstitialAd
					.a(new d_2().b(
							"YOUR_TEST_DEVICE_ID").a());
			break;
		case 1:
			// display ad if loaded
			if (activity.interstitialAd.a()) {
				activity.interstitialAd.b();
			}
			break;
		default:
			break;
		}

	}

}
