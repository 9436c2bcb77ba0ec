package graphics.loader;

import android.content.res.Resources;

/**
 * Stand-in for the 3D library's model loader. It reads OBJ text; see ModelResource for the
 * words it takes.
 */
public class ModelLoader {

	/**
	 * id is a resource name as "package:raw/name". The last argument (texture mipmaps in a
	 * renderer) has no use here.
	 */
	public static ModelResource load(ModelFormat format, Resources resources, String id, boolean mipmaps) {
		return new ModelResource(resources, id);
	}
}
