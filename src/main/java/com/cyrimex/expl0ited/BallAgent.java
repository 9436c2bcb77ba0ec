/*
 * Drives one ball: each collide call reads jdIsContact for its body and, unless halted, grows or
 * shrinks size and writes it into the a, b and c fields of renderable.y(). update must run before
 * collide, reset or setHighlighted, since it sets bodyHandle and renderable.
 */
package com.cyrimex.expl0ited;

import a.b.e;
import a.e.d;

import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.HapoEngineActivity;

public class BallAgent extends Agent {
	
	private e renderable;
	private int bodyHandle;
	private float size;
	/**
	 * While set, a -2 contact raises dirty flag 1 and passes bodyHandle to setBodyId instead of
	 * calling jdIsCollideWall.
	 */
	private boolean highlighted;
	private boolean stopped;
	private HapoEngineActivity activity;
	/**
	 * Contact value from the previous collide call, used to raise flag 4 only on the first call of
	 * a run of 11s.
	 */
	private int lastContact;
	private int index;
	
	public BallAgent(HapoEngineActivity parent, String name, int index, String resource) {
		
		super(parent, name, resource);
		
		size = 2.0f;
		highlighted = false;
		stopped = false;
		lastContact = 0;
		this.activity = parent;
		this.index = index;

	}
	
	@Override
	public void step(long time) {
		

	}
	
	
	
	@Override
	public void onTouch(MotionEvent e) {
		
	}
	
	@Override
	public void onCollide(Agent agentB) {
		
	}
    
    public void setHighlighted(boolean on) {
    	
		highlighted = on;
    	
    	if(on) {
    		renderable.b(Boolean.valueOf(true));
    		renderable.b(true);
    	}
    	else {
    		renderable.a(new d(255,255,255,255));
    		renderable.b(Boolean.valueOf(false));
    		renderable.b(false);
    	}
    }
	
	@Override
	public void init() {
		
		size = 2.0f;
		stopped = false;
		
	}
	
	@Override
	public void collide() {
		
		int contact = 0;
		
		if(!stopped) {
			
			contact = jdIsContact(bodyHandle);
			
			// -2 shrinks size by 0.002 per call while positive, about 1000 calls from 2.0; the
			// test precedes the subtraction, so size can end just below zero.
			if(contact ==  -2) {
				if(highlighted) {
					
					addDirtyFlag(1);
			    	setBodyId(bodyHandle);
				}
				else {
					jdIsCollideWall(bodyHandle);
				}
				
		    	if(size > 0) {
		    		size -= 0.002f;
		    	}
		    	renderable.y().a = size;
		    	renderable.y().b = size;
		    	renderable.y().c = size;
		    	
			}
			else if(contact > -1) {
				
				addDirtyFlag(2);
				
				// 11 grows size by 0.05 while at most 2.0, so it can reach 2.05; other values of
				// zero or more only raise flag 2.
				if(contact == 11) {
					if(lastContact != contact) {
						addDirtyFlag(4);
					}
			    	if(size <= 2.0f) {
			    		size += 0.05f;
			    	}
				}
		    	renderable.y().a = size;
		    	renderable.y().b = size;
		    	renderable.y().c = size;

				
			}
		}
    	
    	// A halted ball records 0 here.
    	lastContact = contact;

	}

	@Override
	public void emptyJointGroup() {
		
	}

	
	@Override
	public void update() {
		
		bodyHandle = getBodyIdByName("pM");
		
		renderable = findBody("pM");
		
		renderable.y().a = size;
    	renderable.y().b = size;
    	renderable.y().c = size;

	}
	
	public void reset() {
		
		// stopped is left as it is; only init clears it. A restarted ball has a new body id.
		bodyHandle = getBodyIdByName("pM");
		size = 2;
		setHighlighted(false);
		renderable.y().a = size;
    	renderable.y().b = size;
    	renderable.y().c = size;
    	

	}
	
	public void halt() {
		
		stopped = true;
		
	}
	
	public float[] getPosition() {
		
		return jGetPosition(getBodyIdByName("pM"));
		
	}
	
	public float getSize() {
		
		return size;
	}



}
