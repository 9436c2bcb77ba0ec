package a;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for the 3D library's texture store (obfuscated name). It keeps each texture's size
 * under its name, since the caller recycles the bitmap straight after.
 */
public class a_2 {

	private static final a_2 store = new a_2();

	private final HashMap<String, int[]> textures = new HashMap<String, int[]>();

	public static a_2 c() {
		return store;
	}

	public void a(Bitmap bitmap, String name, boolean mipmap) {
		textures.put(name, new int[] {bitmap.getWidth(), bitmap.getHeight()});
	}
}
