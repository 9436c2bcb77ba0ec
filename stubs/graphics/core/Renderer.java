package graphics.core;

import java.util.ArrayList;

/**
 * Stand-in for the 3D library's renderer. It draws nothing: it only holds the scene's lights.
 */
public class Renderer {

	private final ArrayList<Light> lights = new ArrayList<Light>();

	public ArrayList<Light> getLights() {
		return lights;
	}
}
