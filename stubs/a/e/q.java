package a.e;

/**
 * Stand-in for the 3D library's texture reference (obfuscated name): the name a texture was
 * stored under in a.a_2.
 */
public class q {

	public final String a;

	public q(String name) {
		a = name;
	}
}
