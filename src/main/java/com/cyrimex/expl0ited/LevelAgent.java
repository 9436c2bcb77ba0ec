/*
 * Turns ball contacts into presses on twelve buttons and runs the current level's puzzle each
 * engine step. onCollide sets pressed on the Button for each of the low twelve bits set in a
 * changed Ball agent's wall-collision mask; step reads those flags and clears all twelve at its
 * end, so a press counts only for the next step. Level 0 lets each button run its own mode via
 * tick; levels 1 to 6 match presses against a fixed order, and levels 2, 4 and 6 restart on a
 * wrong press. Controls collisions show text slots, World flag 4 switches every button off, and
 * init must run first.
 */
package com.cyrimex.expl0ited;

import android.util.Log;
import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.HapoEngineActivity;

import java.util.ArrayList;

public class LevelAgent extends Agent {

	/**
	 * Last mask from jdIsCollideWall; bit i (value 1 << i) presses button i, so 0x05 presses
	 * buttons 0 and 2.
	 */
	private int collisionMask;
	/**
	 * Twelve Button objects, created in init; null until then, so reset, step and onCollide all
	 * need init to have run.
	 */
	private ArrayList buttons;
	/**
	 * Selects the branch in step: 0 is free play, and 1 to 6 are ordered sequences.
	 */
	private int level = 0;
	/**
	 * Position in the current level's sequence; it equals the sequence length (2 or 4) once the
	 * sequence is done, and drops to 0 on a wrong press.
	 */
	private int step = 0;
	/**
	 * The same activity passed to super, kept with its HapoEngineActivity type for the showSlot
	 * calls.
	 */
	private HapoEngineActivity engine;
	/**
	 * Fraction of the sequence done, from 0 to 1 in steps of 1/length; it is cleared by
	 * setButtonMode and by each restart.
	 */
	private float progress = 0.0f;

	/**
	 * Keeps world a second time as engine, with its concrete type.
	 */
	public LevelAgent(HapoEngineActivity world, String name, String assetName) {
		super(world, name, assetName);
		engine = world;
	}

	/**
	 * Returns to free play at the start of a sequence and clears each button's mode, colors and
	 * scale; progress is left as it is.
	 */
	public void reset() {
		level = 0;
		step = 0;
		// The bound 12 matches the number of buttons added in init; a shorter list would throw
		// IndexOutOfBoundsException here.
		for (int q = 0; q < 12; q++) {
			((Button) buttons.get(q)).reset();
		}
	}

	/**
	 * Each button's list index is the mask bit it answers to in onCollide and the id used by the
	 * setButton methods.
	 */
	@Override
	public void init() {
		buttons = new ArrayList();
		// Sprite names do not follow the index: buttons 0 to 3 use w6, w1, w5 and w4, and buttons
		// 4 to 11 use w7 to w14.
		buttons.add(0, new Button(this, findStatic("w6")));
		buttons.add(1, new Button(this, findStatic("w1")));
		buttons.add(2, new Button(this, findStatic("w5")));
		buttons.add(3, new Button(this, findStatic("w4")));
		buttons.add(4, new Button(this, findStatic("w7")));
		buttons.add(5, new Button(this, findStatic("w8")));
		buttons.add(6, new Button(this, findStatic("w9")));
		buttons.add(7, new Button(this, findStatic("w10")));
		buttons.add(8, new Button(this, findStatic("w11")));
		buttons.add(9, new Button(this, findStatic("w12")));
		buttons.add(10, new Button(this, findStatic("w13")));
		buttons.add(11, new Button(this, findStatic("w14")));
		// Run after the list exists, so every button starts in mode 0 with black idle, off and on
		// colors.
		reset();
	}

	/**
	 * Sets only the off color; nothing is redrawn until the next setOn(false) or tick uses it.
	 */
	public void setButtonColor(int buttonId, int r, int g, int b) {
		((Button) buttons.get(buttonId)).setOffColor(r, g, b);
	}

	/**
	 * Sets only the on color, which shows on the next setOn(true).
	 */
	public void setButtonOnColor(int buttonId, int r, int g, int b) {
		((Button) buttons.get(buttonId)).setOnColor(r, g, b);
	}

	/**
	 * Mode values are those read by Button.tick (0 idle, 1 momentary, 2 toggle, 3 latch); an id
	 * outside 0 to 11 throws IndexOutOfBoundsException.
	 */
	public void setButtonMode(int buttonId, int mode) {
		// A mode change is treated as a new round, so the progress shown starts from zero.
		progress = 0.0f;
		((Button) buttons.get(buttonId)).mode = mode;
		// turn-on-only buttons start off
		if (mode == 3) {
			((Button) buttons.get(buttonId)).setOn(false);
		}
	}

	/**
	 * Reflects tick in level 0, or the last setOn call made by a sequence in levels 1 to 6.
	 */
	public boolean isButtonOn(int buttonId) {
		return ((Button) buttons.get(buttonId)).on;
	}

	/**
	 * Reads the presses gathered by onCollide since the last call, then clears them at the end;
	 * moving that clearing earlier would make every press invisible.
	 */
	@Override
	public void step(long time) {

		// progressive level step
		if (level == 0) {
			// free play, each button runs its own mode
			for (int q = 0; q < 12; q++) {
				((Button) buttons.get(q)).tick();
			}
		} else if (level == 1) {
			// process player input
			if (step == 0) {
				// Level 1 looks only at the expected button; pressing any other button neither
				// advances nor restarts the sequence.
				if (((Button) buttons.get(0)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(0)).setOn(true);
					((Button) buttons.get(1)).setOn(false);
					// Half done, out of a two-press sequence.
					progress = 0.5f;
				}
			} else if (step == 1) {
				if (((Button) buttons.get(1)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(0)).setOn(true);
					((Button) buttons.get(1)).setOn(true);
					progress = 1.0f;
				}
			}
			// sequence complete
			if (step == 2) {
				// At 2 neither branch above matches, so later presses change nothing until reset
				// sets step back to 0.
				step = 2;
			}
		} else if (level == 2) {
			// process player input
			if (step == 0) {
				// Button 0 must be the only one of buttons 0 to 3 pressed; pressing 0 and 2
				// together fails this test and takes the restart branch below.
				if (((Button) buttons.get(0)).pressed
						&& !((Button) buttons.get(1)).pressed
						&& !((Button) buttons.get(2)).pressed
						&& !((Button) buttons.get(3)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(0)).setOn(true);
					((Button) buttons.get(1)).setOn(false);
					progress = 0.5f;
				} else if (((Button) buttons.get(1)).pressed
						|| ((Button) buttons.get(2)).pressed
						|| ((Button) buttons.get(3)).pressed) {
					// Any press of buttons 1 to 3 at the start, alone or together with button 0,
					// keeps the sequence at its start.
					step = 0;
					((Button) buttons.get(0)).setOn(false);
					((Button) buttons.get(1)).setIdle();
					// Restarting undoes step 0: button 0 shows its off color, and button 1 returns
					// to its idle color at normal scale.
					progress = 0.0f;
				}
			} else if (step == 1) {
				// Button 1 alone is required; the ball can still touch button 0 from the previous
				// press, which the restart test below allows for.
				if (!((Button) buttons.get(0)).pressed
						&& ((Button) buttons.get(1)).pressed
						&& !((Button) buttons.get(2)).pressed
						&& !((Button) buttons.get(3)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(0)).setOn(true);
					((Button) buttons.get(1)).setOn(true);
					// Both presses done; the sequence is complete.
					progress = 1.0f;
				} else if (((Button) buttons.get(0)).wasPressed == false
						&& (((Button) buttons.get(0)).pressed
								|| ((Button) buttons.get(2)).pressed || ((Button) buttons
								.get(3)).pressed)) {
					// Reached only when button 0 was not pressed on the previous step and button
					// 0, 2 or 3 is pressed now; because button 0's wasPressed is copied after this
					// block, contact held over from the press that reached step 1 does not count
					// as wrong.
					step = 0;
					((Button) buttons.get(0)).setOn(false);
					((Button) buttons.get(1)).setIdle();
					progress = 0.0f;
				}
			}
			((Button) buttons.get(0)).wasPressed = ((Button) buttons.get(0)).pressed;
			// sequence complete
			if (step == 2) {
				// The sequence stays finished here until reset is called.
				step = 2;
			}
		} else if (level == 3) {
			// process player input
			if (step == 0) {
				// Level 3 expects the order 0, 2, 1, 3, with no restart: each advance lights the
				// pressed button with its on color and shows the next expected button's off color.
				if (((Button) buttons.get(0)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(0)).setOn(true);
					((Button) buttons.get(2)).setOn(false);
					// One of four presses done.
					progress = 0.25f;
				}
			} else if (step == 1) {
				if (((Button) buttons.get(2)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(2)).setOn(true);
					((Button) buttons.get(1)).setOn(false);
					progress = 0.5f;
				}
			} else if (step == 2) {
				if (((Button) buttons.get(1)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(1)).setOn(true);
					((Button) buttons.get(3)).setOn(false);
					progress = 0.75f;
				}
			} else if (step == 3) {
				if (((Button) buttons.get(3)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(3)).setOn(true);
					progress = 1.0f;
				}
			}
			// sequence complete
			if (step == 4) {
				// Complete; the level ignores presses from here on.
				step = 4;
			}
		} else if (level == 4) {

			// process player input
			if (step == 0) {
				// Level 4 uses level 3's order 0, 2, 1, 3, but each press must be the only one of
				// buttons 0 to 3, and a wrong press restarts.
				if (((Button) buttons.get(0)).pressed
						&& !((Button) buttons.get(1)).pressed
						&& !((Button) buttons.get(2)).pressed
						&& !((Button) buttons.get(3)).pressed) {
					// Button 0 lights, and button 2 shows its off color as the next target.
					step += 1;

					// flipflop buttons
					((Button) buttons.get(0)).setOn(true);
					((Button) buttons.get(2)).setOn(false);

					progress = 0.25f;
				}
			} else if (step == 1) {
				// Button 2 alone; a wrong press is judged against button 0's wasPressed from the
				// previous step.
				if (!((Button) buttons.get(0)).pressed
						&& !((Button) buttons.get(1)).pressed
						&& ((Button) buttons.get(2)).pressed
						&& !((Button) buttons.get(3)).pressed) {
					step += 1;

					// flipflop buttons
					((Button) buttons.get(2)).setOn(true);
					((Button) buttons.get(1)).setOn(false);

					progress = 0.5f;
				} else if (((Button) buttons.get(0)).wasPressed == false
						&& (((Button) buttons.get(1)).pressed
								|| ((Button) buttons.get(0)).pressed || ((Button) buttons
								.get(3)).pressed)) {
					// Undoes step 0 only: button 0 goes to its off color and button 2 returns to
					// idle.
					step = 0;
					((Button) buttons.get(0)).setOn(false);
					((Button) buttons.get(2)).setIdle();

					progress = 0.0f;
				}
			} else if (step == 2) {
				if (!((Button) buttons.get(0)).pressed
						&& ((Button) buttons.get(1)).pressed
						&& !((Button) buttons.get(2)).pressed
						&& !((Button) buttons.get(3)).pressed) {
					// Button 1 alone; restart here is gated on button 2, the button that was
					// pressed to reach this step.
					step += 1;

					// flipflop buttons
					((Button) buttons.get(1)).setOn(true);
					((Button) buttons.get(3)).setOn(false);

					progress = 0.75f;
				} else if (((Button) buttons.get(2)).wasPressed == false
						&& (((Button) buttons.get(0)).pressed
								|| ((Button) buttons.get(2)).pressed || ((Button) buttons
								.get(3)).pressed)) {
					// Undoes steps 0 and 1: button 0 goes to its off color, while buttons 1 and 2
					// return to idle.
					step = 0;
					((Button) buttons.get(0)).setOn(false);
					((Button) buttons.get(1)).setIdle();
					((Button) buttons.get(2)).setIdle();

					progress = 0.0f;
				}
			} else if (step == 3) {
				if (!((Button) buttons.get(0)).pressed
						&& !((Button) buttons.get(1)).pressed
						&& !((Button) buttons.get(2)).pressed
						&& ((Button) buttons.get(3)).pressed) {
					// Button 3 alone finishes the level; the restart test below is gated on button
					// 1's wasPressed.
					step += 1;

					// flipflop buttons
					((Button) buttons.get(3)).setOn(true);

					progress = 1.0f;
				} else if (((Button) buttons.get(1)).wasPressed == false
						&& (((Button) buttons.get(0)).pressed
								|| ((Button) buttons.get(1)).pressed || ((Button) buttons
								.get(2)).pressed)) {
					// wasPressed is copied for buttons 0, 2 and 1 after this block; button 3 needs
					// no copy because no later step is gated on it.
					step = 0;
					((Button) buttons.get(0)).setOn(false);
					((Button) buttons.get(1)).setIdle();
					((Button) buttons.get(2)).setIdle();
					((Button) buttons.get(3)).setIdle();

					progress = 0.0f;
				}
			}

			((Button) buttons.get(0)).wasPressed = ((Button) buttons.get(0)).pressed;
			((Button) buttons.get(2)).wasPressed = ((Button) buttons.get(2)).pressed;
			((Button) buttons.get(1)).wasPressed = ((Button) buttons.get(1)).pressed;

			// sequence complete
			if (step == 4) {
				// Complete; the branches above no longer match.
				step = 4;
			}
		} else if (level == 5) {
			// process player input
			if (step == 0) {
				// Level 5 expects buttons 0, 1, 2, 3 in index order, with no restart, and the same
				// pattern of lighting and off colors.
				if (((Button) buttons.get(0)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(0)).setOn(true);
					((Button) buttons.get(1)).setOn(false);
					// First of four presses.
					progress = 0.25f;
				}
			} else if (step == 1) {
				if (((Button) buttons.get(1)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(1)).setOn(true);
					((Button) buttons.get(2)).setOn(false);
					progress = 0.5f;
				}
			} else if (step == 2) {
				if (((Button) buttons.get(2)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(2)).setOn(true);
					((Button) buttons.get(3)).setOn(false);
					progress = 0.75f;
				}
			} else if (step == 3) {
				if (((Button) buttons.get(3)).pressed) {
					// expected button pressed in order
					step += 1;
					((Button) buttons.get(3)).setOn(true);
					// Last press; progress reaches 1.
					progress = 1.0f;
				}
			}
			// sequence complete
			if (step == 4) {
				// Complete; further presses are ignored.
				step = 4;
			}
		} else if (level == 6) {

			// process player input
			if (step == 0) {
				// Level 6 uses level 5's order 0, 1, 2, 3, with exclusive presses and a restart
				// after a wrong press.
				if (((Button) buttons.get(0)).pressed
						&& !((Button) buttons.get(1)).pressed
						&& !((Button) buttons.get(2)).pressed
						&& !((Button) buttons.get(3)).pressed) {
					step += 1;

					// flipflop buttons
					((Button) buttons.get(0)).setOn(true);
					((Button) buttons.get(1)).setOn(false);

					progress = 0.25f;
				}
			} else if (step == 1) {
				// Button 1 alone; restart is gated on button 0 not being pressed on the previous
				// step.
				if (!((Button) buttons.get(0)).pressed
						&& ((Button) buttons.get(1)).pressed
						&& !((Button) buttons.get(2)).pressed
						&& !((Button) buttons.get(3)).pressed) {
					step += 1;

					// flipflop buttons
					((Button) buttons.get(1)).setOn(true);
					((Button) buttons.get(2)).setOn(false);

					progress = 0.5f;
				} else if (((Button) buttons.get(0)).wasPressed == false
						&& (((Button) buttons.get(0)).pressed
								|| ((Button) buttons.get(2)).pressed || ((Button) buttons
								.get(3)).pressed)) {
					// Undoes step 0: button 0 goes to its off color, and button 1 returns to idle.
					step = 0;
					((Button) buttons.get(0)).setOn(false);
					((Button) buttons.get(1)).setIdle();

					progress = 0.0f;
				}
			} else if (step == 2) {
				// Button 2 alone; restart is gated on button 1, the button just pressed.
				if (!((Button) buttons.get(0)).pressed
						&& !((Button) buttons.get(1)).pressed
						&& ((Button) buttons.get(2)).pressed
						&& !((Button) buttons.get(3)).pressed) {
					step += 1;

					// flipflop buttons
					((Button) buttons.get(2)).setOn(true);
					((Button) buttons.get(3)).setOn(false);

					progress = 0.75f;

				} else if (((Button) buttons.get(1)).wasPressed == false
						&& (((Button) buttons.get(0)).pressed
								|| ((Button) buttons.get(1)).pressed || ((Button) buttons
								.get(3)).pressed)) {
					// Undoes steps 0 and 1, which lit buttons 0 and 1 and set button 2 to its off
					// color.
					step = 0;
					((Button) buttons.get(0)).setOn(false);
					((Button) buttons.get(1)).setIdle();
					((Button) buttons.get(2)).setIdle();
					progress = 0.0f;
				}
			} else if (step == 3) {
				// Button 3 alone finishes; the restart test is gated on button 2's wasPressed.
				if (!((Button) buttons.get(0)).pressed
						&& !((Button) buttons.get(1)).pressed
						&& !((Button) buttons.get(2)).pressed
						&& ((Button) buttons.get(3)).pressed) {
					step += 1;

					// flipflop buttons
					((Button) buttons.get(3)).setOn(true);
					progress = 1.0f;
				} else if (((Button) buttons.get(2)).wasPressed == false
						&& (((Button) buttons.get(0)).pressed
								|| ((Button) buttons.get(1)).pressed || ((Button) buttons
								.get(2)).pressed)) {
					// All four buttons are reverted, and button 0 shows its off color rather than
					// its idle color.
					step = 0;
					((Button) buttons.get(0)).setOn(false);
					((Button) buttons.get(1)).setIdle();
					((Button) buttons.get(2)).setIdle();
					((Button) buttons.get(3)).setIdle();

					progress = 0.0f;
				}
			}

			((Button) buttons.get(0)).wasPressed = ((Button) buttons.get(0)).pressed;
			((Button) buttons.get(1)).wasPressed = ((Button) buttons.get(1)).pressed;
			((Button) buttons.get(2)).wasPressed = ((Button) buttons.get(2)).pressed;

			// sequence complete
			if (step == 4) {
				// Complete; the level stays here until reset.
				step = 4;
			}
		}

		// reset collision
		((Button) buttons.get(0)).pressed = false;
		((Button) buttons.get(1)).pressed = false;
		((Button) buttons.get(2)).pressed = false;
		((Button) buttons.get(3)).pressed = false;
		((Button) buttons.get(4)).pressed = false;
		((Button) buttons.get(5)).pressed = false;
		((Button) buttons.get(6)).pressed = false;
		((Button) buttons.get(7)).pressed = false;
		((Button) buttons.get(8)).pressed = false;
		((Button) buttons.get(9)).pressed = false;
		((Button) buttons.get(10)).pressed = false;
		((Button) buttons.get(11)).pressed = false;

	}

	/**
	 * No per-frame work; this agent acts only in step and onCollide.
	 */
	@Override
	public void collide() {

	}

	@Override
	public void emptyJointGroup() {

	}

	@Override
	public void update() {

	}

	/**
	 * Touches are not read here; buttons get presses only from Ball collisions.
	 */
	@Override
	public void onTouch(MotionEvent event) {

	}

	/**
	 * The Ball, Controls and World checks are independent, so any that match the other agent's
	 * name all run on one call.
	 */
	@Override
	public void onCollide(Agent another) {

		// Only agents whose name starts with Ball can press buttons.
		if (another.name.startsWith("Ball")) {
			// Presses are taken only when flag 1 is among the Ball agent's changed flags.
			if (hasFlag(another.getChangedFlags(), 1)) {
				// Presses are only ever set true here and cleared in step, so several Ball
				// collisions in one step add up.
				collisionMask = jdIsCollideWall(another.getBodyId());
				// Logs every qualifying collision to logcat under the tag info, with the ball's
				// name and the mask.
				Log.i("info", another.name + " : " + collisionMask);

				// Each bit 0x01 to 0x800 maps to buttons 0 to 11 in turn; bits above 0x800 are
				// ignored.
				if ((collisionMask & 0x01) != 0) {
					((Button) buttons.get(0)).pressed = true;
				}
				if ((collisionMask & 0x02) != 0) {
					((Button) buttons.get(1)).pressed = true;
				}
				if ((collisionMask & 0x04) != 0) {
					((Button) buttons.get(2)).pressed = true;
				}
				if ((collisionMask & 0x08) != 0) {
					((Button) buttons.get(3)).pressed = true;
				}
				if ((collisionMask & 0x10) != 0) {
					((Button) buttons.get(4)).pressed = true;
				}
				if ((collisionMask & 0x20) != 0) {
					((Button) buttons.get(5)).pressed = true;
				}
				if ((collisionMask & 0x40) != 0) {
					((Button) buttons.get(6)).pressed = true;
				}
				if ((collisionMask & 0x80) != 0) {
					((Button) buttons.get(7)).pressed = true;
				}
				if ((collisionMask & 0x100) != 0) {
					((Button) buttons.get(8)).pressed = true;
				}
				if ((collisionMask & 0x200) != 0) {
					((Button) buttons.get(9)).pressed = true;
				}
				if ((collisionMask & 0x400) != 0) {
					((Button) buttons.get(10)).pressed = true;
				}
				if ((collisionMask & 0x800) != 0) {
					((Button) buttons.get(11)).pressed = true;
				}
			}
		}

		// Flags 256 and 512 are tested separately, so when both are set, both groups of slots are
		// updated.
		if (another.name.equals("Controls")) {
			// Read once, so every flag test below sees the same value.
			int flags = another.getChangedFlags();

			// Body ids 1 to 6 each update one slot from 9 to 14 with animations 8 to 13; id 10
			// updates all six slots and slot 6 with animation 7; any other id does nothing.
			if (hasFlag(flags, 256)) {
				// capture interactions with controls
				if (another.getBodyId() == 1) {
					engine.showSlot9Text("::::", -1,
							engine.transitionAnimation8);
				} else if (another.getBodyId() == 2) {
					engine.showSlot10Text("::::", -1,
							engine.transitionAnimation9);
				} else if (another.getBodyId() == 3) {
					engine.showSlot11Text("::::", -1,
							engine.transitionAnimation10);
				} else if (another.getBodyId() == 4) {
					engine.showSlot12Text("::::", -1,
							engine.transitionAnimation11);
				} else if (another.getBodyId() == 5) {
					engine.showSlot13Text("::::", -1,
							engine.transitionAnimation12);
				} else if (another.getBodyId() == 6) {
					engine.showSlot14Text("::::", -1,
							engine.transitionAnimation13);
				} else if (another.getBodyId() == 10) {
					engine.showSlot9Text("::::", -1,
							engine.transitionAnimation7);
					engine.showSlot10Text("::::", -1,
							engine.transitionAnimation7);
					engine.showSlot11Text("::::", -1,
							engine.transitionAnimation7);
					engine.showSlot12Text("::::", -1,
							engine.transitionAnimation7);
					engine.showSlot13Text("::::", -1,
							engine.transitionAnimation7);
					engine.showSlot14Text("::::", -1,
							engine.transitionAnimation7);
					engine.showSlot6Text(" U", -1,
							engine.transitionAnimation7);
				}
			}
			// Flag 32 is tested but triggers nothing.
			if (hasFlag(flags, 32)) {
			}
			// Mirrors the 256 block on slots 15 to 20 with animations 15 to 20; id 10 uses
			// animation 14 and writes to slot 7.
			if (hasFlag(flags, 512)) {
				// capture interactions with controls
				if (another.getBodyId() == 1) {
					engine.showSlot15Text("::::", -1,
							engine.transitionAnimation15);
				} else if (another.getBodyId() == 2) {
					engine.showSlot16Text("::::", -1,
							engine.transitionAnimation16);
				} else if (another.getBodyId() == 3) {
					engine.showSlot17Text("::::", -1,
							engine.transitionAnimation17);
				} else if (another.getBodyId() == 4) {
					engine.showSlot18Text("::::", -1,
							engine.transitionAnimation18);
				} else if (another.getBodyId() == 5) {
					engine.showSlot19Text("::::", -1,
							engine.transitionAnimation19);
				} else if (another.getBodyId() == 6) {
					engine.showSlot20Text("::::", -1,
							engine.transitionAnimation20);
				} else if (another.getBodyId() == 10) {
					engine.showSlot15Text("::::", -1,
							engine.transitionAnimation14);
					engine.showSlot16Text("::::", -1,
							engine.transitionAnimation14);
					engine.showSlot17Text("::::", -1,
							engine.transitionAnimation14);
					engine.showSlot18Text("::::", -1,
							engine.transitionAnimation14);
					engine.showSlot19Text("::::", -1,
							engine.transitionAnimation14);
					engine.showSlot20Text("::::", -1,
							engine.transitionAnimation14);
					engine.showSlot7Text("U ", -1,
							engine.transitionAnimation14);
				}
			}
			// Flag 64 is tested but triggers nothing.
			if (hasFlag(flags, 64)) {
			}
		}

		// wipe levels clean
		if (another.name.startsWith("World")) {
			// World flag 4 turns every button to its off color at normal scale; level, step and
			// progress are left as they are.
			if (hasFlag(another.getChangedFlags(), 4)) {
				for (int q = 0; q < 12; q++) {
					((Button) buttons.get(q)).setOn(false);
				}
			}
		}

	}
}
