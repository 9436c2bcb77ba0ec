/*
 * Plays Expl0itedActivity under Robolectric on a 480 x 800 screen and checks what a player would
 * see and hear. Time moves by idling the main looper in 16 ms frames, and touches are dispatched
 * between frames. Helpers read private state through reflection: each slot's label text, the
 * SoundPool's playbacks per raw resource, and log lines tagged Ads or Tracker, counted by their
 * text. Before every test, media is set up so that MediaPlayer can open it. Most tests call
 * launch, which runs 100 ms past setup so the first frames are done. The start test steps the
 * lifecycle and looper by hand.
 */
package com.cyrimex.expl0ited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.World;

import graphics.core.Light;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The game as it is played, through Expl0itedActivity and the engine's frame loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameTest {

	private ActivityController<Expl0itedActivity> controller;
	private Expl0itedActivity game;

	@Before
	public void mediaTheDeviceWouldOpen() {
		// Every source opens with a duration of 60000 ms and no preparation delay, so the game's
		// music can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private void launch() {
		controller = Robolectric.buildActivity(Expl0itedActivity.class).setup();
		game = controller.get();
		// About six frames, enough for the loading label to give way to the title.
		run(100);
	}

	private void run(long millis) {
		// Runs every task due within that span while advancing uptime, so 16 ms lets one frame
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Unlike the play command, all the moves are sent with no frame between them.
	 */
	private void drag(float x1, float y1, float x2, float y2, int moves) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= moves; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private Agent agent(String name) {
		return game.physicsEngine.getAgent(name);
	}

	private BallAgent ball1() {
		return (BallAgent) agent("Ball1");
	}

	private String text(int slot) {
		return ((TextView) ReflectionHelpers.getField(game, "slot" + slot + "Label")).getText().toString();
	}

	/**
	 * Sums over several ids, because the game picks one of a set of sounds.
	 */
	private int played(int... rawIds) {
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(game.soundPlayer, "pool"));
		int n = 0;
		for (int id : rawIds) {
			n += pool.getResourcePlaybacks(id).size();
		}
		return n;
	}

	private int logged(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			n += item.msg.contains(text) ? 1 : 0;
		}
		return n;
	}

	private String tileTexture() {
		return ((TileAgent) agent("Tile1")).findStatic("mT").e().a.a;
	}

	/**
	 * Stops as soon as the size drops below the limit, or after maxFrames frames; the caller's
	 * assertions catch the case where the cap is hit.
	 */
	private void runUntilSize(float below, int maxFrames) {
		for (int i = 0; i < maxFrames && ball1().getSize() >= below; i++) {
			run(16);
		}
	}

	@Test
	public void startShowsLoadingThenTitleCountdownAndStoredBest() {
		// The best score is stored before create, so the title reads it as 21.
		RuntimeEnvironment.getApplication().getSharedPreferences("MNG", Context.MODE_PRIVATE).edit().putInt("topscore", 21).commit();
		// Create only, so the agent list and the first ad load can be checked before any frame
		// runs.
		controller = Robolectric.buildActivity(Expl0itedActivity.class).create();
		game = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(19, ((List<?>) ReflectionHelpers.getField(game.physicsEngine, "agents")).size());
		assertSame(game.world, agent("World"));
		assertEquals(1, logged("Ads", "loaded"));
		controller.start().resume();
		// Task by task, so that the label is seen before the first frame replaces it.
		for (int i = 0; i < 10 && text(4).isEmpty(); i++) {
			// Runs one task at a time, at most ten, until the loading label is set.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("Loading Game", text(4));
		assertEquals("", text(1));
		run(100);
		assertEquals("Expl0ited", text(1));
		assertEquals("CountDown:33", text(2));
		assertEquals("Best:21", text(3));
		assertEquals("", text(4));
		// 50 sounds are loaded by the time the title shows.
		assertEquals(50, ((HashMap<?, ?>) ReflectionHelpers.getField(game.soundPlayer, "sounds")).size());
		assertTrue(game.musicPlayer.isPlaying());
		assertTrue(game.musicPlayer.isLooping());
		assertEquals(1, played(R.raw.h1, R.raw.h2));
		assertTrue(agent("MenuBall").isStarted());
		assertFalse(agent("Ball2").isStarted());
	}

	@Test
	public void dragAroundTheCentreTurnsGravityCameraAndTile() {
		launch();
		// A quarter turn of the finger, anticlockwise on screen, turns the rotation three quarters.
		drag(400, 400, 240, 240, 20);
		run(16);
		float r = TouchSteerAgent.rotation;
		assertEquals(1.5 * Math.PI, r, 0.01);
		// The camera's up vector follows the rotation as (cos r, -sin r); the tile's node sits 25
		// away at angle r.
		assertEquals(Math.cos(r), game.scene.d().c.a, 1e-4);
		assertEquals(-Math.sin(r), game.scene.d().c.b, 1e-4);
		assertEquals(25 * Math.cos(r), ((TileAgent) agent("Tile1")).findStatic("mT").w().a, 1e-3);
		assertEquals(25 * Math.sin(r), ((TileAgent) agent("Tile1")).findStatic("mT").w().c, 1e-3);
		float[] before = ball1().getPosition();
		run(500);
		float[] after = ball1().getPosition();
		// Gravity is now (0, 0, -5): the ball falls towards -z only.
		assertTrue(after[2] < before[2] - 0.5f);
		assertTrue(Math.abs(after[0] - before[0]) < 0.5f);
	}

	@Test
	public void theLeadingBallLightsTheWallItTouchesAndShrinks() {
		launch();
		LevelAgent env = (LevelAgent) agent("Env");
		// 4000 ms is about 250 frames, time for Ball1 to reach the wall.
		run(4000);
		// Gravity starts at +x, where plane 0 (button 0, "w6") stands.
		assertTrue(env.isButtonOn(0));
		assertEquals("rgba(255,230,255,255)", env.findStatic("w6").a().toString());
		assertFalse(env.isButtonOn(6));
		assertEquals("rgba(255,0,255,255)", env.findStatic("w9").a().toString());
		assertTrue(ball1().getSize() < 2f);
		assertTrue(tileTexture().startsWith("i"));
		// The first light follows Ball1 over the floor (its x, and its z as -y), a step behind.
		float[] p = ball1().getPosition();
		assertEquals(p[0], game.renderer.getLights().get(0).position.x, 0.3);
		assertEquals(-p[2], game.renderer.getLights().get(0).position.y, 0.3);
		// Staying on the wall is no new press: the button stays on.
		run(1000);
		assertTrue(env.isButtonOn(0));
	}

	@Test
	public void theCentreBallGrowsABallAndTicksOnce() {
		controller = Robolectric.buildActivity(Expl0itedActivity.class).create().start().resume();
		game = controller.get();
		// Before the first frame, aim the gravity at the centre ball from Ball1's place (-12, 0, -8):
		// a finger turn of a third of that angle.
		double aim = Math.atan2(8, 12) / 3;
		drag(400, 400, 240 + 160 * (float) Math.cos(aim), 400 - 160 * (float) Math.sin(aim), 10);
		run(4000);
		// From its starting size of 2, growing once adds 0.05.
		assertEquals(2.05f, ball1().getSize(), 1e-4);
		assertEquals(1, played(R.raw.tick));
	}

	@Test
	public void aShrunkBallLosesAndAMiddleTapRestartsTheBoard() {
		launch();
		// The cap of 2000 frames is about 32 s.
		runUntilSize(0.7f, 2000);
		assertEquals("Too small ball!", text(4));
		assertEquals(1, played(R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4));
		runUntilSize(0.001f, 2000);
		// Three more frames let the loss be shown.
		run(48);
		assertEquals("Try again!", text(4));
		assertEquals("33", text(8));
		assertFalse(ball1().isStarted());
		assertFalse(agent("Gula2").isStarted());
		assertFalse(((LevelAgent) agent("Env")).isButtonOn(0));
		// While the state is 1 two lights circle the centre, 10 away.
		Light top = game.renderer.getLights().get(0);
		assertEquals(10.0, Math.hypot(top.position.x, top.position.y), 0.01);
		// The camera sweeps half a turn, 60 frames, then the game waits for a tap.
		run(1500);
		// Half a turn moves the eye from z 30 to z -30; after the tap, the sweep brings it back to
		// 30.
		assertEquals(-30f, game.scene.d().a.c, 0.01);
		tap(240, 400);
		run(16);
		assertEquals("CountDown:33", text(2));
		assertEquals("", text(4));
		assertEquals(1, logged("Ads", "shown"));
		run(1500);
		assertEquals(30f, game.scene.d().a.c, 0.01);
		assertTrue(ball1().isStarted());
		assertEquals(2f, ball1().getSize(), 0);
		// The restarted ball plays again: it shrinks on the wall.
		run(4000);
		assertTrue(ball1().getSize() < 2f);
	}

	@Test
	public void allTwelveOnCountsDownStoresTheBestAndWins() {
		launch();
		// All twelve buttons are forced on instead of being pressed.
		for (Object b : (List<?>) ReflectionHelpers.getField(agent("Env"), "buttons")) {
			((Button) b).on = true;
		}
		// The countdown drops by one each frame: 33 to 30 in three frames. A default of 33 when
		// reading the stored best shows that 30 was actually written.
		run(3 * 16);
		assertEquals("CountDown:30", text(2));
		assertTrue(agent("Ball2").isStarted());
		assertFalse(agent("Ball3").isStarted());
		assertEquals(30, game.getSharedPreferences("MNG", Context.MODE_PRIVATE).getInt("topscore", 33));
		run(30 * 16);
		assertEquals("CountDown:0", text(2));
		assertEquals("Best:0", text(3));
		assertEquals("WIN!", text(8));
		assertEquals(1, played(R.raw.win));
		assertTrue(agent("Ball11").isStarted());
		assertTrue(ReflectionHelpers.<Boolean>getField(ball1(), "stopped"));
		assertEquals(0, game.getSharedPreferences("MNG", Context.MODE_PRIVATE).getInt("topscore", 33));
		// The camera keeps moving after the win.
		float eye = game.scene.d().a.c;
		run(160);
		assertNotEquals(eye, game.scene.d().a.c, 0.01);
	}

	@Test
	public void tapsOpenTheChannelSendTheAdEventAndLeaveTheTopRightAlone() {
		launch();
		Light top = game.renderer.getLights().get(0);
		// Top left: it opens the channel and reports a click.
		tap(60, 50);
		run(32);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.youtube.com/user/ExampleChannel", intent.getDataString());
		assertEquals(1, logged("Tracker", "action=ClickOn, label=Expl0ited"));
		// The left tap also starts the red fade of the lights.
		assertNotEquals("rgba(255,0,255,255)", top.ambient.toString());
		// A bottom tap reports an ad click.
		tap(240, 780);
		run(16);
		assertEquals(1, logged("Tracker", "action=ClickOn, label=Ad"));
		// Top right starts nothing.
		tap(420, 50);
		run(16);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void aLoadedAdReachesTheWorldAndIsShownOnlyWhileLoaded() {
		launch();
		// A second 100 ms gives a second ad load.
		run(100);
		assertEquals(2, logged("Ads", "loaded"));
		assertEquals(2, logged("Tracker", "action=Load, label=Ad"));
		assertTrue(played(R.raw.a1, R.raw.a2, R.raw.a3) >= 1);
		// Two requests to show, but the ad is shown once, because the first showing uses up the
		// load.
		game.postMessageOne();
		game.postMessageOne();
		run(16);
		assertEquals(1, logged("Ads", "shown"));
	}

	@Test
	public void everyLabelSlotHandsItsOwnLabelItsTextColourFontAndAnimation() throws Exception {
		launch();
		for (int n = 1; n <= 20; n++) {
			// Even slots get an animation and odd ones get none, so a label that takes the wrong
			// slot's animation is caught.
			Animation animation = n % 2 == 0 ? game.transitionAnimation3 : null;
			Expl0itedActivity.class.getMethod("showSlot" + n + "Text", String.class, int.class, Animation.class)
					.invoke(game, "slot " + n, 0xff000000 + n, animation);
		}
		// One frame lets the twenty queued slot messages be handled.
		run(16);
		for (int n = 1; n <= 20; n++) {
			TextView label = ReflectionHelpers.getField(game, "slot" + n + "Label");
			assertEquals("slot " + n, label.getText().toString());
			assertEquals(0xff000000 + n, label.getCurrentTextColor());
			assertSame(game.labelTypeface, label.getTypeface());
			assertSame(n % 2 == 0 ? game.transitionAnimation3 : null, label.getAnimation());
		}
	}

	@Test
	public void soundsPlayAtTheMusicStreamVolume() {
		launch();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// Sound 48 plays R.raw.win; its left volume equals the stream volume of 7 that was just
		// set.
		game.soundPlayer.play(48);
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(game.soundPlayer, "pool"));
		assertEquals(7f, pool.getResourcePlaybacks(R.raw.win).get(0).leftVolume, 0);
	}

	@Test
	public void pauseStopsFramesAndMusicAndAnActivityResultGoesOnWithFreshAgents() {
		launch();
		BallAgent ball = ball1();
		controller.pause().stop();
		assertFalse(game.activated);
		assertFalse(game.musicPlayer.isPlaying());
		float[] before = ball.getPosition();
		run(500);
		// No frames run while paused, so the ball does not move.
		assertEquals(before[0], ball.getPosition()[0], 0);
		controller.restart().resume();
		// The same list is resumed: the music restarts and the ball goes on from where it was.
		assertTrue(game.musicPlayer.isPlaying());
		run(500);
		assertTrue(ball.getPosition()[0] > before[0] + 0.5f);

		World oldWorld = game.world;
		BallAgent oldBall = ball;
		controller.pause().stop();
		// Called while stopped, the result fills the fresh agent list. The next resume then stops
		// the old agents and starts the new ones.
		ReflectionHelpers.callInstanceMethod(game, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 1),
				ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(Intent.class, null));
		controller.restart().resume();
		run(500);
		assertNotSame(oldWorld, game.world);
		assertSame(game.world, agent("World"));
		assertNotSame(oldBall, ball1());
		assertFalse(oldBall.isStarted());
		// The new ball has moved away from its starting x of -12.
		assertTrue(ball1().getPosition()[0] > -12f + 0.1f);
		assertEquals("Expl0ited", text(1));
		assertTrue(game.musicPlayer.isPlaying());
	}
}
