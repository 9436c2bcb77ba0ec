/*
 * Checks the agent list's rules with small Probe agents, which record their steps and the
 * collisions they hear in the shared list heard. The touch, steering and colour tests instead use
 * one Expl0itedActivity, built on first use. The list tests call commitFlagsAll, shiftSlotsAll,
 * notifyCollisions and step by hand, with no frame loop. Each touch test first lets one 16 ms
 * frame run on the main looper, so the flags it then reads come from its own gesture. Button tests
 * build a Button with a null first argument and call tick directly.
 */
package com.cyrimex.expl0ited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.AgentList;

import graphics.scene.SceneNode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules the game rests on: flags and slots, the agent list's order, touch zones, buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EngineRulesTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty record.
	 */
	private final List<String> heard = new ArrayList<String>();

	/** An agent of the game's plainest kind whose flags and slots the test sets. */
	private class Probe extends IdleAgent {
		/**
		 * started decides whether start() is called; the tests below show that unstarted agents
		 * publish no flags and send no collisions.
		 */
		Probe(String name, boolean started) {
			super(null, name, "");
			if (started) {
				start();
			}
		}

		@Override
		public void step(long time) {
			heard.add("step " + name);
		}

		@Override
		public void onCollide(Agent a) {
			heard.add(name + " hears " + a.name + " " + a.getChangedFlags());
		}

		/**
		 * Gives the test a way to call setSlot, which stores the value and marks the flag pending.
		 */
		void slot(int flag, int value) {
			setSlot(flag, value);
		}
	}

	private AgentList list(Agent... agents) {
		AgentList list = new AgentList();
		for (Agent a : agents) {
			list.addAgent(a);
		}
		return list;
	}

	@Test
	public void slotsAndPendingFlagsAreSeenOnlyAfterTheNextCommitAndShift() {
		Probe p = new Probe("P", true);
		AgentList list = list(p);
		p.slot(1, 5);
		p.slot(3, 7);
		// Nothing is visible before the commit: flags read 0 and slots answer -1.
		assertEquals(0, p.getChangedFlags());
		assertEquals(-1, p.getSlotForFlag(1));
		list.commitFlagsAll();
		list.shiftSlotsAll();
		// Flag 3 marks bits 1 and 2 but stores nothing, and no slot answers a combined flag.
		assertEquals(3, p.getChangedFlags());
		assertEquals(5, p.getSlotForFlag(1));
		assertEquals(-1, p.getSlotForFlag(2));
		assertEquals(-1, p.getSlotForFlag(3));
		// A second round with nothing new set clears both the flags and the stored value.
		list.commitFlagsAll();
		list.shiftSlotsAll();
		assertEquals(0, p.getChangedFlags());
		assertEquals(-1, p.getSlotForFlag(1));
	}

	@Test
	public void dirtyFlagsLastUntilTheCommitAndAnAgentNotStartedKeepsItsOwn() {
		Probe started = new Probe("S", true);
		Probe idle = new Probe("I", false);
		AgentList list = list(started, idle);
		started.slot(16, 1);
		idle.slot(16, 1);
		list.commitFlagsAll();
		assertEquals(16, started.getChangedFlags());
		// The idle probe's pending flag is not committed, so it reads 0.
		assertEquals(0, idle.getChangedFlags());
		list.commitFlagsAll();
		assertEquals(0, started.getChangedFlags());
	}

	@Test
	public void collisionsReachEveryOtherAgentOnlyFromStartedChangedOnes() {
		Probe a = new Probe("A", true);
		Probe b = new Probe("B", false);
		Probe c = new Probe("C", true);
		AgentList list = list(a, b, c);
		a.slot(4, 0);
		b.slot(8, 0);
		// Commit only, with no shift, because notifyCollisions reads flags and not slots.
		a.commitFlags();
		b.commitFlags();
		list.notifyCollisions();
		// B is not started but still hears A; its own flag 8 is sent to no one. A does not hear
		// itself, and C, which is started, sends nothing because it has no change.
		assertEquals(Arrays.asList("B hears A 4", "C hears A 4"), heard);
	}

	@Test
	public void theFirstAgentStepsLastAndEvenWhenNotStarted() {
		AgentList list = list(new Probe("W", false), new Probe("X", true), new Probe("Y", false), new Probe("Z", true));
		list.step(0);
		// Y is skipped because it is not started. W is first in the list and steps last even
		// though it is not started.
		assertEquals(Arrays.asList("step X", "step Z", "step W"), heard);
		assertEquals("Y", list.getAgent("Y").name);
	}

	// Touches reach TouchSteerAgent through the game, on a 480 x 800 screen.
	private Expl0itedActivity game;

	private Agent controls() {
		if (game == null) {
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
			game = Robolectric.buildActivity(Expl0itedActivity.class).setup().get();
		}
		// A frame commits, so that the flags read after it are this touch's alone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		// Looked up again after each frame, by name.
		return game.physicsEngine.getAgent("Controls");
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private int tapFlags(float downX, float downY, float upX, float upY) {
		Agent controls = controls();
		touch(MotionEvent.ACTION_DOWN, downX, downY);
		touch(MotionEvent.ACTION_UP, upX, upY);
		// Bit 64 may be the ad's, passed on by TouchSteerAgent.
		return controls.getChangedFlags() & ~64;
	}

	@Test
	public void eachZoneRaisesItsOwnTapAndATapNeedsItsDownInTheSameHalf() {
		// Top zone, left of x 240, raises 2; from x 240 on it raises 4. The middle raises 16 and
		// the bottom raises 8.
		assertEquals(2, tapFlags(100, 50, 100, 50));
		assertEquals(4, tapFlags(240, 50, 240, 50));
		assertEquals(16, tapFlags(240, 400, 240, 400));
		assertEquals(8, tapFlags(240, 750, 240, 750));
		assertEquals(0, tapFlags(100, 50, 400, 50));
		// y 0 is in no zone; 700 (7/8 of 800) is already the lower zone.
		assertEquals(0, tapFlags(100, 0, 100, 0));
		assertEquals(8, tapFlags(100, 700, 100, 700));
		// Any finger up drops a pending top tap.
		Agent controls = controls();
		touch(MotionEvent.ACTION_DOWN, 100, 50);
		touch(MotionEvent.ACTION_UP, 240, 400);
		touch(MotionEvent.ACTION_UP, 100, 50);
		// Bit 2 is checked alone, since the up in the middle may raise its own bit.
		assertFalse((controls.getChangedFlags() & 2) != 0);
	}

	/**
	 * Starts on the circle at angle 0 around the screen centre (240, 400). Because y is
	 * subtracted, positive turns go anticlockwise on screen.
	 */
	private void circle(float radius, double turns, int moves) {
		touch(MotionEvent.ACTION_DOWN, 240 + radius, 400);
		for (int i = 1; i <= moves; i++) {
			double a = 2 * Math.PI * turns * i / moves;
			touch(MotionEvent.ACTION_MOVE, 240 + radius * (float) Math.cos(a), 400 - radius * (float) Math.sin(a));
		}
	}

	@Test
	public void steeringTurnsThreeTimesTheFingerWrapsAndIgnoresTheCentre() {
		Agent controls = controls();
		circle(150, 0.25, 10);
		// A quarter turn of the finger times three: 0.75 turns, or 1.5π.
		assertEquals(0.75 * 2 * Math.PI, TouchSteerAgent.rotation, 1e-3);
		// Bit 1 is raised while steering.
		assertEquals(1, controls.getChangedFlags() & 1);
		touch(MotionEvent.ACTION_UP, 240, 250);
		// Back a half turn: 0.75 - 1.5 turns wraps to a quarter turn.
		controls = controls();
		circle(150, -0.5, 20);
		assertEquals(0.25 * 2 * Math.PI, TouchSteerAgent.rotation, 1e-3);
		touch(MotionEvent.ACTION_UP, 240, 250);
		// Within 50 px of the centre nothing turns.
		controls();
		// Radius 40 keeps the finger inside the 50 px dead zone.
		circle(40, 0.25, 10);
		assertEquals(0.25 * 2 * Math.PI, TouchSteerAgent.rotation, 1e-3);
		assertEquals(0f, TouchSteerAgent.tiltDelta, 0);
	}

	@Test
	public void theWorldsPaletteRecoloursTheLitBallSceneAndPassesTheUnlitOne() {
		controls();
		Probe world = new Probe("World", true);
		AgentList list = list(world);
		// Flag 512 with value 0 on an agent named World, committed and shifted so that its
		// collisions can read it.
		world.slot(512, 0);
		list.commitFlagsAll();
		list.shiftSlotsAll();
		// Gula2 goes first and must leave the light alone, so the red seen after Gula can only
		// come from Gula.
		game.physicsEngine.getAgent("Gula2").onCollide(world);
		game.physicsEngine.getAgent("Gula").onCollide(world);
		assertEquals("rgba(255,0,0,255)", game.renderer.getLights().get(0).ambient.toString());
	}

	private Button button() {
		return new Button(null, new SceneNode());
	}

	@Test
	public void mirrorModeFollowsThePressAndToggleModeFlipsOnlyOnANewPress() {
		Button b = button();
		// Mode 1 mirrors the press: on while pressed, off when released.
		b.mode = 1;
		b.pressed = true;
		b.tick();
		assertTrue(b.on);
		b.pressed = false;
		b.tick();
		assertFalse(b.on);

		b = button();
		// The on colour is shown by the sprite when the button turns on, and the sprite's y().b
		// then reads 1.5.
		b.setOnColor(255, 230, 255);
		b.mode = 2;
		b.pressed = true;
		b.tick();
		assertTrue(b.on);
		assertEquals("rgba(255,230,255,255)", b.sprite.a().toString());
		assertEquals(1.5f, b.sprite.y().b, 0);
		// A press held over a second tick does not flip it.
		b.tick();
		assertTrue(b.on);
		b.pressed = false;
		b.tick();
		b.pressed = true;
		b.tick();
		// A release followed by a new press flips it back off.
		assertFalse(b.on);
	}

	@Test
	public void latchModeStaysOnIdleKeepsOnAndResetClearsAll() {
		Button b = button();
		// Mode 3 latches: it stays on after the release.
		b.mode = 3;
		b.pressed = true;
		b.tick();
		b.pressed = false;
		b.tick();
		assertTrue(b.on);
		b.setIdle();
		assertTrue(b.on);
		// setIdle keeps the button on but sets the sprite's w().b to 0.
		assertEquals(0f, b.sprite.w().b, 0);
		b.setOffColor(255, 0, 255);
		// reset clears the mode, the on state and the off colour, so the next tick shows black.
		b.reset();
		assertFalse(b.on);
		assertEquals(0, b.mode);
		assertEquals(0, b.offR);
		b.tick();
		assertEquals("rgba(0,0,0,255)", b.sprite.a().toString());
	}
}
