package com.cyrimex.expl0ited;

import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;

import com.cyrimex.HapoEngine.HapoEngineActivity;

/**
 * Every callback is empty, so this agent reacts to nothing; its only effect comes from callers of
 * fixInPlace.
 */
public class IdleAgent extends Agent{
	private HapoEngineActivity engine;
	
	public IdleAgent(HapoEngineActivity engine, String name, String fileLoc) {
		super(engine, name, fileLoc);
		this.engine = engine;
	}

	@Override
	public void step(long time) {
	}
	
	@Override
	public void onTouch(MotionEvent event){
	}

	@Override
	public void onCollide(Agent collider) {
	}
	
	@Override
	public void init() {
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
	
	/**
	 * Adds a fixed joint to the "pM" object.
	 */
	public void fixInPlace() {
		addFixedJoint(0, "pM");
	}


}
