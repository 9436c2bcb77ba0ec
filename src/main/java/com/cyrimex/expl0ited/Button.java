package com.cyrimex.expl0ited;

import a.b.e;
import a.e.d;

/**
 * One level button tied to a sprite. It holds the press state LevelAgent reads and the colours
 * used per mode.
 */
class Button {
	final LevelAgent owner;
	public e sprite;
	public boolean pressed, wasPressed, on;
	public int mode, idleR, idleG, idleB, offR, offG, offB, onR, onG, onB;
	public float scale;
	public boolean enabled;
	private float maxScale;
	private float scaleStep;

	/**
	 * Calls aSprite right away, so a null sprite throws NullPointerException here.
	 */
	public Button(LevelAgent aOwner, e aSprite) {
		owner = aOwner;
		sprite = null;
		pressed = false;
		wasPressed = false;
		on = false;
		mode = 0;
		idleR = 0;
		idleG = 0;
		idleB = 0;
		offR = 0;
		offG = 0;
		offB = 0;
		onR = 0;
		onG = 0;
		onB = 0;
		scale = 1.0f;
		enabled = true;
		maxScale = 1.2f;
		scaleStep = 0.02f;
		sprite = aSprite;

		// initial button is black
		sprite.a(new d(0, 0, 0, 255));
		sprite.b(Boolean.valueOf(false));
		sprite.b(false);
	}

	/**
	 * Zeroes every colour and sets mode 0, so tick paints black until colours are set again.
	 */
	public void reset() {
		wasPressed = false;
		pressed = false;
		on = false;
		mode = 0;
		idleR = 0;
		idleG = 0;
		idleB = 0;
		offR = 0;
		offG = 0;
		offB = 0;
		onR = 0;
		onG = 0;
		onB = 0;
		sprite.y().b = 1.0f;
		sprite.w().b = 0.0f;
	}

	/**
	 * Mode 1 mirrors pressed each call. Mode 2 toggles only on a new press. Mode 3 latches on.
	 * Other modes do nothing.
	 */
	final void tick() {
		if (mode == 0) {
			// idle color
			sprite.a(new d(idleR, idleG, idleB, 255));
		} else if (mode == 1) {
			// on while pressed
			on = pressed;
			setOn(on);
		} else if (mode == 2) {
			// on/off toggle on each new press
			if (!wasPressed && pressed) {
				if (on) {
					on = false;
				} else {
					on = true;
				}
			}
			setOn(on);
			// wasPressed is updated only in mode 2.
			wasPressed = pressed;
		} else if (mode == 3) {
			// turn on only
			if (pressed) {
				on = true;
				setOn(on);
			}
		}
	}

	// off and on color
	public void setOffColor(int r, int g, int b) {
		offR = r;
		offG = g;
		offB = b;
	}

	public void setOnColor(int r, int g, int b) {
		onR = r;
		onG = g;
		onB = b;
	}

	// switch on or off, scaling the sprite up or down
	public void setOn(boolean value) {
		on = value;
		if (on) {
			// scale-up-show new
			sprite.a(new d(onR, onG, onB, 255));
			sprite.y().b = 1.5f;
			sprite.w().b = 1.0f;
		} else {
			// scale-down-hide previous
			sprite.a(new d(offR, offG, offB, 255));
			sprite.y().b = 1.0f;
			sprite.w().b = 0.0f;
		}
	}

	// idle color at normal scale
	public void setIdle() {
		// Leaves on untouched, so isButtonOn can report true while the idle colour shows.
		sprite.a(new d(idleR, idleG, idleB, 255));
		sprite.y().b = 1.0f;
		sprite.w().b = 0.0f;
	}

}
