package a.e;

/**
 * Stand-in for the 3D library's vector of three floats a, b, c (obfuscated name), used for a
 * node's place, turn and scale and for the camera.
 */
public class m {

	public float a, b, c;

	public m(float a, float b, float c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", a, b, c);
	}
}
