package graphics.scene;

import graphics.math.Vector3;

import java.util.ArrayList;

/**
 * Stand-in for the 3D library's group of scene nodes: a list that can be found in by name, turned
 * and switched on or off as a whole.
 */
public class NodeGroup extends ArrayList<SceneNode> {

	private final Vector3 rotation = new Vector3();
	private boolean active = true;

	/** The first node of that name, or null. */
	public SceneNode find(String name) {
		for (SceneNode n : this) {
			if (n.name.equals(name)) {
				return n;
			}
		}
		return null;
	}

	public Vector3 getRotation() {
		return rotation;
	}

	public void setActive(boolean b) {
		active = b;
	}

	public boolean isActive() {
		return active;
	}
}
