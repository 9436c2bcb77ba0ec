package graphics.loader;

/**
 * Stand-in for the 3D library's model formats: only OBJ is read.
 */
public enum ModelFormat {
	OBJ
}
