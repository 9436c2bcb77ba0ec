package graphics.scene;

import a.b.a;

import java.util.ArrayList;

/**
 * Stand-in for the 3D library's scene (readable name; the camera keeps its obfuscated name d()).
 * It holds the groups that agents add and the camera. Nothing is drawn.
 */
public class SceneContainer {

	public final ArrayList<NodeGroup> groups = new ArrayList<NodeGroup>();
	private final a camera = new a();

	public void add(NodeGroup group) {
		groups.add(group);
	}

	public a d() {
		return camera;
	}
}
