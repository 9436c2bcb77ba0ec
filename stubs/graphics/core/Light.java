package graphics.core;

import a.e.d;
import graphics.math.Vector3;

/**
 * Stand-in for the 3D library's light: its colours and place, which a renderer would read.
 */
public class Light {

	public final d ambient = new d(0, 0, 0, 255);
	public final d diffuse = new d(0, 0, 0, 255);
	public final d specular = new d(0, 0, 0, 255);
	public final d emission = new d(0, 0, 0, 255);
	public final Vector3 position = new Vector3();
}
