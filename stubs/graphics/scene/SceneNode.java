package graphics.scene;

import graphics.math.Vector3;

import java.nio.FloatBuffer;

/**
 * Stand-in for the 3D library's model node (readable name of a.b.e). Besides its vertices it
 * holds what the OBJ loader reads for the engine: kind (B body, M body mesh, J joint, O joint
 * mesh, W wall plane, X/Y statics), variant, the bodies it names, place, turn in radians,
 * extents, mass and joint stops; the engine stores its physics id in bodyId.
 */
public class SceneNode extends a.b.e {

	public String name = "";
	public String kind = "X";
	public String variant = "";
	public String bodyName = "";
	public String secondBodyName = "";
	public Vector3 position = new Vector3();
	public Vector3 rotation = new Vector3();
	public Vector3 extents = new Vector3();
	public float mass = 1f;
	public float lowStop1, highStop1, lowStop2, highStop2;
	public float range1, range2;
	public int axisCount;
	public int angle1, angle2;
	public int bodyId = -1;
	public FloatBuffer matrixBuffer;
	public boolean dirty;
	private boolean isStatic;
	private final VertexList vertices = new VertexList();
	private final Vector3 currentPosition = new Vector3();
	private final Vector3 scale = new Vector3(1, 1, 1);

	public VertexList getVertices() {
		return vertices;
	}

	public void setStatic(boolean b) {
		isStatic = b;
	}

	public Vector3 getCurrentPosition() {
		return currentPosition;
	}

	public Vector3 getScale() {
		return scale;
	}
}
