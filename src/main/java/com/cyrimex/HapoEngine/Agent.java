/*
 * Loads an OBJ model into scene-graph groups for an agent and mirrors parts of it as bodies,
 * planes and joints in a native physics world. create sorts the parsed nodes by kind into groups,
 * prepares their vertices and leaves them hidden. start shows the groups, registers the physics
 * objects and copies the native ids back into the nodes. syncPositions then copies native
 * positions and matrices into those nodes, and stop removes what start registered. Subclasses
 * exchange per-frame state through double-buffered slots and flags: setSlot and addPendingFlag
 * fill pending state, commitFlags publishes the flags and shiftSlots publishes the slot values.
 */
package com.cyrimex.HapoEngine;

import graphics.scene.SceneContainer;
import graphics.scene.NodeGroup;
import graphics.scene.SceneNode;
import graphics.loader.ModelFormat;
import graphics.loader.ModelLoader;
import graphics.loader.ModelResource;
import graphics.math.Vector3;

import android.util.Log;
import android.view.MotionEvent;

import java.nio.FloatBuffer;

public abstract class Agent {
	
	/**
	 * Supplies the resources that create loads the model asset from.
	 */
	protected HapoEngineActivity world;
	/**
	 * An empty name skips loading in create and skips all physics work in start, stop and
	 * syncPositions.
	 */
	private String assetName;
	
	/**
	 * Set by create, so start and stop can rely on it only after create has run with a non-empty
	 * asset name.
	 */
	private NodeGroup model;
	
	/**
	 * Nodes of kind "M" whose vertices create has adjusted; syncPositions writes their physics
	 * position and matrix into them.
	 */
	protected NodeGroup bodies = new NodeGroup();
	/**
	 * Nodes of kind "O"; syncPositions moves each one to the anchor of the native joint whose id
	 * it copied in start.
	 */
	private NodeGroup joints = new NodeGroup();
	private NodeGroup sensors = new NodeGroup();
	/**
	 * Nodes of kinds "X", "Y" and "W"; they are drawn but syncPositions does not touch them.
	 */
	protected NodeGroup statics = new NodeGroup();
	/**
	 * Nodes of kind "J", with their axis count and stop ranges filled in by create.
	 */
	private NodeGroup markers = new NodeGroup();
	
	/**
	 * Guards start and stop so that each registers or removes the physics objects once per
	 * start/stop pair; AgentList also reads it to skip agents during each frame.
	 */
	private boolean started = false;
	
	public String name;

	protected boolean enabled = true;

	/**
	 * The constructor sets this to true; when it is false, create adds the model whole, and start
	 * and stop skip all physics registration.
	 */
	private boolean fromFile;

	/**
	 * Flags that commitFlags publishes; a non-zero value makes AgentList.notifyCollisions send
	 * this agent to the other agents' onCollide while it is started.
	 */
	private int changedFlags = 0;

	/**
	 * Collects the flags set during a frame by setSlot and addPendingFlag; hasChanges does not see
	 * them until commitFlags moves them into changedFlags.
	 */
	private int pendingFlags = 0;

	/**
	 * shiftSlots replaces this with nextBodyId on every call, so a value from setBodyId lasts only
	 * until the next shift.
	 */
	private int bodyId = -1;

	private int nextBodyId = -1;

	// Each flag slot is double-buffered: "next" values become "current" in shiftSlots().
	private int currentSlot1 = -1;

	private int nextSlot1 = -1;

	private int currentSlot2 = -1;
	
	private int nextSlot2 = -1;
	
	private int currentSlot4 = -1;
	
	private int nextSlot4 = -1;
	
	private int currentSlot8 = -1;
	
	private int nextSlot8 = -1;
	
	private int currentSlot16 = -1;
	
	private int nextSlot16 = -1;
	
	private int currentSlot32 = -1;
	
	private int nextSlot32 = -1;
	
	private int currentSlot64 = -1;
	
	private int nextSlot64 = -1;
	
	private int currentSlot128 = -1;
	
	private int nextSlot128 = -1;
	
	private int currentSlot256 = -1;
	
	private int nextSlot256 = -1;
	
	private int currentSlot512 = -1;
	
	private int nextSlot512 = -1;
	
	private float currentParam = -1;
	
	private float nextParam = -1;
	
	private int dirtyMask = 0;
	
	/**
	 * start adds this to every node position it passes to the native world, so a setOffset call
	 * affects only objects registered by a later start.
	 */
	private Vector3 offset;
	
	private Vector3 extraOffset;
	
	/**
	 * Leaves fromFile true, so create splits the model into groups unless setFromFile(false) is
	 * called before create.
	 */
	public Agent(HapoEngineActivity world, String name, String assetName) {
		this.world = world;
		this.assetName = assetName;
		this.name = name;
		fromFile = true;
		offset = new Vector3(0, 0, 0);
		extraOffset = new Vector3(0, 0, 0);
	}
	
	/**
	 * The first argument is used as a native id as it stands; the second is resolved through
	 * bodies, so it must name a kind "M" node whose id start has already filled in.
	 */
	public void addFixedJoint(int bodyId, String secondBodyName) {
		jdAddJointFixEnv(bodyId, getBodyIdByName(secondBodyName));
	}

	/**
	 * Searches only bodies; the id found is the one start copied from the physics object named by
	 * that node's bodyName.
	 */
	public int getBodyIdByName(String name) {
		return bodies.find(name).bodyId;
	}

	/**
	 * Reads the current half of a slot, which is the value setSlot wrote before the last
	 * shiftSlots. Any argument that is not a single power of two from 1 to 512 gives -1; for
	 * example, 3 gives -1.
	 */
	public int getSlotForFlag(int i) {
		return i == 1 ? currentSlot1 :
			i == 2 ? currentSlot2 :
		    i == 4 ? currentSlot4 :
		    i == 8 ? currentSlot8 :
		    i == 16 ? currentSlot16 :
		    i == 32 ? currentSlot32 :
		    i == 64 ? currentSlot64 :
		    i == 128 ? currentSlot128 :
		    i == 256 ? currentSlot256 :
		    i == 512 ? currentSlot512 : 
		    -1;
	}

	// Moves the vertices so that they are relative to the node's position.
	private void offsetVertices(SceneNode n) {
		// Each axis subtracts the same position, because a setter changes only its own coordinate;
		// for example, a vertex at (3,1,0) on a node at (2,0,0) becomes (1,1,0).
		for (int i = 0; i < n.getVertices().size(); i++) {
			n.getVertices().setX(i, n.getVertices().get(i).x - n.position.x);
			n.getVertices().setY(i, n.getVertices().get(i).y - n.position.y);
			n.getVertices().setZ(i, n.getVertices().get(i).z - n.position.z);
		}
	}
	
	/**
	 * Sets only x to -90 and z to 180 and leaves y as it was; create applies this to each group
	 * before adding the group to the scene.
	 */
	private void setDefaultRotation(NodeGroup nodeGroup) {
		nodeGroup.getRotation().x = -90;
		nodeGroup.getRotation().z = 180;
	}
	
	/**
	 * Rotates each vertex about the origin with rotateVector. create calls this after
	 * offsetVertices, so the vertices turn around the node's own position.
	 */
	private void rotateVertices(SceneNode n) {
		Vector3 v;
		for (int i = 0; i < n.getVertices().size(); i++) {
			v = n.getVertices().get(i).toVector3();
			rotateVector(v, n.rotation);
			n.getVertices().set(i, v);
		}
	}
	
	/**
	 * Copies the values into the existing vector that start reads when it registers objects.
	 */
	public void setOffset(float x, float y, float z){
		offset.x = x;
		offset.y = y;
		offset.z = z;
	}

	/**
	 * Marks flag i as pending and writes j into the next half of its slot; only after shiftSlots
	 * does getSlotForFlag return j. A value that is not one of the ten powers of two still ORs its
	 * bits into pendingFlags but stores nothing; for example, setSlot(3, 7) marks bits 1 and 2 and
	 * keeps no value.
	 */
	protected void setSlot(int i, int j) {
		pendingFlags = pendingFlags | i;
		if (i == 1) 	
			nextSlot1 = j;
		else if (i == 2)
			nextSlot2 = j;
		else if (i == 4)
			nextSlot4 = j;
		else if (i == 8)
			nextSlot8 = j;
		else if (i == 16)
			nextSlot16 = j;
		else if (i == 32)
			nextSlot32 = j;
		else if (i == 64)
			nextSlot64 = j;
		else if (i == 128)
			nextSlot128 = j;
		else if (i == 256)
			nextSlot256 = j;
		else if (i == 512)
			nextSlot512 = j;
	}

	public abstract void step(long time);

	/**
	 * Sets model, which start and stop need later. When fromFile is true, the passes run in this
	 * order: statics first, then bodies and markers, then joints.
	 */
	public void create(SceneContainer graphicsModel) {
		if (!assetName.equals("")) {
			ModelResource r = ModelLoader.load(ModelFormat.OBJ, world.getResources(), assetName, true);
		    r.parse();
		    model = r.getNodes();
		    // In this case the whole model goes into the scene hidden, with the default rotation,
		    // and no group is filled.
		    if (!fromFile) {
				setDefaultRotation(model);
				graphicsModel.add(model);
				model.setActive(false);
			} else {
				int size = model.size();
			    for (int i = 0; i < size; i++) {
			    	 SceneNode n = model.get(i);
			    	 if (n.kind.equals("X")) {
			    		 statics.add(n);
			    	 } else if (n.kind.equals("Y")) {
			    		 statics.add(n);
			    	 } else if (n.kind.equals("W")) {
			    		 statics.add(n);
			    	 }
			    }
			    for (int i = 0; i < size; i++) {
			        SceneNode n = model.get(i);
			        // The vertices become relative to the node's position and are then turned by
			        // the rotation of the node named by bodyName. n.rotation now refers to that
			        // same Vector3 object, so a change to either one shows in both.
			        if (n.kind.equals("M")) {
			        	offsetVertices(n);
			        	n.rotation = model.find(n.bodyName).rotation;
			        	rotateVertices(n);
			        	n.setStatic(true);
			        	bodies.add(n);
			        } else if (n.kind.equals("J")) {
			        	// The range is the absolute span, so swapped stops give the same value;
			        	// for example, stops -0.5 and 1 give 1.5.
			        	if (n.variant.equals("H")) {
			        		n.range1 = Math.abs(n.highStop1 - n.lowStop1);
			        		n.axisCount = 1;
			        		markers.add(n);
			        	} else if (n.variant.equals("U")) {
			        		n.range1 = Math.abs(n.highStop1 - n.lowStop1);
			        		n.range2 = Math.abs(n.highStop2 - n.lowStop2);
			        		n.axisCount = 2;
			        		markers.add(n);
			        	}
			        }
			    }
				// Kind "O" nodes are turned by their own rotation, whereas bodies take the
				// rotation of the node they name.
				for (int i = 0; i < size; i++) {
					SceneNode n = model.get(i);
					if (n.kind.equals("O")) {
			        	offsetVertices(n);
			        	rotateVertices(n);
			        	n.setStatic(true);
			        	joints.add(n);
					}
				}
				// The groups are added hidden, and start makes them visible.
				setDefaultRotation(bodies);
				setDefaultRotation(joints);
				setDefaultRotation(statics);
				graphicsModel.add(bodies);
			    graphicsModel.add(joints);
			    graphicsModel.add(statics);
				bodies.setActive(false);
				joints.setActive(false);
				statics.setActive(false);
			}
		}
	}

	// Rotates v in place by the Euler angles, one plane at a time (xy by z, zx by y, yz by x).
	public void rotateVector(Vector3 v, Vector3 euler) {
		// Each plane step turns its pair to (d·cos(a-θ), d·sin(a-θ)), which is a turn by minus the
		// Euler value, and Math.cos treats that value as radians. Example: v=(1,0,0) with
		// euler=(0,0,π/2) becomes (0,-1,0) after the first step, and the other two steps leave it
		// there.
		Vector3 wV = new Vector3();
		float d = 0;
		int e = 0;
		float f = v.x;
		float g = v.y;
		// e is the quadrant of (f,g); it turns acos(|f|/d), which lies in [0, π/2], into the full
		// signed angle measured from the f axis toward g.
		if (f >= 0 && g >= 0) {
			e = 1;
		} else if (f < 0 && g >= 0) {
			e = 2;
		} else if (f < 0 && g < 0) {
			e = 3;
		} else if (f >= 0 && g < 0) {
			e = 4;
		}
		d = (float)Math.sqrt(Math.pow(f, 2) + Math.pow(g, 2));
		// The d == 0 guard avoids a 0/0 NaN when the vector has no extent in this plane; the pair
		// then stays at zero.
		float a = d == 0 ? 0 : (float)Math.acos(Math.abs(f)/d);
		
		if (e == 2) {
			a = (float)(Math.PI - a);
		} else if (e == 3) {
			a = (float)(-Math.PI + a);
		} else if (e == 4) {
			a = -a;
		}
		wV.x = (float)(d * (Math.cos(a) * Math.cos(euler.z) + Math.sin(a) * Math.sin(euler.z)));
		wV.y = (float)(d * (Math.sin(a) * Math.cos(euler.z) - Math.cos(a) * Math.sin(euler.z)));

		v.x = wV.x;
		v.y = wV.y;
		// The second step works in the z-x plane: it measures the angle from z toward x, turns by
		// -euler.y and reads the x produced by the first step.
		f = v.z;
		g = v.x;
		if (f >= 0 && g >= 0) {
			e = 1;
		} else if (f < 0 && g >= 0) {
			e = 2;
		} else if (f < 0 && g < 0) {
			e = 3;
		} else if (f >= 0 && g < 0) {
			e = 4;
		}
		d = (float)Math.sqrt(Math.pow(g, 2) + Math.pow(f, 2));
	    a = d == 0 ? 0 : (float)Math.acos(Math.abs(f)/d);
		if (e == 2) {
			a = (float)(Math.PI - a);
		} else if (e == 3) {
			a = (float)(-Math.PI + a);
		} else if (e == 4) {
			a = -a;
		}
		wV.z = (float)(d * (Math.cos(a) * Math.cos(euler.y) + Math.sin(a) * Math.sin(euler.y)));
		wV.x = (float)(d * (Math.sin(a) * Math.cos(euler.y) - Math.cos(a) * Math.sin(euler.y)));
		
		v.z = wV.z;
		v.x = wV.x;
		// The third step works in the y-z plane: it measures from y toward z, turns by -euler.x
		// and uses the results of both earlier steps.
		f = v.y;
		g = v.z;
		if (f >= 0 && g >= 0) {
			e = 1;
		} else if (f < 0 && g >= 0) {
			e = 2;
		} else if (f < 0 && g < 0) {
			e = 3;
		} else if (f >= 0 && g < 0) {
			e = 4;
		}
		d = (float)Math.sqrt(Math.pow(f, 2) + Math.pow(g, 2));
		a = d == 0 ? 0 : (float)Math.acos(Math.abs(f)/d);
		if (e == 2) {
			a = (float)(Math.PI - a);
		} else if (e == 3) {
			a = (float)(-Math.PI + a);
		} else if (e == 4) {
			a = -a;
		}
		wV.y = (float)(d * (Math.cos(a) * Math.cos(euler.x) + Math.sin(a) * Math.sin(euler.x)));
		wV.z = (float)(d * (Math.sin(a) * Math.cos(euler.x) - Math.cos(a) * Math.sin(euler.x)));
		
		v.y = wV.y;
		v.z = wV.z;
	}

	public abstract void onTouch(MotionEvent e);
	
	public abstract void onCollide(Agent agent);

	public void setFromFile(boolean b) {
		fromFile = b;
	}

	public boolean isStarted() {
		return this.started;
	}

	public SceneNode findBody(String name) {
		return bodies.find(name);
	}

	/**
	 * Writes directly into changedFlags, so hasChanges sees the bits at once, without commitFlags;
	 * the next commitFlags overwrites them with pendingFlags.
	 */
	protected void addDirtyFlag(int i) {
		changedFlags = changedFlags | i;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * True only when every bit of j is set in i: hasFlag(6, 2) is true, hasFlag(6, 3) is false,
	 * and j = 0 always gives true.
	 */
	protected boolean hasFlag(int i, int j) {
		return (i & j) == j;
	}

	public SceneNode findStatic(String name) {
		return statics.find(name);
	}

	protected void addPendingFlag(int i) {
		pendingFlags = pendingFlags | i;
	}

	public boolean hasChanges() {
		return changedFlags != 0;
	}

	public int getChangedFlags() {
		return changedFlags;
	}

	/**
	 * Replaces rather than merges: bits from the previous frame and any added by addDirtyFlag are
	 * dropped unless they are pending again.
	 */
	public void commitFlags() {
		changedFlags = pendingFlags;
		pendingFlags = 0;
	}

	protected void setBodyId(int i) {
		bodyId = i;
	}

	public int getBodyId() {
		return bodyId;
	}

	/**
	 * Each next value is reset to -1 after it moves, so a slot that is not set again before the
	 * following shift reads -1.
	 */
	public void shiftSlots() {
		bodyId = nextBodyId;
		nextBodyId = -1;
		currentSlot1 = nextSlot1;
		nextSlot1 = -1;
		currentSlot2 = nextSlot2;
		nextSlot2 = -1;
		currentSlot4 = nextSlot4;
		nextSlot4 = -1;
		currentSlot8 = nextSlot8;
		nextSlot8 = -1;
		currentSlot16 = nextSlot16;
		nextSlot16 = -1;
		currentSlot32 = nextSlot32;
		nextSlot32 = -1;
		currentSlot64 = nextSlot64;
		nextSlot64 = -1;
		currentSlot128 = nextSlot128;
		nextSlot128 = -1;
		currentSlot256 = nextSlot256;
		nextSlot256 = -1;
		currentSlot512 = nextSlot512;
		nextSlot512 = -1;
		currentParam = nextParam;
		nextParam = -1;
	}
	
	public abstract void init();
	
	private native int jdAddObject(int shape, int type, float sx, float sy, float sz, float rx, float ry, float rz, float px, float py, float pz, float mass);
	
	protected native int jdAddPlane(float a, float b, float c, float d);
	
	protected native void jdAddJointFixEnv(int jointId1, int jointId2);
	
	protected native void jdRemoveObject(int id);
	
	private native int jdAddJointHinge(int bodyId1, int bodyId2, float x, float y, float z, float axis1, float axis2, float axis3, float lowest, float highest, int desiredVelocity, float maxForce);
	
	private native int jdAddJointUniversal(int bodyId1, int bodyId2, float x, float y, float z, float axis11, float axis12, float axis13, float axis21, float axis22, float axis23, float lowest1, float highest1, float lowest2, float highest2, int desiredVelocity, float maxForce);
	
	protected native int jdGetJointAngle(int jointId, int axisNumber);
	
	protected native void jdRemoveJointHinge(int jointId);
	
	protected native void jdRemoveJointUniversal(int jointId);
	
	public native float[] jGetPosition(int objectId);
	
	public native int jdIsCollideWall(int objectId);
	
	public native int jdIsContact(int objectId);
	
	protected native void jdRemovePlane(int id);

	private native float[] jGetJointAnchor(int id);

	private native float[] jGetMatrix(int bodyId);
	
	public abstract void collide();

	public abstract void emptyJointGroup();
	
	public abstract void update();
	
	/**
	 * Scratch arrays that syncPositions overwrites for each node.
	 */
	float[] positions;
	float[] matrix;
	float[] jointAnchors;

	/**
	 * A second call does nothing until stop runs. started is set even when the asset name is
	 * empty, so AgentList treats such an agent as started while no physics is done.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		if (!assetName.equals("")) {
	    	// create must have run first: model is null before that, and model.setActive would
	    	// throw.
	    	bodies.setActive(true);
			joints.setActive(true);
			statics.setActive(true);
			model.setActive(true);
	    	int size = model.size();
			if (fromFile) {
				for (int i = 0; i < size; i++) {
					SceneNode n = model.get(i);
					// Pass one registers bodies and planes, so every id that the later passes look
					// up already exists. Variants "S" and "P" pass only a doubled x extent, with
					// zero for the other sizes.
					if (n.kind.equals("B")) {
						if (n.variant.equals("B")) {
							model.get(i).bodyId = jdAddObject(0, 0, n.extents.x * 2f, n.extents.y * 2f, n.extents.z * 2f, n.rotation.x, n.rotation.y, n.rotation.z, n.position.x + offset.x, n.position.y + offset.y, n.position.z + offset.z, n.mass);
					    } else if (n.variant.equals("S")) {
							model.get(i).bodyId = jdAddObject(1, 0, n.extents.x * 2f, 0, 0, n.rotation.x, n.rotation.y, n.rotation.z, n.position.x + offset.x, n.position.y + offset.y, n.position.z + offset.z, n.mass);
					    } else if (n.variant.equals("O")) {
							model.get(i).bodyId = jdAddObject(0, 1, n.extents.x * 2f, n.extents.y * 2f, n.extents.z * 2f, n.rotation.x, n.rotation.y, n.rotation.z, n.position.x + offset.x, n.position.y + offset.y, n.position.z + offset.z, n.mass);
					    } else if (n.variant.equals("P")) {
							model.get(i).bodyId = jdAddObject(1, 1, n.extents.x * 2f, 0, 0, n.rotation.x, n.rotation.y, n.rotation.z, n.position.x + offset.x, n.position.y + offset.y, n.position.z + offset.z, n.mass);
					    }
					} else if (n.kind.equals("W")) {
						// The extents of a kind "W" node give the plane normal. Dividing by their
						// length makes it a unit vector, and the negated length is the last
						// coefficient; for example, extents (0,3,4) give (0, 0.6, 0.8, -5), and
						// all-zero extents give NaN.
						float fDistance = (float)Math.sqrt(Math.pow(n.extents.x, 2) + Math.pow(n.extents.y, 2) + Math.pow(n.extents.z, 2));
						Log.i("info", "fDistance = " + fDistance);
						model.get(i).bodyId = jdAddPlane(n.extents.x/fDistance, n.extents.y/fDistance, n.extents.z/fDistance, -fDistance);
					}
				}
				// Pass two: kind "M" nodes copy the id of their named body, and kind "J" nodes
				// join the two bodies they name.
				for (int i = 0; i < size; i++) {
					SceneNode n = model.get(i);
					if (n.kind.equals("M")) {
						n.bodyId = model.find(n.bodyName).bodyId;
					} else if (n.kind.equals("J")) {
						if (n.variant.equals("H")) {
							int b1 = model.find(n.bodyName).bodyId;
							int b2 = model.find(n.secondBodyName).bodyId;
							// The hinge axis is local x turned by the node's rotation. Its y
							// component is passed negated, as is the y of both universal axes
							// below; desiredVelocity 0 and maxForce 40 are passed as fixed values.
							Vector3 a1 = new Vector3(1, 0, 0);
							rotateVector(a1, n.rotation);
							model.get(i).bodyId = jdAddJointHinge(b1, b2, n.position.x + offset.x, n.position.y + offset.y, n.position.z + offset.z, a1.x, -a1.y, a1.z, n.lowStop1, n.highStop1, 0, 40f);
							// The joint's id replaces bodyId before the angle is read, so angle1
							// holds the starting angle of axis 0.
							n.angle1 = jdGetJointAngle(n.bodyId, 0);
						} else if (n.variant.equals("U")) {
							int b1 = model.find(n.bodyName).bodyId;
							int b2 = model.find(n.secondBodyName).bodyId;
							Vector3 a1 = new Vector3(1, 0, 0);
							rotateVector(a1, n.rotation);
							Vector3 a2 = new Vector3(0, 1, 0);
							rotateVector(a2, n.rotation);
							model.get(i).bodyId = jdAddJointUniversal(b1, b2, n.position.x + offset.x, n.position.y + offset.y, n.position.z + offset.z, a1.x, -a1.y, a1.z, a2.x, -a2.y, a2.z, n.lowStop1, n.highStop1, n.lowStop2, n.highStop2, 0, 40f);
							n.angle1 = jdGetJointAngle(n.bodyId, 0);
							n.angle2 = jdGetJointAngle(n.bodyId, 1);
						}
					}
				}
				// Pass three runs after the joints exist: kind "O" nodes copy the id of the node
				// they name, and syncPositions later passes that id to jGetJointAnchor.
				for (int i = 0; i < size; i++) {
					SceneNode n = model.get(i);
					if (n.kind.equals("O")) {
						n.bodyId = model.find(n.bodyName).bodyId;
					}
				}
			}
		}
	}
	
	/**
	 * Mirrors start: it hides the groups, then removes bodies and planes in one pass and hinge and
	 * universal joints in a second, using the ids that start stored.
	 */
	public void stop() {
		if (assetName.equals("") || !started) {
			return;
		}
		started = false;
		bodies.setActive(false);
		joints.setActive(false);
		statics.setActive(false);
		model.setActive(false);
		if (fromFile) {
			int size = model.size();
			for (int i = 0; i < size; i++) {
				SceneNode n = model.get(i);
				if (n.kind.equals("B")) {
					if (n.variant.equals("B")) {
						jdRemoveObject(model.get(i).bodyId);
				    } else if (n.variant.equals("S")) {
						jdRemoveObject(model.get(i).bodyId);
				    } else if (n.variant.equals("O")) {
						jdRemoveObject(model.get(i).bodyId);
				    } else if (n.variant.equals("P")) {
						jdRemoveObject(model.get(i).bodyId);
				    }
				} else if (n.kind.equals("W")) {
					jdRemovePlane(model.get(i).bodyId);
				}
			}
			for (int i = 0; i < size; i++) {
				SceneNode n = model.get(i);
				if (n.kind.equals("J")) {
					if (n.variant.equals("H")) {
						jdRemoveJointHinge(model.get(i).bodyId);
					} else if (n.variant.equals("U")) {
						jdRemoveJointUniversal(model.get(i).bodyId);	
					}
				}
			}
		}
	}

	/**
	 * Runs only after start. Each body gets its position and a matrix, and dirty is set on it;
	 * each joint node gets only a position, taken from the joint anchor.
	 */
	public void syncPositions() {
		if (!started || assetName.equals("")) {	
			return;
		}
		int size = bodies.size();
		for (int i = 0; i < size; i++) {
			SceneNode n = bodies.get(i);
			positions = jGetPosition(n.bodyId);
			n.getCurrentPosition().x = positions[0];
			n.getCurrentPosition().y = positions[1];
			n.getCurrentPosition().z = positions[2];
			matrix = jGetMatrix(n.bodyId);
			// wrap shares the array returned by jGetMatrix instead of copying it, and the buffer
			// covers entries 0 to 15.
			n.matrixBuffer = FloatBuffer.wrap(matrix, 0, 16);
			n.dirty = true;
		}
		size = joints.size();
		for (int i = 0; i < size; i++) {
			SceneNode j = joints.get(i);
			jointAnchors = jGetJointAnchor(j.bodyId);
			j.getCurrentPosition().x = jointAnchors[0];
			j.getCurrentPosition().y = jointAnchors[1];
			j.getCurrentPosition().z = jointAnchors[2];
		}
	}

}
