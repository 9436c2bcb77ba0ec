package graphics.scene;

import graphics.math.Vector3;

import java.util.ArrayList;

/**
 * Stand-in for the 3D library's vertex buffer of one node.
 */
public class VertexList extends ArrayList<Vector3> {

	public void setX(int i, float x) {
		get(i).x = x;
	}

	public void setY(int i, float y) {
		get(i).y = y;
	}

	public void setZ(int i, float z) {
		get(i).z = z;
	}
}
