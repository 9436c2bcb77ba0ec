/*
 * Runs the game loop and a text overlay of twenty label slots, all on the main thread. Game code
 * fills a slot's text, colour and animation fields, then posts that slot's code to uiHandler,
 * which is built with a reference to this activity. The layout values set in onCreate (size,
 * gravity, padding) are kept in the same kind of per-slot fields. The private runningAgents
 * remembers which list was last created and started. That lets onResume tell a plain resume, which
 * continues the same agents, from a new list, which gets a fresh scene and renderer.
 */
package com.cyrimex.HapoEngine;

import graphics.core.Renderer;
import graphics.scene.SceneContainer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The engine's activity. onCreate builds the 20 label slots; the game's subclass then adds its
 * agents to physicsEngine. On resume the engine activates a set of agents it has not run yet
 * (create and init, start, update) and runs a frame every FRAME_MILLIS on the main looper, with
 * the clock in ms as time: collide, step, notify collisions, commit flags, shift slots, empty
 * the contact joints, copy poses back. Touches go to every agent between frames. Pausing stops
 * the frames and the music and opens a fresh agent list: if the subclass fills it before the
 * next resume (as after an activity result), the engine runs that set instead of the old one.
 */
public class HapoEngineActivity extends Activity {

	static {
		// Runs once, when the class is initialised, so the native library is loaded before any
		// activity instance exists; if it can't be found, class loading fails with an
		// UnsatisfiedLinkError.
		System.loadLibrary("hapoengine");
	}

	/**
	 * The delay after one frame ends before the next is run, so a frame's own work adds to the
	 * period; the tests and the play command idle the main looper by this amount to let one frame
	 * run.
	 */
	public static final long FRAME_MILLIS = 16;

	public static com.google.android.gms.analytics.j tracker;

	public HapoEngineActivity activity;
	public Agent agent;
	/**
	 * The list the frame loop and touches act on; subclasses add their agents here, and
	 * deactivateEngine swaps in an empty one.
	 */
	public AgentList physicsEngine = new AgentList();
	/**
	 * Replaced, together with scene, only when onResume activates a different list, so the new
	 * agents are created into an empty scene.
	 */
	public Renderer renderer = new Renderer();
	public SceneContainer scene = new SceneContainer();
	public SoundPlayer soundPlayer;
	public MediaPlayer musicPlayer;
	/**
	 * Gates the pause in deactivateEngine and the restart in onResume; while it is true,
	 * musicPlayer must be set.
	 */
	public boolean musicPlaying;
	public Context context;
	/**
	 * True from the end of onResume until deactivateEngine.
	 */
	public boolean activated;
	/**
	 * Target of postMessageZero and postMessageOne; it must be assigned before either is called,
	 * or obtainMessage is called on null.
	 */
	public Handler secondaryHandler;
	public Typeface labelTypeface;
	public com.google.android.gms.analytics.c analyticsInstance;
	public Animation transitionAnimation1, transitionAnimation2, transitionAnimation3,
			transitionAnimation4, transitionAnimation5, transitionAnimation6, transitionAnimation7,
			transitionAnimation8, transitionAnimation9, transitionAnimation10,
			transitionAnimation11, transitionAnimation12, transitionAnimation13,
			transitionAnimation14, transitionAnimation15, transitionAnimation16,
			transitionAnimation17, transitionAnimation18, transitionAnimation19,
			transitionAnimation20, transitionAnimation21, transitionAnimation22;

	/**
	 * One full-screen container per slot, stacked in a FrameLayout, so a later slot is drawn over
	 * an earlier one where they overlap.
	 */
	public LinearLayout slot1Container, slot2Container, slot3Container, slot4Container,
			slot5Container, slot6Container, slot7Container, slot8Container, slot9Container,
			slot10Container, slot11Container, slot12Container, slot13Container, slot14Container,
			slot15Container, slot16Container, slot17Container, slot18Container, slot19Container,
			slot20Container;
	public TextView slot1Label, slot2Label, slot3Label, slot4Label, slot5Label, slot6Label,
			slot7Label, slot8Label, slot9Label, slot10Label, slot11Label, slot12Label, slot13Label,
			slot14Label, slot15Label, slot16Label, slot17Label, slot18Label, slot19Label,
			slot20Label;
	/**
	 * Written by showSlotNText before its message is posted; the values are read when that message
	 * is handled, not when it is sent.
	 */
	public String slot1Text, slot2Text, slot3Text, slot4Text, slot5Text, slot6Text, slot7Text,
			slot8Text, slot9Text, slot10Text, slot11Text, slot12Text, slot13Text, slot14Text,
			slot15Text, slot16Text, slot17Text, slot18Text, slot19Text, slot20Text;
	public int slot1Color, slot2Color, slot3Color, slot4Color, slot5Color, slot6Color, slot7Color,
			slot8Color, slot9Color, slot10Color, slot11Color, slot12Color, slot13Color, slot14Color,
			slot15Color, slot16Color, slot17Color, slot18Color, slot19Color, slot20Color;
	public Animation slot1Animation, slot2Animation, slot3Animation, slot4Animation, slot5Animation,
			slot6Animation, slot7Animation, slot8Animation, slot9Animation, slot10Animation,
			slot11Animation, slot12Animation, slot13Animation, slot14Animation, slot15Animation,
			slot16Animation, slot17Animation, slot18Animation, slot19Animation, slot20Animation;
	/**
	 * Set in onCreate from the display size; this class only stores these layout values.
	 */
	public float slot1ScaledSize, slot2ScaledSize, slot3ScaledSize, slot4ScaledSize,
			slot5ScaledSize, slot6ScaledSize, slot7ScaledSize, slot8ScaledSize, slot9ScaledSize,
			slot10ScaledSize, slot11ScaledSize, slot12ScaledSize, slot13ScaledSize,
			slot14ScaledSize, slot15ScaledSize, slot16ScaledSize, slot17ScaledSize,
			slot18ScaledSize, slot19ScaledSize, slot20ScaledSize;
	public int slot1Gravity, slot2Gravity, slot3Gravity, slot4Gravity, slot5Gravity, slot6Gravity,
			slot7Gravity, slot8Gravity, slot9Gravity, slot10Gravity, slot11Gravity, slot12Gravity,
			slot13Gravity, slot14Gravity, slot15Gravity, slot16Gravity, slot17Gravity,
			slot18Gravity, slot19Gravity, slot20Gravity;
	public int slot1PaddingLeft, slot2PaddingLeft, slot3PaddingLeft, slot4PaddingLeft,
			slot5PaddingLeft, slot6PaddingLeft, slot7PaddingLeft, slot8PaddingLeft,
			slot9PaddingLeft, slot10PaddingLeft, slot11PaddingLeft, slot12PaddingLeft,
			slot13PaddingLeft, slot14PaddingLeft, slot15PaddingLeft, slot16PaddingLeft,
			slot17PaddingLeft, slot18PaddingLeft, slot19PaddingLeft, slot20PaddingLeft;
	public int slot1PaddingTop, slot2PaddingTop, slot3PaddingTop, slot4PaddingTop,
			slot5PaddingTop, slot6PaddingTop, slot7PaddingTop, slot8PaddingTop, slot9PaddingTop,
			slot10PaddingTop, slot11PaddingTop, slot12PaddingTop, slot13PaddingTop,
			slot14PaddingTop, slot15PaddingTop, slot16PaddingTop, slot17PaddingTop,
			slot18PaddingTop, slot19PaddingTop, slot20PaddingTop;
	public int slot1PaddingRight, slot2PaddingRight, slot3PaddingRight, slot4PaddingRight,
			slot5PaddingRight, slot6PaddingRight, slot7PaddingRight, slot8PaddingRight,
			slot9PaddingRight, slot10PaddingRight, slot11PaddingRight, slot12PaddingRight,
			slot13PaddingRight, slot14PaddingRight, slot15PaddingRight, slot16PaddingRight,
			slot17PaddingRight, slot18PaddingRight, slot19PaddingRight, slot20PaddingRight;
	public int slot1PaddingBottom, slot2PaddingBottom, slot3PaddingBottom,
			slot4PaddingBottom, slot5PaddingBottom, slot6PaddingBottom, slot7PaddingBottom,
			slot8PaddingBottom, slot9PaddingBottom, slot10PaddingBottom, slot11PaddingBottom,
			slot12PaddingBottom, slot13PaddingBottom, slot14PaddingBottom, slot15PaddingBottom,
			slot16PaddingBottom, slot17PaddingBottom, slot18PaddingBottom, slot19PaddingBottom,
			slot20PaddingBottom;
	/**
	 * Created in onCreate, so calling a showSlotNText method before onCreate fails on a null
	 * handler.
	 */
	private UiUpdateHandler uiHandler;
	/**
	 * The list that was last created and started, or null before the first onResume;
	 * deactivateEngine leaves it in place so the next resume can return to it.
	 */
	private AgentList runningAgents;
	/**
	 * Frames are posted to the main looper, the same thread that delivers touches, so a frame and
	 * a touch never run at the same time.
	 */
	private final Handler frameHandler = new Handler(Looper.getMainLooper());

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			// Uptime in ms, which stops during deep sleep; under Robolectric it advances only as
			// the test idles the looper.
			long time = SystemClock.uptimeMillis();
			physicsEngine.collideAll();
			physicsEngine.step(time);
			// Delivers the flags committed by the previous frame, so a change set during a step or
			// a touch reaches the other agents one frame later.
			physicsEngine.notifyCollisions();
			// Publishes what was set since the last commit and drops what was published before, so
			// a flag stays visible for one frame.
			physicsEngine.commitFlagsAll();
			// Makes the values stored with this commit's flags readable through getSlotForFlag.
			physicsEngine.shiftSlotsAll();
			// Emptied once per frame, after collideAll and step, so the next collideAll starts
			// from an empty group.
			physicsEngine.emptyJointGroupAll();
			// Runs after step, so the scene shows the poses of this frame's step.
			physicsEngine.syncPositions();
			// Re-posts itself only at the end; removeCallbacks in deactivateEngine breaks the
			// chain, and so does an exception thrown earlier in the frame.
			frameHandler.postDelayed(this, FRAME_MILLIS);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Created before any slot exists, so showSlotNText can be called as soon as onCreate
		// returns.
		uiHandler = new UiUpdateHandler(this);
		FrameLayout root = new FrameLayout(this);
		slot1Container = addSlot(root);
		// The label is the only child addSlot added, so index 0 is it.
		slot1Label = (TextView) slot1Container.getChildAt(0);
		slot2Container = addSlot(root);
		slot2Label = (TextView) slot2Container.getChildAt(0);
		slot3Container = addSlot(root);
		slot3Label = (TextView) slot3Container.getChildAt(0);
		slot4Container = addSlot(root);
		slot4Label = (TextView) slot4Container.getChildAt(0);
		slot5Container = addSlot(root);
		slot5Label = (TextView) slot5Container.getChildAt(0);
		slot6Container = addSlot(root);
		slot6Label = (TextView) slot6Container.getChildAt(0);
		slot7Container = addSlot(root);
		slot7Label = (TextView) slot7Container.getChildAt(0);
		slot8Container = addSlot(root);
		slot8Label = (TextView) slot8Container.getChildAt(0);
		slot9Container = addSlot(root);
		slot9Label = (TextView) slot9Container.getChildAt(0);
		slot10Container = addSlot(root);
		slot10Label = (TextView) slot10Container.getChildAt(0);
		slot11Container = addSlot(root);
		slot11Label = (TextView) slot11Container.getChildAt(0);
		slot12Container = addSlot(root);
		slot12Label = (TextView) slot12Container.getChildAt(0);
		slot13Container = addSlot(root);
		slot13Label = (TextView) slot13Container.getChildAt(0);
		slot14Container = addSlot(root);
		slot14Label = (TextView) slot14Container.getChildAt(0);
		slot15Container = addSlot(root);
		slot15Label = (TextView) slot15Container.getChildAt(0);
		slot16Container = addSlot(root);
		slot16Label = (TextView) slot16Container.getChildAt(0);
		slot17Container = addSlot(root);
		slot17Label = (TextView) slot17Container.getChildAt(0);
		slot18Container = addSlot(root);
		slot18Label = (TextView) slot18Container.getChildAt(0);
		slot19Container = addSlot(root);
		slot19Label = (TextView) slot19Container.getChildAt(0);
		slot20Container = addSlot(root);
		slot20Label = (TextView) slot20Container.getChildAt(0);
		setContentView(root);
		// Pixel size of the default display; every padding below is a fraction of it, computed
		// once here and not updated after a rotation.
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		slot1ScaledSize = 40;
		slot1Gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// On a 480 x 800 screen: 800 / 8 = 100 px from the top.
		slot1PaddingTop = h / 8;
		slot2ScaledSize = 20;
		slot2Gravity = Gravity.LEFT | Gravity.TOP;
		// On 480 x 800: 480 / 32 = 15 px in from the left and 800 / 32 = 25 px down, mirrored on
		// the right by slot 3.
		slot2PaddingLeft = w / 32;
		slot2PaddingTop = h / 32;
		slot3ScaledSize = 20;
		slot3Gravity = Gravity.RIGHT | Gravity.TOP;
		slot3PaddingTop = h / 32;
		slot3PaddingRight = w / 32;
		slot4ScaledSize = 28;
		slot4Gravity = Gravity.CENTER;
		slot5ScaledSize = 20;
		slot5Gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		slot5PaddingTop = h / 4;
		slot6ScaledSize = 24;
		slot6Gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		slot7ScaledSize = 24;
		slot7Gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		slot8ScaledSize = 36;
		slot8Gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// On 800 px: 160 px up from the bottom.
		slot8PaddingBottom = h / 5;
		slot9ScaledSize = 16;
		slot9Gravity = Gravity.LEFT | Gravity.TOP;
		slot9PaddingLeft = w / 10;
		// Slots 9 to 14 form a left column, 48 px in on a 480 px width, with rows starting at h /
		// 4 and spaced h / 12 apart. Each term is divided separately, so on 800 px the rows are
		// 200, 266, 333, 400, 466 and 533.
		slot9PaddingTop = h / 4 + 0 * h / 12;
		slot10ScaledSize = 16;
		slot10Gravity = Gravity.LEFT | Gravity.TOP;
		slot10PaddingLeft = w / 10;
		slot10PaddingTop = h / 4 + 1 * h / 12;
		slot11ScaledSize = 16;
		slot11Gravity = Gravity.LEFT | Gravity.TOP;
		slot11PaddingLeft = w / 10;
		slot11PaddingTop = h / 4 + 2 * h / 12;
		slot12ScaledSize = 16;
		slot12Gravity = Gravity.LEFT | Gravity.TOP;
		slot12PaddingLeft = w / 10;
		slot12PaddingTop = h / 4 + 3 * h / 12;
		slot13ScaledSize = 16;
		slot13Gravity = Gravity.LEFT | Gravity.TOP;
		slot13PaddingLeft = w / 10;
		slot13PaddingTop = h / 4 + 4 * h / 12;
		slot14ScaledSize = 16;
		slot14Gravity = Gravity.LEFT | Gravity.TOP;
		slot14PaddingLeft = w / 10;
		slot14PaddingTop = h / 4 + 5 * h / 12;
		slot15ScaledSize = 16;
		// Slots 15 to 20 mirror that column on the right, on the same rows.
		slot15Gravity = Gravity.RIGHT | Gravity.TOP;
		slot15PaddingTop = h / 4 + 0 * h / 12;
		slot15PaddingRight = w / 10;
		slot16ScaledSize = 16;
		slot16Gravity = Gravity.RIGHT | Gravity.TOP;
		slot16PaddingTop = h / 4 + 1 * h / 12;
		slot16PaddingRight = w / 10;
		slot17ScaledSize = 16;
		slot17Gravity = Gravity.RIGHT | Gravity.TOP;
		slot17PaddingTop = h / 4 + 2 * h / 12;
		slot17PaddingRight = w / 10;
		slot18ScaledSize = 16;
		slot18Gravity = Gravity.RIGHT | Gravity.TOP;
		slot18PaddingTop = h / 4 + 3 * h / 12;
		slot18PaddingRight = w / 10;
		slot19ScaledSize = 16;
		slot19Gravity = Gravity.RIGHT | Gravity.TOP;
		slot19PaddingTop = h / 4 + 4 * h / 12;
		slot19PaddingRight = w / 10;
		slot20ScaledSize = 16;
		slot20Gravity = Gravity.RIGHT | Gravity.TOP;
		slot20PaddingTop = h / 4 + 5 * h / 12;
		slot20PaddingRight = w / 10;
	}

	// One full-screen container a slot, holding its label; gravity and padding place the label.
	private LinearLayout addSlot(FrameLayout root) {
		LinearLayout container = new LinearLayout(this);
		container.addView(new TextView(this));
		// MATCH_PARENT makes each container fill the screen, so a label's gravity and padding
		// place it relative to the whole screen.
		root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return container;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No new agents were added after deactivateEngine, so this is an ordinary resume and the
		// running list is restored with its state intact.
		if (runningAgents != null && physicsEngine.agents.isEmpty()) {
			physicsEngine = runningAgents;
		}
		// True on the first resume, when runningAgents is still null, and when the subclass filled
		// the fresh list while paused.
		if (physicsEngine != runningAgents) {
			if (runningAgents != null) {
				// The old agents are stopped and its music player released before the new list is
				// built; musicPlayer must not be null here.
				runningAgents.stopAll();
				musicPlayer.release();
				scene = new SceneContainer();
				renderer = new Renderer();
			}
			runningAgents = physicsEngine;
			// Creates into the current scene, which is a new one whenever an old list was
			// replaced.
			physicsEngine.createAll(scene);
			physicsEngine.startEnabled();
			physicsEngine.updateAll();
		} else if (musicPlaying) {
			musicPlayer.start();
		}
		activated = true;
		// The first frame runs one FRAME_MILLIS after the resume.
		frameHandler.postDelayed(frame, FRAME_MILLIS);
	}

	/**
	 * Stops the loop but keeps runningAgents, so onResume can still pick between continuing it and
	 * starting a new set.
	 */
	public void deactivateEngine() {
		activated = false;
		frameHandler.removeCallbacks(frame);
		if (musicPlaying) {
			musicPlayer.pause();
		}
		// Touches that arrive before the next resume reach this empty list, not the paused agents.
		physicsEngine = new AgentList();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		physicsEngine.onTouch(e);
		// Consuming every event keeps the rest of the gesture (moves and the final up) coming to
		// this activity.
		return true;
	}

	public void postMessageZero() {
		send(secondaryHandler, 0);
	}

	public void postMessageOne() {
		send(secondaryHandler, 1);
	}

	// Both handlers read only arg1.
	private static void send(Handler handler, int arg1) {
		// obtainMessage takes a pooled message already targeted at this handler, so sendMessage
		// delivers it there.
		Message m = handler.obtainMessage();
		m.arg1 = arg1;
		handler.sendMessage(m);
	}

	/**
	 * The fields are written before the message is sent. If a slot is set twice before its message
	 * is handled, both messages show the last values.
	 */
	public void showSlot1Text(String text, int color, Animation animation) {
		slot1Text = text;
		slot1Color = color;
		slot1Animation = animation;
		send(uiHandler, 0);
	}

	public void showSlot2Text(String text, int color, Animation animation) {
		slot2Text = text;
		slot2Color = color;
		slot2Animation = animation;
		send(uiHandler, 1);
	}

	public void showSlot3Text(String text, int color, Animation animation) {
		slot3Text = text;
		slot3Color = color;
		slot3Animation = animation;
		send(uiHandler, 2);
	}

	public void showSlot4Text(String text, int color, Animation animation) {
		slot4Text = text;
		slot4Color = color;
		slot4Animation = animation;
		send(uiHandler, 3);
	}

	public void showSlot5Text(String text, int color, Animation animation) {
		slot5Text = text;
		slot5Color = color;
		slot5Animation = animation;
		send(uiHandler, 4);
	}

	public void showSlot6Text(String text, int color, Animation animation) {
		slot6Text = text;
		slot6Color = color;
		slot6Animation = animation;
		send(uiHandler, 5);
	}

	public void showSlot7Text(String text, int color, Animation animation) {
		slot7Text = text;
		slot7Color = color;
		slot7Animation = animation;
		send(uiHandler, 6);
	}

	public void showSlot8Text(String text, int color, Animation animation) {
		slot8Text = text;
		slot8Color = color;
		slot8Animation = animation;
		send(uiHandler, 7);
	}

	public void showSlot9Text(String text, int color, Animation animation) {
		slot9Text = text;
		slot9Color = color;
		slot9Animation = animation;
		// The codes are not contiguous: slots 1 to 8 send 0 to 7, slots 9 to 14 send 10 to 15, and
		// slots 15 to 20 send 20 to 25. The handler must use the same mapping.
		send(uiHandler, 10);
	}

	public void showSlot10Text(String text, int color, Animation animation) {
		slot10Text = text;
		slot10Color = color;
		slot10Animation = animation;
		send(uiHandler, 11);
	}

	public void showSlot11Text(String text, int color, Animation animation) {
		slot11Text = text;
		slot11Color = color;
		slot11Animation = animation;
		send(uiHandler, 12);
	}

	public void showSlot12Text(String text, int color, Animation animation) {
		slot12Text = text;
		slot12Color = color;
		slot12Animation = animation;
		send(uiHandler, 13);
	}

	public void showSlot13Text(String text, int color, Animation animation) {
		slot13Text = text;
		slot13Color = color;
		slot13Animation = animation;
		send(uiHandler, 14);
	}

	public void showSlot14Text(String text, int color, Animation animation) {
		slot14Text = text;
		slot14Color = color;
		slot14Animation = animation;
		send(uiHandler, 15);
	}

	public void showSlot15Text(String text, int color, Animation animation) {
		slot15Text = text;
		slot15Color = color;
		slot15Animation = animation;
		send(uiHandler, 20);
	}

	public void showSlot16Text(String text, int color, Animation animation) {
		slot16Text = text;
		slot16Color = color;
		slot16Animation = animation;
		send(uiHandler, 21);
	}

	public void showSlot17Text(String text, int color, Animation animation) {
		slot17Text = text;
		slot17Color = color;
		slot17Animation = animation;
		send(uiHandler, 22);
	}

	public void showSlot18Text(String text, int color, Animation animation) {
		slot18Text = text;
		slot18Color = color;
		slot18Animation = animation;
		send(uiHandler, 23);
	}

	public void showSlot19Text(String text, int color, Animation animation) {
		slot19Text = text;
		slot19Color = color;
		slot19Animation = animation;
		send(uiHandler, 24);
	}

	public void showSlot20Text(String text, int color, Animation animation) {
		slot20Text = text;
		slot20Color = color;
		slot20Animation = animation;
		send(uiHandler, 25);
	}
}
