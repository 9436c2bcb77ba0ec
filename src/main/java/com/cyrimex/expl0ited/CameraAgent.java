/*
 * Swings a shared camera eye along an arc around the origin and writes eye and target into
 * world.scene.d() on every step. onCollide starts a forward or reverse sweep when the World agent
 * reports flag 1. step then advances or rewinds the step counter, raising dirty flag 1 or 2 when a
 * sweep ends.
 */
package com.cyrimex.expl0ited;

import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.HapoEngineActivity;

public class CameraAgent extends Agent {
	
	/**
	 * Static, so every CameraAgent and any other class share one eye and target.
	 */
	public static float eyeX, eyeY, eyeZ, targetX, targetY, targetZ;
	private boolean moving, horizontal, reversing;
	private int speed, step, stepLimit;
	private float amplitude;
	
	public CameraAgent(HapoEngineActivity parent, String name, String resource) {
		
		super(parent, name, resource);

		moving = false;
		reversing = false;
		speed = 3;
		step = 0;
		stepLimit = 0;
		horizontal = true;
		amplitude = 30;
		
	}
	
	private void applyToScene() {
		
		world.scene.d().a.a = eyeX;
		world.scene.d().a.b = eyeY;
		world.scene.d().a.c = eyeZ;
		world.scene.d().b.a = targetX;
		world.scene.d().b.b = targetY;
		world.scene.d().b.c = targetZ;
		
	}
	
	@Override
	public void step(long time) {
		
		float angle, radius, offset;
		
		if(moving) {
			// angle is step*speed degrees in radians, and radius scales amplitude from 1x up to
			// 1.5x at 90°. With amplitude 30 and speed 3: step 0 gives eyeZ 30 and offset 0, step
			// 30 gives radius 45, eyeZ 0 and offset 45, and step 60 gives eyeZ -30.
			angle = ((float)step * (float)speed)/180f * (float)Math.PI;
			radius = amplitude * (((float)Math.sin(angle)/2) + 1);
			offset = radius * (float)Math.sin(angle);
			eyeZ = radius * (float)Math.cos(angle);
			if(horizontal) {
				eyeY = offset;
			}
			else {
				eyeX = offset;
			}
			
			// The end test comes before the increment, so the last pose drawn is at stepLimit:
			// with speed 3, step 60 reaches 180 degrees, where radius is 30 and eyeZ is -30.
			if(step == stepLimit) {
				moving = false;
				addDirtyFlag(1);
			}
			step++;
		}
		if(reversing) {
			angle = ((float)step * (float)speed)/180f * (float)Math.PI;
			radius = amplitude * (((float)Math.sin(angle)/2) + 1);
			offset = radius * (float)Math.sin(angle);
			eyeZ = radius * (float)Math.cos(angle);
			if(horizontal) {
				eyeY = offset;
			}
			else {
				eyeX = offset;
			}
			
			// Reversing counts down from 180/speed and ends on the step-0 pose, leaving step at
			// -1.
			if(step == 0) {
				reversing = false;
				addDirtyFlag(2);
			}
			step--;
		}
		applyToScene();
		
	}
	
	@Override
	public void onTouch(MotionEvent ev) {
		
	 
	}
	
	@Override
	public void onCollide(Agent agentB) {
		
		if (agentB.name.equals("World")) {
			if(hasFlag(agentB.getChangedFlags(), 1)) {
				int slot = agentB.getSlotForFlag(1);
				if(slot == 1) {
					moving = true;
					stepLimit = 180 / speed;
					step = 0;
					
					// A rotation within a quarter turn of 0, 2π or π gives a horizontal sweep that
					// moves eyeY; otherwise eyeX moves. For example, 0.5 gives horizontal and 1.6
					// gives vertical.
					if ((TouchSteerAgent.rotation < (Math.PI * (1/4f)) || TouchSteerAgent.rotation > (Math.PI * (7/4f))) || 
					(TouchSteerAgent.rotation < (Math.PI * (5/4f)) && TouchSteerAgent.rotation > (Math.PI * (3/4f)))) {
						horizontal = true;
					}
					else {
						horizontal = false;
					}
				}
				if(slot == 6) {
					reversing = true;
					step = 180 / speed;
					
					if ((TouchSteerAgent.rotation < (Math.PI * (1/4f)) || TouchSteerAgent.rotation > (Math.PI * (7/4f))) || 
					(TouchSteerAgent.rotation < (Math.PI * (5/4f)) && TouchSteerAgent.rotation > (Math.PI * (3/4f)))) {
						horizontal = true;
					}
					else {
						horizontal = false;
					}
				}
				if(slot == 7) {
					moving = true;
					// Same forward sweep with a far higher limit: with speed 3 it runs 60000
					// steps, many full circles.
					stepLimit = 180000 / speed;
					step = 0;
					
					if ((TouchSteerAgent.rotation < (Math.PI * (1/4f)) || TouchSteerAgent.rotation > (Math.PI * (7/4f))) || 
					(TouchSteerAgent.rotation < (Math.PI * (5/4f)) && TouchSteerAgent.rotation > (Math.PI * (3/4f)))) {
						horizontal = true;
					}
					else {
						horizontal = false;
					}
				}
			}
		}
		
	}

	@Override
	public void init() {
		
		eyeX = 0;
		eyeY = 0;
		// Matches the step-0 pose, where radius equals amplitude and cos 0 is 1.
		eyeZ = amplitude;
		targetX = 0;
		targetY = 0;
		targetZ = 0;
		
		moving = false;
		reversing = false;
		horizontal = true;
		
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

}
