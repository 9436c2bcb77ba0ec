package graphics.math;

/**
 * Stand-in for the 3D library's vector (readable name): three floats.
 */
public class Vector3 {

	public float x, y, z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3 toVector3() {
		return new Vector3(x, y, z);
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z);
	}
}
