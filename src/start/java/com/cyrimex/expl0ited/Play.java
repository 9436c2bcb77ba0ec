package com.cyrimex.expl0ited;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import graphics.core.Light;
import graphics.scene.NodeGroup;
import graphics.scene.SceneNode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command: runs Expl0itedActivity under Robolectric, the host that stands in for a
 * device, on a 480 x 800 screen, and plays it from the user's input, one line each, read from the
 * file named as the first argument or else from standard input:
 *
 *   drag X1 Y1 X2 Y2 N   finger down at (X1, Y1), N moves to (X2, Y2) a frame apart, finger up
 *   tap X Y              finger down and up at (X, Y)
 *   wait MS              time passes
 *   pause | resume       the activity is paused (and stopped) or resumed
 *
 * After the start and after each line it prints what a person would see and hear: the labels on
 * screen, the sounds played, an intent started, an ad shown, and the scene as the stand-in
 * renderer holds it (active nodes, lights, camera). A line it can't read is reported and skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Play {

	private ActivityController<Expl0itedActivity> controller;
	private Expl0itedActivity activity;
	private final Map<Integer, Integer> soundsHeard = new HashMap<Integer, Integer>();
	private int logsSeen;

	public static void main(String[] args) {
		System.setProperty("play.input", args.length > 0 ? args[0] : "");
		Result result = new JUnitCore().run(Play.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws IOException {
		// What a device would supply: media that MediaPlayer.create can open.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(Expl0itedActivity.class).setup();
		activity = controller.get();
		report("start");
		String file = System.getProperty("play.input", "");
		try (BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
					try {
						act(line.trim().split("\\s+"));
						report(line.trim());
					} catch (RuntimeException e) {
						System.out.println("> " + line.trim() + "\n  can't read this line (" + e + "); skipped");
					}
				}
			}
		}
	}

	private void act(String[] w) {
		if (w[0].equals("drag")) {
			float x1 = Float.parseFloat(w[1]), y1 = Float.parseFloat(w[2]);
			float x2 = Float.parseFloat(w[3]), y2 = Float.parseFloat(w[4]);
			int n = Integer.parseInt(w[5]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			for (int i = 1; i <= n; i++) {
				idle(Expl0itedActivity.FRAME_MILLIS);
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			idle(Expl0itedActivity.FRAME_MILLIS);
		} else if (w[0].equals("tap")) {
			touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			idle(Expl0itedActivity.FRAME_MILLIS);
		} else if (w[0].equals("wait")) {
			idle(Long.parseLong(w[1]));
		} else if (w[0].equals("pause")) {
			controller.pause().stop();
		} else if (w[0].equals("resume")) {
			controller.restart().resume();
			idle(Expl0itedActivity.FRAME_MILLIS);
		} else {
			throw new IllegalArgumentException("unknown command " + w[0]);
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void report(String line) {
		StringBuilder out = new StringBuilder("> " + line + "\n  labels:");
		for (int i = 1; i <= 20; i++) {
			TextView label = ReflectionHelpers.getField(activity, "slot" + i + "Label");
			if (label.getText().length() > 0) {
				out.append(" [" + i + "] \"" + label.getText() + "\"");
			}
		}
		out.append("\n  sounds:");
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity.soundPlayer, "pool"));
		for (Field f : R.raw.class.getFields()) {
			int id = ReflectionHelpers.getStaticField(R.raw.class, f.getName());
			int played = pool.getResourcePlaybacks(id).size();
			int fresh = played - soundsHeard.getOrDefault(id, 0);
			if (fresh > 0) {
				out.append(" " + f.getName() + (fresh > 1 ? " x" + fresh : ""));
				soundsHeard.put(id, played);
			}
		}
		out.append(activity.musicPlayer.isPlaying() ? "; music playing" : "; music paused");
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			out.append("\n  intent: " + intent.getAction() + " " + intent.getData());
		}
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			if (logs.get(logsSeen).tag.equals("Ads") && logs.get(logsSeen).msg.endsWith("shown")) {
				out.append("\n  ad: " + logs.get(logsSeen).msg);
			}
		}
		out.append("\n  scene:");
		for (NodeGroup g : activity.scene.groups) {
			for (SceneNode n : g.isActive() ? g : new NodeGroup()) {
				out.append(String.format(Locale.ROOT, "\n    %-4s at (%.1f, %.1f, %.1f) scale %.2f colour %s%s", n.name,
						n.getCurrentPosition().x + n.w().a, n.getCurrentPosition().y + n.w().b, n.getCurrentPosition().z + n.w().c,
						n.y().a * n.getScale().x, n.a(), n.e().a == null ? "" : " texture " + n.e().a.a));
			}
		}
		for (Light l : activity.renderer.getLights()) {
			out.append("\n    light at " + l.position + " ambient " + l.ambient + " diffuse " + l.diffuse);
		}
		out.append("\n    camera eye " + activity.scene.d().a + " up " + activity.scene.d().c);
		System.out.println(out);
	}
}
