package a;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the 3D library's bitmap helper (obfuscated name): decodes a drawable of the
 * running application by its resource id.
 */
public class b_2 {

	public static Bitmap a(int resourceId) {
		return BitmapFactory.decodeResource(ActivityThread.currentApplication().getResources(), resourceId);
	}
}
