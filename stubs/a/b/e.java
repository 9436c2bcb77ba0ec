package a.b;

import a.e.d;
import a.e.m;
import a.e.q;

/**
 * Stand-in for the 3D library's scene object (obfuscated name): colour, two switches, place w(),
 * turn x(), scale y() and texture e(). Nothing is drawn.
 */
public class e {

	private d colour = new d(255, 255, 255, 255);
	private boolean b1 = true;
	private boolean b2 = true;
	private final m position = new m(0, 0, 0);
	private final m rotation = new m(0, 0, 0);
	private final m scale = new m(1, 1, 1);
	private final Texture texture = new Texture();

	/** The texture a node shows. */
	public static class Texture {
		public q a;

		public void a(q t) {
			a = t;
		}
	}

	public void a(d c) {
		colour = c;
	}

	public d a() {
		return colour;
	}

	public void b(Boolean on) {
		b1 = on.booleanValue();
	}

	public void b(boolean on) {
		b2 = on;
	}

	public Texture e() {
		return texture;
	}

	public m w() {
		return position;
	}

	public m x() {
		return rotation;
	}

	public m y() {
		return scale;
	}
}
