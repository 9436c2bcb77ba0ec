package a.e;

/**
 * Stand-in for the 3D library's colour (obfuscated name): red, green, blue, alpha from 0 to 255.
 */
public class d {

	public int a, b, c, d;

	public d(int r, int g, int b, int alpha) {
		set(r, g, b, alpha);
	}

	public void set(int r, int g, int b, int alpha) {
		this.a = r;
		this.b = g;
		this.c = b;
		this.d = alpha;
	}

	@Override
	public String toString() {
		return "rgba(" + a + "," + b + "," + c + "," + d + ")";
	}
}
