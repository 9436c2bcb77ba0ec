/*
 * Drives the game's agents against a fresh World in each test: agents read OBJ models into one
 * shared scene, then frames of collision and stepping move their bodies, and the tests check
 * places, contact ids, joint angles and node data. Agents are started through create, init, start
 * and update in that order. Each frame runs the world's collision, then each listed agent's
 * collision, then a step and an emptying of the joint group. The tests expect body and joint ids
 * to count up from 0 within each new world.
 */
package com.cyrimex.expl0ited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.HapoEngineActivity;
import com.cyrimex.HapoEngine.World;

import graphics.math.Vector3;
import graphics.scene.NodeGroup;
import graphics.scene.SceneContainer;
import graphics.scene.SceneNode;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The native physics and the models, through World and the game's agents. */
@RunWith(RobolectricTestRunner.class)
public class PhysicsTest {

	/**
	 * Joined with a raw resource name, this gives the "package:raw/name" id that the model loader
	 * resolves with getIdentifier.
	 */
	private static final String RAW = "com.cyrimex.expl0ited:raw/";

	private final Resources app = RuntimeEnvironment.getApplication().getResources();
	/**
	 * Shared by every agent a test starts, so the last group in it belongs to the most recently
	 * started model, which the scene-group check relies on.
	 */
	private final SceneContainer scene = new SceneContainer();
	private World world;

	// The engine, as far as agents use it here: the resources that models are read from.
	private HapoEngineActivity engine(final Resources resources) {
		// Overrides only getResources, so an agent reads its models from whichever Resources the
		// test passes in.
		return new HapoEngineActivity() {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	/**
	 * Returns the same agent so a test can start it and keep it in one expression.
	 */
	private <T extends Agent> T started(T agent) {
		agent.create(scene);
		agent.init();
		agent.start();
		agent.update();
		return agent;
	}

	private BallAgent ball(float x, float z) {
		BallAgent b = new BallAgent(engine(app), "Ball", 0, RAW + "ball_obj");
		// The offset is set before start, and a restart returns the body to it: the id test sees z
		// back at 0 after stop and start.
		b.setOffset(x, 0, z);
		return started(b);
	}

	private void frames(int n, Agent... agents) {
		for (int i = 0; i < n; i++) {
			world.collide();
			for (Agent a : agents) {
				a.collide();
			}
			// The step is given 0, and the joint group is emptied after it in every frame.
			world.step(0);
			world.emptyJointGroup();
		}
	}

	@Before
	public void newWorld() {
		// A new world per test is what lets each test expect its first body to get id 0.
		world = new World(engine(app), "World", "");
		world.init();
	}

	@Test
	public void aBallFallsWithGravityAndStopsAtTheWallPlaneItTouches() {
		LevelAgent env = started(new LevelAgent(engine(app), "Env", RAW + "steny_obj"));
		BallAgent b = ball(0, 0);
		int id = b.getBodyIdByName("pM");
		world.setGravity(1, 0, 0, 5);
		frames(30);
		// After 30 frames the ball has moved along +x but still touches nothing, so contact is -1;
		// touching the wall plane later gives -2.
		assertTrue(b.getPosition()[0] > 0.3f);
		assertEquals(-1, b.jdIsContact(id));
		frames(300);
		// Plane 0 stands 20 out on +x; the ball's radius is 1.
		assertEquals(19f, b.getPosition()[0], 0.05);
		assertEquals(0f, b.getPosition()[2], 0.01);
		assertEquals(-2, b.jdIsContact(id));
		assertEquals(1, b.jdIsCollideWall(id));
		// The pose matrix is in OpenGL's column order: the place is in 12, 13, 14.
		b.syncPositions();
		assertEquals(b.getPosition()[0], b.findBody("pM").matrixBuffer.get(12), 1e-4);
		assertEquals(1f, b.findBody("pM").matrixBuffer.get(15), 0);
		assertNotNull(env.findStatic("w6"));
	}

	@Test
	public void theTwelvePlanesFaceInwardAndHoldABallEveryWay() {
		started(new LevelAgent(engine(app), "Env", RAW + "steny_obj"));
		BallAgent b = ball(-12, 12);
		for (int k = 0; k < 12; k++) {
			// Angles are 30 degrees apart plus 0.2 rad; for example k = 3 gives pi/2 + 0.2,
			// pulling mostly toward +z.
			double r = k * Math.PI / 6 + 0.2;
			world.setGravity((float) Math.cos(r), 0, (float) Math.sin(r), 5);
			frames(200);
			float[] p = b.getPosition();
			// Inside the ring; in a corner the walls are 20.7 out.
			assertTrue(Math.hypot(p[0], p[2]) < 20);
			assertTrue(Math.hypot(p[0], p[2]) > 17);
		}
	}

	@Test
	public void touchingBodiesReportEachOthersIdAndAFarOneNone() {
		BallAgent a = ball(0, 0);
		// The centres are 1.9 apart and each radius is 1, so the balls overlap by 0.1 and one
		// frame reports each other's id.
		BallAgent b = ball(1.9f, 0);
		BallAgent far = ball(10, 0);
		frames(1);
		assertEquals(1, a.jdIsContact(0));
		assertEquals(0, b.jdIsContact(1));
		assertEquals(-1, far.jdIsContact(2));
	}

	@Test
	public void idsGoInOrderAreNeverReusedAndARemovedOneKeepsItsPose() {
		BallAgent a = ball(0, 0);
		BallAgent b = ball(5, 0);
		assertEquals(0, a.getBodyIdByName("pM"));
		assertEquals(1, b.getBodyIdByName("pM"));
		world.setGravity(0, 0, 1, 5);
		frames(20);
		float z = a.getPosition()[2];
		// Stopping removes the body, yet jGetPosition(0) still returns its last pose; restarting
		// gives the next id, 2, because ids are not reused.
		a.stop();
		frames(20);
		assertEquals(z, a.jGetPosition(0)[2], 0);
		assertEquals(-1, a.jdIsContact(0));
		a.start();
		assertEquals(2, a.getBodyIdByName("pM"));
		assertEquals(0f, a.getPosition()[2], 0);
	}

	@Test
	public void aBodyFixedToTheEnvironmentStaysPutWhileAFreeOneFalls() {
		IdleAgent centre = started(new IdleAgent(engine(app), "MenuBall", RAW + "ballmenu_obj"));
		// Fixed after it is started; as the first body it has id 0, which the check on its
		// position reads.
		centre.fixInPlace();
		BallAgent free = ball(-10, 0);
		world.setGravity(0, 0, 1, 5);
		frames(60);
		assertEquals(0f, centre.jGetPosition(0)[2], 1e-3);
		assertTrue(free.getPosition()[2] > 1f);
	}

	@Test
	public void modelNodesSortByKindAndTheMeshTakesItsBodysId() {
		LevelAgent env = started(new LevelAgent(engine(app), "Env", RAW + "steny_obj"));
		BallAgent b = ball(0, 0);
		assertNotNull(env.findStatic("w14"));
		assertNull(env.findBody("w14"));
		assertNotNull(b.findBody("pM"));
		assertNull(b.findBody("pB"));
		assertNull(b.findStatic("pM"));
		// A wall's extents are its inward normal times its distance: w1 is plane 1, at 30 degrees.
		Vector3 e = env.findStatic("w1").extents;
		// Plane 1's centre is 20 out at 30 degrees, about (17.32, 10), so its extents are about
		// (-17.32, -10).
		assertEquals(-20 * Math.cos(Math.PI / 6), e.x, 1e-3);
		assertEquals(-20 * Math.sin(Math.PI / 6), e.z, 1e-3);
		assertEquals(0, b.getBodyIdByName("pM"));
		// A model not read as a physics file goes into the scene whole, shown while started.
		Joints whole = new Joints();
		// With false the model is put into the scene whole as one group, which start shows and
		// stop hides.
		whole.setFromFile(false);
		started(whole);
		NodeGroup shown = scene.groups.get(scene.groups.size() - 1);
		assertTrue(shown.isActive());
		whole.stop();
		assertFalse(shown.isActive());
	}

	/** The game's plainest agent on the test model joints.obj, reading a joint's angle. */
	private class Joints extends IdleAgent {
		Joints() {
			// Every name resolves to id 1, and every raw read opens /joints.obj from the test
			// classpath, so the name "joints" always finds that file.
			super(engine(new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
				@Override
				public int getIdentifier(String name, String type, String pkg) {
					return 1;
				}

				@Override
				public InputStream openRawResource(int id) {
					return PhysicsTest.class.getResourceAsStream("/joints.obj");
				}
			}), "Joints", "joints");
		}

		SceneNode node(String name) {
			// Reads the agent's private "model" group by reflection and looks up a node by name.
			return ReflectionHelpers.<NodeGroup>getField(this, "model").find(name);
		}

		int angle(String joint) {
			// A joint node's bodyId holds its joint id, as the hinge's 0 and the cross's 1 show.
			return jdGetJointAngle(node(joint).bodyId, 0);
		}
	}

	@Test
	public void aModelWithAHingeAndAUniversalJointRegistersBothAndTheHingeTurns() {
		Joints joints = started(new Joints());
		assertEquals(0, joints.node("hinge").bodyId);
		assertEquals(1, joints.node("cross").bodyId);
		assertEquals(0, joints.node("hinge").angle1);
		assertEquals(0, joints.node("hingeMesh").bodyId);
		// Gravity along -y swings the arm, so the hinge angle leaves 0 but stays within 90.
		world.setGravity(0, -1, 0, 5);
		frames(40);
		joints.syncPositions();
		int angle = joints.angle("hinge");
		assertNotEquals(0, angle);
		assertTrue(Math.abs(angle) <= 90);
		Vector3 anchor = joints.node("hingeMesh").getCurrentPosition();
		// The hinge's mesh stays at its anchor, (1, 0) in x and y, while the arm mesh drops below
		// -0.1.
		assertEquals(1f, anchor.x, 0.01);
		assertEquals(0f, anchor.y, 0.01);
		assertTrue(joints.findBody("armMesh").getCurrentPosition().y < -0.1f);
		// A joint with no rotation keeps the unit x axis, and a vertex at its node's position stays.
		Vector3 axis = new Vector3(1, 0, 0);
		Vector3 centre = new Vector3();
		joints.rotateVector(axis, new Vector3());
		joints.rotateVector(centre, joints.node("hinge").rotation);
		assertEquals(1f, axis.x, 1e-6);
		assertEquals(0f, Math.abs(axis.y) + Math.abs(axis.z), 1e-6);
		assertEquals(0f, Math.abs(centre.x) + Math.abs(centre.y) + Math.abs(centre.z), 1e-6);
	}
}
