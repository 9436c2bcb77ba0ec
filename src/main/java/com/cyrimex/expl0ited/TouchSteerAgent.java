package com.cyrimex.expl0ited;

import android.view.Display;
import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.HapoEngineActivity;

/**
 * Turns touches into tap flags and steering values. The screen is split by height: the top eighth
 * is split left and right for taps, the middle six eighths drag and steer, and the bottom eighth
 * takes taps. Dirty flags: 1 steering, 2 left tap, 4 right tap, 8 lower tap, 16 middle tap.
 */
public class TouchSteerAgent extends Agent {

	private float lastX;
	private float lastY;
	private float yaw;
	private float pitch;

	private int screenWidth, screenHeight;

	/**
	 * These statics are shared by every instance, and init resets them.
	 */
	public static float tiltDelta = 0.0f;
	public static float rotation = 0.0f;
	public static int scratchA = 0;
	public static int scratchB = 0;
	public static int tapX = 0;
	public static int tapY = 0;
	private float sensitivity = 3.0f;

	/**
	 * Zone bounds are static, so the last instance to run init sets them for all.
	 */
	public static int touchZoneTop, dragZoneTop, dragZoneBottom,
			buttonZoneBottom;

	/**
	 * Radians per pixel of drag. A 100 px drag moves yaw by 0.4.
	 */
	private final float dragFactor = 0.004f;
	private boolean clockwise = true;
	private boolean leftTouchDown = false;
	private boolean rightTouchDown = false;
	private boolean lowerTouchDown = false;
	private boolean dragTouchDown = false;

	public TouchSteerAgent(HapoEngineActivity world, String name, String assetName) {
		super(world, name, assetName);
	}

	@Override
	public void onTouch(MotionEvent event) {

		// Coordinates come from the first pointer only. The pointer count just gates steering.
		int pc = event.getPointerCount();
		float ex = event.getX();
		float ey = event.getY();

		// top zone tap
		if (ey > touchZoneTop && ey < dragZoneTop) {

			// Integer half of the width, so on a 481 px screen x 240 goes right. Because the top
			// test is strict, y 0 never lands in this zone.
			if (ex < screenWidth / 2) {
				// left zone
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A tap needs a DOWN in the same half before the UP. A DOWN on the left with
					// the UP on the right raises no flag.
					leftTouchDown = true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (leftTouchDown) {
						// signalize button tap
						tapX = (int) ex;
						tapY = (int) ey;
						addDirtyFlag(2);
					}
				}
			} else {
				// right zone
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					rightTouchDown = true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (rightTouchDown) {
						// signalize button tap
						tapX = (int) ex;
						tapY = (int) ey;
						addDirtyFlag(4);
					}
				}
			}

		}

		// middle zone drag
		else if (ey >= dragZoneTop && ey < dragZoneBottom) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				dragTouchDown = true;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (dragTouchDown) {
					// signal middle zone tap
					addDirtyFlag(16);
				}
			}

			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// Steering runs only with one pointer. With more, lastX and lastY still update
				// below.
				if (pc == 1) {

					float dx = ex - lastX;
					float dy = ey - lastY;

					// wheel steering

					// use screen center as origin of pivot
					// so A is touch vector and B is its previous position
					float Ax = ex - screenWidth / 2;
					float Bx = lastX - screenWidth / 2;
					float Ay = screenHeight / 2 - ey;
					float By = screenHeight / 2 - lastY;

					// calculate magnitudes, dont allow tiny
					float Amag = (float) Math.sqrt(Math.pow(Ax, 2.0)
							+ Math.pow(Ay, 2.0));
					float Bmag = (float) Math.sqrt(Math.pow(Bx, 2.0)
							+ Math.pow(By, 2.0));
					tiltDelta = 0.0f;
					// Within 50 px of the centre, tiny moves swing the angle wildly, so tiltDelta
					// stays 0 there.
					if (Amag > 50.0f && Bmag > 50.0f) {

						// calculate angle
						// acos of abs value 0-90 ensures two opposite angles
						// become equal (180 and 360)
						// then depending on quadrant add or subtract
						float A2 = (float) Math.acos(Math.abs(Ax) / Amag);
						if (Ax < 0) {
							// left quadrants
							if (Ay < 0) {
								// 3rd quadrant
								A2 += (float) Math.PI;
							} else {
								// 2nd quadrant
								// prevent going through zero and jumping around
								A2 = (float) Math.PI - A2;
							}
						} else {
							// right quadrants
							if (Ay < 0) {
								// 4th quadrant
								// prevent going through zero and jumping around
								A2 = (float) (2.0f * Math.PI) - A2;
							}
						}

						// calculate b angle
						float B2 = (float) Math.acos(Math.abs(Bx) / Bmag);
						if (Bx < 0) {
							// left quadrants
							if (By < 0) {
								// 3rd quadrant
								B2 += (float) Math.PI;
							} else {
								// 2nd quadrant
								// prevent going through zero and jumping around
								B2 = (float) Math.PI - B2;
							}
						} else {
							// right quadrants
							if (By < 0) {
								// 4th quadrant
								// prevent going through zero and jumping around
								B2 = (float) (2.0f * Math.PI) - B2;
							}
						}

						// calculate angle difference
						tiltDelta = A2 - B2;
						// Keeps the difference within ±π. Example: A2 0.1, B2 6.2 gives -6.1, and
						// adding 2π gives 0.18.
						if (tiltDelta > (float) Math.PI) {
							// traversed from 360 to small angle
							tiltDelta = tiltDelta - (float) (2.0f * Math.PI);
						} else if (tiltDelta < -(float) Math.PI) {
							// traversed from small angle to 360
							tiltDelta = tiltDelta + (float) (2.0f * Math.PI);
						}

					}

					// With sensitivity 3, one finger turn around the centre adds three turns to
					// rotation.
					tiltDelta *= sensitivity;

					// init sets clockwise true, and nothing else in this class changes it.
					if (clockwise) {
						// as is
						rotation += tiltDelta;
					} else {
						// reverse
						rotation -= tiltDelta;
					}

					// circular wrap
					if (rotation > (float) (2.0f * Math.PI)) {
						rotation -= (float) (2.0f * Math.PI);
					} else if (rotation < 0.0f) {
						rotation += (float) (2.0f * Math.PI);
					}

					// linear drag
					// no teleports for bad screen input
					if (Math.abs(dx) < screenWidth / 4 && Math.abs(dy) < screenHeight / 4) {
						// drag yaw and pitch
						yaw += dragFactor * dx;
						pitch += dragFactor * dy;
					}

					// yaw wrap
					if (yaw > Math.PI) {
						// Keeps yaw in [-π, π]. One correction is enough for the per-move steps
						// guarded above.
						yaw -= 2.0 * Math.PI;
					}
					if (yaw < -Math.PI) {
						yaw += 2.0 * Math.PI;
					}

					// limit pitch
					if (pitch > Math.PI / 2.1) {
						// Clamps pitch at ±π/2.1 ≈ ±1.496 rad, just short of straight up or down.
						pitch = (float) Math.PI / 2.1f;
					} else if (pitch < -Math.PI / 2.1) {
						pitch = (float) -Math.PI / 2.1f;
					}

				}
			}

			// Every drag-zone event, DOWN and UP included, moves the reference point, so the next
			// MOVE measures from here.
			lastX = ex;
			lastY = ey;

			// tiltDelta is reset only by a one-pointer MOVE, so other drag-zone events after
			// steering raise flag 1 with the last value.
			if (tiltDelta != 0.0f) {
				addDirtyFlag(1);
			}

		}

		// lower zone tap
		else if (ey >= dragZoneBottom && ey < buttonZoneBottom) {

			// lower area buttons
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lowerTouchDown = true;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (lowerTouchDown) {
					// signal lower button tap
					addDirtyFlag(8);
				}
			}

		}

		// Any UP, in any zone or outside them, drops pending left, right, lower and middle taps.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			leftTouchDown = false;
			rightTouchDown = false;
			lowerTouchDown = false;
			dragTouchDown = false;

		}

	}

	@Override
	public void step(long time) {

	}

	@Override
	public void collide() {

	}

	@Override
	public void emptyJointGroup() {

	}

	@Override
	public void update() {

	}

	@Override
	public void onCollide(Agent another) {

		// check world's flags
		if (another.name.equals("World")) {

			// Passes the world's flag 64 on as this agent's pending flag.
			if (hasFlag(another.getChangedFlags(), 64)) {
				addPendingFlag(64);
			}

		}

	}

	@Override
	public void init() {

		yaw = 0.0f;
		pitch = 0.0f;

		// Size is read once here. Zones and the steering pivot derive from it.
		Display display = world.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		tiltDelta = 0.0f;
		rotation = 0.0f;
		scratchA = 0;
		scratchB = 0;
		tapX = 0;
		tapY = 0;

		leftTouchDown = false;
		rightTouchDown = false;
		dragTouchDown = false;

		touchZoneTop = 0;
		dragZoneTop = screenHeight / 8;
		// Divides first. A height of 805 gives 805 / 8 = 100, then 700, not 704.
		dragZoneBottom = screenHeight / 8 * 7;
		buttonZoneBottom = screenHeight;
		
		clockwise = true;

	}

}
