/*
 * Applies label state held in fields of HapoEngineActivity to one of twenty label slots, picked by
 * a message's arg1, on the thread that owns the handler. Each case copies one slot's text, scaled
 * size, color, the shared typeface, gravity and padding onto its views, then starts or clears that
 * slot's animation. The fields are read when the message is dispatched, not when it is sent. The
 * views therefore get whatever the fields hold at that moment, and two queued messages for one
 * slot show the same state.
 */
package com.cyrimex.HapoEngine;

import android.os.Handler;
import android.os.Message;

/**
 * No Handler constructor is called explicitly, so the no-argument one runs and binds this handler
 * to the Looper of the constructing thread. It must be built on the UI thread, since every case
 * touches views.
 */
class UiUpdateHandler extends Handler {
	
	/**
	 * Source of every value applied here and owner of the views; all twenty groups of slot fields
	 * are read through it.
	 */
	final HapoEngineActivity activity;
	
	
	/**
	 * Package-private, so only code in this package can create it; it stores the activity without
	 * reading any of its fields yet.
	 */
	UiUpdateHandler(HapoEngineActivity activity) {
		this.activity = activity;
	}

	// Applies the pending text, style, layout and animation of the label slot selected by arg1.
	@Override
	public void dispatchMessage(Message msg) {

        // arg1 covers three blocks, 0 to 7, 10 to 15 and 20 to 25, each mapped onto consecutive
        // slots; with no default branch, any other value, such as 8 or 16, is dropped. Because
        // dispatchMessage itself is overridden, arg1 is the only input and a Runnable posted to
        // this handler would not run.
        switch (msg.arg1) {
		
		// Message.arg1 defaults to 0, so a message sent without setting it updates slot 1. Every
		// case runs the same steps on its own slot's fields and shares no code with the others, so
		// a change to how one slot is applied has to be copied into all twenty cases.
		case 0:
			activity.slot1Label.setText(activity.slot1Text);
			// The one-argument setTextSize takes scaled pixels, so slot1ScaledSize is applied in
			// that unit with no further conversion.
			activity.slot1Label.setTextSize(activity.slot1ScaledSize);
			// setTextColor with an int takes a packed ARGB color, so slot1Color must hold a color
			// value, not a resource id.
			activity.slot1Label.setTextColor(activity.slot1Color);
			// labelTypeface is one field shared by all slots; setting it alone restyles nothing,
			// and each label picks it up only when its next message is handled.
			activity.slot1Label.setTypeface(activity.labelTypeface);
			
			activity.slot1Container.setGravity(activity.slot1Gravity);
			// Gravity and all four paddings are reapplied on every message, even one sent only for
			// new text, so these fields must always hold what the slot should keep; setPadding
			// takes pixels, unlike the text size.
			activity.slot1Container.setPadding(activity.slot1PaddingLeft, activity.slot1PaddingTop,
					activity.slot1PaddingRight, activity.slot1PaddingBottom);
					
			// A null animation means stop: clearAnimation cancels the label's current one,
			// including a fade held at its last frame by fill-after, so the label returns to its
			// plain look.
			if(activity.slot1Animation!=null) {
				// startAnimation begins again from the start, so resending a message for a slot
				// whose animation field is unchanged replays it.
				activity.slot1Label.startAnimation(activity.slot1Animation);
			} else {
				activity.slot1Label.clearAnimation();
			}
			break;
		// arg1 1 selects slot 2; throughout this first block the slot number is arg1 plus one, up
		// to arg1 7 for slot 8.
		case 1:
			activity.slot2Label.setText(activity.slot2Text);
			activity.slot2Label.setTextSize(activity.slot2ScaledSize);
			activity.slot2Label.setTextColor(activity.slot2Color);
			activity.slot2Label.setTypeface(activity.labelTypeface);
			
			activity.slot2Container.setGravity(activity.slot2Gravity);
			activity.slot2Container.setPadding(activity.slot2PaddingLeft, activity.slot2PaddingTop,
					activity.slot2PaddingRight, activity.slot2PaddingBottom);
					
			if(activity.slot2Animation!=null) {
				activity.slot2Label.startAnimation(activity.slot2Animation);
			} else {
				activity.slot2Label.clearAnimation();
			}
			break;
			
		case 2:
			activity.slot3Label.setText(activity.slot3Text);
			activity.slot3Label.setTextSize(activity.slot3ScaledSize);
			activity.slot3Label.setTextColor(activity.slot3Color);
			activity.slot3Label.setTypeface(activity.labelTypeface);
			
			activity.slot3Container.setGravity(activity.slot3Gravity);
			activity.slot3Container.setPadding(activity.slot3PaddingLeft, activity.slot3PaddingTop,
					activity.slot3PaddingRight, activity.slot3PaddingBottom);
					
			if(activity.slot3Animation!=null) {
				activity.slot3Label.startAnimation(activity.slot3Animation);
			} else {
				activity.slot3Label.clearAnimation();
			}
			break;
		case 3:
			activity.slot4Label.setText(activity.slot4Text);
			activity.slot4Label.setTextSize(activity.slot4ScaledSize);
			activity.slot4Label.setTextColor(activity.slot4Color);
			activity.slot4Label.setTypeface(activity.labelTypeface);
			
			activity.slot4Container.setGravity(activity.slot4Gravity);
			activity.slot4Container.setPadding(activity.slot4PaddingLeft, activity.slot4PaddingTop,
					activity.slot4PaddingRight, activity.slot4PaddingBottom);
					
			if(activity.slot4Animation!=null) {
				activity.slot4Label.startAnimation(activity.slot4Animation);
			} else {
				activity.slot4Label.clearAnimation();
			}
			break;
		case 4:
			activity.slot5Label.setText(activity.slot5Text);
			activity.slot5Label.setTextSize(activity.slot5ScaledSize);
			activity.slot5Label.setTextColor(activity.slot5Color);
			activity.slot5Label.setTypeface(activity.labelTypeface);
			
			activity.slot5Container.setGravity(activity.slot5Gravity);
			activity.slot5Container.setPadding(activity.slot5PaddingLeft, activity.slot5PaddingTop,
					activity.slot5PaddingRight, activity.slot5PaddingBottom);
					
			if(activity.slot5Animation!=null) {
				activity.slot5Label.startAnimation(activity.slot5Animation);
			} else {
				activity.slot5Label.clearAnimation();
			}
			break;
		case 5:
			activity.slot6Label.setText(activity.slot6Text);
			activity.slot6Label.setTextSize(activity.slot6ScaledSize);
			activity.slot6Label.setTextColor(activity.slot6Color);
			activity.slot6Label.setTypeface(activity.labelTypeface);
			
			activity.slot6Container.setGravity(activity.slot6Gravity);
			activity.slot6Container.setPadding(activity.slot6PaddingLeft, activity.slot6PaddingTop,
					activity.slot6PaddingRight, activity.slot6PaddingBottom);
					
			if(activity.slot6Animation!=null) {
				activity.slot6Label.startAnimation(activity.slot6Animation);
			} else {
				activity.slot6Label.clearAnimation();
			}
			break;
		case 6:
			activity.slot7Label.setText(activity.slot7Text);
			activity.slot7Label.setTextSize(activity.slot7ScaledSize);
			activity.slot7Label.setTextColor(activity.slot7Color);
			activity.slot7Label.setTypeface(activity.labelTypeface);
			
			activity.slot7Container.setGravity(activity.slot7Gravity);
			activity.slot7Container.setPadding(activity.slot7PaddingLeft, activity.slot7PaddingTop,
					activity.slot7PaddingRight, activity.slot7PaddingBottom);
					
			if(activity.slot7Animation!=null) {
				activity.slot7Label.startAnimation(activity.slot7Animation);
			} else {
				activity.slot7Label.clearAnimation();
			}
			break;
		case 7:
			activity.slot8Label.setText(activity.slot8Text);
			activity.slot8Label.setTextSize(activity.slot8ScaledSize);
			activity.slot8Label.setTextColor(activity.slot8Color);
			activity.slot8Label.setTypeface(activity.labelTypeface);
			
			activity.slot8Container.setGravity(activity.slot8Gravity);
			activity.slot8Container.setPadding(activity.slot8PaddingLeft, activity.slot8PaddingTop,
					activity.slot8PaddingRight, activity.slot8PaddingBottom);
					
			if(activity.slot8Animation!=null) {
				activity.slot8Label.startAnimation(activity.slot8Animation);
			} else {
				activity.slot8Label.clearAnimation();
			}
			break;
		// The second block starts at 10, which selects slot 9, so here the slot number is arg1
		// minus one, up to arg1 15 for slot 14.
		case 10:
			activity.slot9Label.setText(activity.slot9Text);
			activity.slot9Label.setTextSize(activity.slot9ScaledSize);
			activity.slot9Label.setTextColor(activity.slot9Color);
			activity.slot9Label.setTypeface(activity.labelTypeface);
			
			activity.slot9Container.setGravity(activity.slot9Gravity);
			activity.slot9Container.setPadding(activity.slot9PaddingLeft, activity.slot9PaddingTop,
					activity.slot9PaddingRight, activity.slot9PaddingBottom);
					
			if(activity.slot9Animation!=null) {
				activity.slot9Label.startAnimation(activity.slot9Animation);
			} else {
				activity.slot9Label.clearAnimation();
			}
			break;
		case 11:
			activity.slot10Label.setText(activity.slot10Text);
			activity.slot10Label.setTextSize(activity.slot10ScaledSize);
			activity.slot10Label.setTextColor(activity.slot10Color);
			activity.slot10Label.setTypeface(activity.labelTypeface);
			
			activity.slot10Container.setGravity(activity.slot10Gravity);
			activity.slot10Container.setPadding(activity.slot10PaddingLeft, activity.slot10PaddingTop,
					activity.slot10PaddingRight, activity.slot10PaddingBottom);
					
			if(activity.slot10Animation!=null) {
				activity.slot10Label.startAnimation(activity.slot10Animation);
			} else {
				activity.slot10Label.clearAnimation();
			}
			break;
		case 12:
			activity.slot11Label.setText(activity.slot11Text);
			activity.slot11Label.setTextSize(activity.slot11ScaledSize);
			activity.slot11Label.setTextColor(activity.slot11Color);
			activity.slot11Label.setTypeface(activity.labelTypeface);
			
			activity.slot11Container.setGravity(activity.slot11Gravity);
			activity.slot11Container.setPadding(activity.slot11PaddingLeft, activity.slot11PaddingTop,
					activity.slot11PaddingRight, activity.slot11PaddingBottom);
					
			if(activity.slot11Animation!=null) {
				activity.slot11Label.startAnimation(activity.slot11Animation);
			} else {
				activity.slot11Label.clearAnimation();
			}
			break;
		case 13:
			activity.slot12Label.setText(activity.slot12Text);
			activity.slot12Label.setTextSize(activity.slot12ScaledSize);
			activity.slot12Label.setTextColor(activity.slot12Color);
			activity.slot12Label.setTypeface(activity.labelTypeface);
			
			activity.slot12Container.setGravity(activity.slot12Gravity);
			activity.slot12Container.setPadding(activity.slot12PaddingLeft, activity.slot12PaddingTop,
					activity.slot12PaddingRight, activity.slot12PaddingBottom);
					
			if(activity.slot12Animation!=null) {
				activity.slot12Label.startAnimation(activity.slot12Animation);
			} else {
				activity.slot12Label.clearAnimation();
			}
			break;
		case 14:
			activity.slot13Label.setText(activity.slot13Text);
			activity.slot13Label.setTextSize(activity.slot13ScaledSize);
			activity.slot13Label.setTextColor(activity.slot13Color);
			activity.slot13Label.setTypeface(activity.labelTypeface);
			
			activity.slot13Container.setGravity(activity.slot13Gravity);
			activity.slot13Container.setPadding(activity.slot13PaddingLeft, activity.slot13PaddingTop,
					activity.slot13PaddingRight, activity.slot13PaddingBottom);
					
			if(activity.slot13Animation!=null) {
				activity.slot13Label.startAnimation(activity.slot13Animation);
			} else {
				activity.slot13Label.clearAnimation();
			}
			break;
		case 15:
			activity.slot14Label.setText(activity.slot14Text);
			activity.slot14Label.setTextSize(activity.slot14ScaledSize);
			activity.slot14Label.setTextColor(activity.slot14Color);
			activity.slot14Label.setTypeface(activity.labelTypeface);
			
			activity.slot14Container.setGravity(activity.slot14Gravity);
			activity.slot14Container.setPadding(activity.slot14PaddingLeft, activity.slot14PaddingTop,
					activity.slot14PaddingRight, activity.slot14PaddingBottom);
					
			if(activity.slot14Animation!=null) {
				activity.slot14Label.startAnimation(activity.slot14Animation);
			} else {
				activity.slot14Label.clearAnimation();
			}
			break;
		// The third block starts at 20, which selects slot 15, so here the slot number is arg1
		// minus five, up to arg1 25 for slot 20.
		case 20:
			activity.slot15Label.setText(activity.slot15Text);
			activity.slot15Label.setTextSize(activity.slot15ScaledSize);
			activity.slot15Label.setTextColor(activity.slot15Color);
			activity.slot15Label.setTypeface(activity.labelTypeface);
			
			activity.slot15Container.setGravity(activity.slot15Gravity);
			activity.slot15Container.setPadding(activity.slot15PaddingLeft, activity.slot15PaddingTop,
					activity.slot15PaddingRight, activity.slot15PaddingBottom);
					
			if(activity.slot15Animation!=null) {
				activity.slot15Label.startAnimation(activity.slot15Animation);
			} else {
				activity.slot15Label.clearAnimation();
			}
			break;
		case 21:
			activity.slot16Label.setText(activity.slot16Text);
			activity.slot16Label.setTextSize(activity.slot16ScaledSize);
			activity.slot16Label.setTextColor(activity.slot16Color);
			activity.slot16Label.setTypeface(activity.labelTypeface);
			
			activity.slot16Container.setGravity(activity.slot16Gravity);
			activity.slot16Container.setPadding(activity.slot16PaddingLeft, activity.slot16PaddingTop,
					activity.slot16PaddingRight, activity.slot16PaddingBottom);
					
			if(activity.slot16Animation!=null) {
				activity.slot16Label.startAnimation(activity.slot16Animation);
			} else {
				activity.slot16Label.clearAnimation();
			}
			break;
		case 22:
			activity.slot17Label.setText(activity.slot17Text);
			activity.slot17Label.setTextSize(activity.slot17ScaledSize);
			activity.slot17Label.setTextColor(activity.slot17Color);
			activity.slot17Label.setTypeface(activity.labelTypeface);
			
			activity.slot17Container.setGravity(activity.slot17Gravity);
			activity.slot17Container.setPadding(activity.slot17PaddingLeft, activity.slot17PaddingTop,
					activity.slot17PaddingRight, activity.slot17PaddingBottom);
					
			if(activity.slot17Animation!=null) {
				activity.slot17Label.startAnimation(activity.slot17Animation);
			} else {
				activity.slot17Label.clearAnimation();
			}
			break;
		case 23:
			activity.slot18Label.setText(activity.slot18Text);
			activity.slot18Label.setTextSize(activity.slot18ScaledSize);
			activity.slot18Label.setTextColor(activity.slot18Color);
			activity.slot18Label.setTypeface(activity.labelTypeface);
			
			activity.slot18Container.setGravity(activity.slot18Gravity);
			activity.slot18Container.setPadding(activity.slot18PaddingLeft, activity.slot18PaddingTop,
					activity.slot18PaddingRight, activity.slot18PaddingBottom);
					
			if(activity.slot18Animation!=null) {
				activity.slot18Label.startAnimation(activity.slot18Animation);
			} else {
				activity.slot18Label.clearAnimation();
			}
			break;
		case 24:
			activity.slot19Label.setText(activity.slot19Text);
			activity.slot19Label.setTextSize(activity.slot19ScaledSize);
			activity.slot19Label.setTextColor(activity.slot19Color);
			activity.slot19Label.setTypeface(activity.labelTypeface);
			
			activity.slot19Container.setGravity(activity.slot19Gravity);
			activity.slot19Container.setPadding(activity.slot19PaddingLeft, activity.slot19PaddingTop,
					activity.slot19PaddingRight, activity.slot19PaddingBottom);
					
			if(activity.slot19Animation!=null) {
				activity.slot19Label.startAnimation(activity.slot19Animation);
			} else {
				activity.slot19Label.clearAnimation();
			}
			break;
		// arg1 25 is the highest value handled; anything above it is dropped.
		case 25:
			activity.slot20Label.setText(activity.slot20Text);
			activity.slot20Label.setTextSize(activity.slot20ScaledSize);
			activity.slot20Label.setTextColor(activity.slot20Color);
			activity.slot20Label.setTypeface(activity.labelTypeface);
			
			activity.slot20Container.setGravity(activity.slot20Gravity);
			activity.slot20Container.setPadding(activity.slot20PaddingLeft, activity.slot20PaddingTop,
					activity.slot20PaddingRight, activity.slot20PaddingBottom);
					
			if(activity.slot20Animation!=null) {
				activity.slot20Label.startAnimation(activity.slot20Animation);
			} else {
				activity.slot20Label.clearAnimation();
			}
			break;
		}
		
	}
}
