/*
 * Keeps agents in insertion order and passes each lifecycle or per-frame call on to them. Several
 * per-frame passes skip agents that are not started, while step and emptyJointGroupAll run index 0
 * last and without that check. notifyCollisions sends each agent with published flags to the
 * others' onCollide.
 */
package com.cyrimex.HapoEngine;

import graphics.scene.SceneContainer;

import android.view.MotionEvent;

import java.util.ArrayList;

public class AgentList {
	
	protected ArrayList<Agent> agents = new ArrayList<Agent>();

	public void addAgent(Agent a) {
		agents.add(a);
	}

	// The agent at index 0 is stepped last, after all started agents.
	public void step(long time) {
		// Index 0 is stepped even when it is not started, and an empty list throws
		// IndexOutOfBoundsException at get(0).
		int size = agents.size();
		for (int i = 1; i < size; i++) {
			if (agents.get(i).isStarted()) {
				agents.get(i).step(time);
			}
		}
		agents.get(0).step(time);
	}

	/**
	 * Each agent gets create and then init before the next agent is created.
	 */
	public void createAll(SceneContainer graphicsModel) {
		int size = agents.size();
		for (int i = 0; i < size; i++) {
			agents.get(i).create(graphicsModel);
			agents.get(i).init();
		}
	}

	public void onTouch(MotionEvent e) {
		int size = agents.size();
		for (int i = 0; i < size; i++) {
			agents.get(i).onTouch(e);
		}
	}
	
	public void startEnabled() {
		int size = agents.size();
		for (int i = 0; i < size; i++) {
			if (agents.get(i).isEnabled()) {
				agents.get(i).start();
			}
		}
	}

	public void updateAll() {
		int size = agents.size();
		for(int i = 0; i < size; i++) {
			agents.get(i).update();
		}
	}

	public void stopAll() {
		int size = agents.size();
		for(int i = 0; i < size; i++) {
			agents.get(i).stop();
		}
	}

	/**
	 * The first agent with an equal name wins, and the result is null when none matches.
	 */
	public Agent getAgent(String name) {
		int size = agents.size();
		for(int i = 0; i < size; i++) {
			if (agents.get(i).name.equals(name)) {
				return agents.get(i);
			}
		}
		return null;
	}

	public void syncPositions() {
		int size = agents.size();
		for(int i = 0; i < size; i++) {
			if (agents.get(i).isStarted()) {
				agents.get(i).syncPositions();
			}
		}
	}

	public void collideAll() {
		int size = agents.size();
		for(int i = 0; i < size; i++) {
			if (agents.get(i).isStarted()) {
				agents.get(i).collide();
			}
		}
	}

	/**
	 * Same order as step: index 0 runs last and without the started check.
	 */
	public void emptyJointGroupAll() {
		int size = agents.size();
		for(int i = 1; i < size; i++) {
			if (agents.get(i).isStarted()) {
				agents.get(i).emptyJointGroup();
			}
		}
		agents.get(0).emptyJointGroup();
	}

	/**
	 * Only the changed agent's started state is checked, so receivers get onCollide whether they
	 * are started or not, once for each changed agent.
	 */
	public void notifyCollisions() {
		int size = agents.size();
		for(int i = 0; i < size; i++) {
			if (agents.get(i).hasChanges()) {
				for (int j = 0; j < size; j++) {
					if (i != j && agents.get(i).isStarted()) {
						agents.get(j).onCollide(agents.get(i));
					}
				}
			}
		}
	}

	public void commitFlagsAll() {
		int size = agents.size();
		for(int i = 0; i < size; i++) {
			if (agents.get(i).isStarted()) {
				agents.get(i).commitFlags();
			}
		}
	}

	public void shiftSlotsAll() {
		int size = agents.size();
		for(int i = 0; i < size; i++) {
			if (agents.get(i).isStarted()) {
				agents.get(i).shiftSlots();
			}
		}
	}
	
	
}
