package a.b;

import a.e.m;

/**
 * Stand-in for the 3D library's camera (obfuscated name): a the eye, b the target, c the up
 * vector.
 */
public class a {

	public final m a = new m(0, 0, 30);
	public final m b = new m(0, 0, 0);
	public final m c = new m(0, 1, 0);
}
