/*
 * Drives the shared native physics world: init creates it with zero gravity, step advances it once
 * per call without using time, and collide and emptyJointGroup forward to native calls.
 */
package com.cyrimex.HapoEngine;

import android.view.MotionEvent;

public class World extends Agent {
	
	public World(HapoEngineActivity world, String name, String assetName) {
		super(world, name, assetName);
	}
	
	public void setGravity(float x, float y, float z, float l) {
		jSetGravity(x, y, z, l);
	}

	@Override
	public void step(long time) {
		jdSimStep();
	}

	@Override
	public void onTouch(MotionEvent e) {
		
	}

	/**
	 * Public route into addDirtyFlag, so hasChanges sees the bits without commitFlags.
	 */
	public void markFlag(int i) {
		addDirtyFlag(i);
	}

	@Override
	public void init() {
		jdInitWorld();
		setGravity(0, 0, 0, 0);
	}

	@Override
	public void collide() {
		jdCollide();
	}
	
	protected native void jdInitWorld();
	
	protected native void jdSimStep();
	
	protected native void jdCollide();
	
	protected native void jSetGravity(float x, float y, float z, float l);

	@Override
	public void emptyJointGroup() {
		jdJointGroupEmpty();
	}
	
	protected native void jdJointGroupEmpty();

	@Override
	public void update() {
		
	}

	@Override
	public void onCollide(Agent a) {
		
	}

}
