package graphics.loader;

import android.content.res.Resources;

import graphics.math.Vector3;
import graphics.scene.NodeGroup;
import graphics.scene.SceneNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the 3D library's parsed model. It reads OBJ text: each "o" starts a node, each
 * "v" adds a vertex to it, and other lines (faces, normals, comments) are left to a renderer.
 * The engine's node data comes from the "o" line and the vertices:
 *
 *   o NAME KIND [VARIANT] [body=NAME] [body2=NAME] [mass=M] [rot=X,Y,Z] [stops=LO1,HI1[,LO2,HI2]]
 *
 * KIND is B (body; variant B box, S sphere, O fixed box, P fixed sphere), M (the mesh drawn for
 * body=), J (joint between body= and body2=; variant H hinge, U universal), O (the mesh drawn
 * for joint body=), W (wall plane), X or Y (static). rot is in radians. The place is the centre
 * of the node's vertices and the extents are their half sizes; for W the extents are the wall's
 * inward normal times its distance from the origin, which is minus its centre.
 */
public class ModelResource {

	private final Resources resources;
	private final String id;
	private final NodeGroup nodes = new NodeGroup();

	ModelResource(Resources resources, String id) {
		this.resources = resources;
		this.id = id;
	}

	public void parse() {
		int resourceId = resources.getIdentifier(id, null, null);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(resources.openRawResource(resourceId)))) {
			SceneNode node = null;
			String line;
			while ((line = in.readLine()) != null) {
				String[] w = line.trim().split("\\s+");
				if (w[0].equals("o")) {
					node = new SceneNode();
					node.name = w[1];
					node.kind = w[2];
					for (int i = 3; i < w.length; i++) {
						readWord(node, w[i]);
					}
					nodes.add(node);
				} else if (w[0].equals("v")) {
					node.getVertices().add(new Vector3(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read model " + id, e);
		}
		for (SceneNode n : nodes) {
			placeFromVertices(n);
		}
	}

	private static void readWord(SceneNode node, String word) {
		int eq = word.indexOf('=');
		if (eq < 0) {
			node.variant = word;
			return;
		}
		String key = word.substring(0, eq);
		String[] v = word.substring(eq + 1).split(",");
		if (key.equals("body")) {
			node.bodyName = v[0];
		} else if (key.equals("body2")) {
			node.secondBodyName = v[0];
		} else if (key.equals("mass")) {
			node.mass = Float.parseFloat(v[0]);
		} else if (key.equals("rot")) {
			node.rotation.set(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]));
		} else if (key.equals("stops")) {
			node.lowStop1 = Float.parseFloat(v[0]);
			node.highStop1 = Float.parseFloat(v[1]);
			if (v.length > 3) {
				node.lowStop2 = Float.parseFloat(v[2]);
				node.highStop2 = Float.parseFloat(v[3]);
			}
		}
	}

	private static void placeFromVertices(SceneNode n) {
		if (n.getVertices().isEmpty()) {
			return;
		}
		float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
		float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (Vector3 v : n.getVertices()) {
			float[] p = {v.x, v.y, v.z};
			for (int k = 0; k < 3; k++) {
				min[k] = Math.min(min[k], p[k]);
				max[k] = Math.max(max[k], p[k]);
			}
		}
		n.position.set((min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2);
		if (n.kind.equals("W")) {
			n.extents.set(-n.position.x, -n.position.y, -n.position.z);
		} else {
			n.extents.set((max[0] - min[0]) / 2, (max[1] - min[1]) / 2, (max[2] - min[2]) / 2);
		}
		n.getCurrentPosition().set(n.position.x, n.position.y, n.position.z);
	}

	public NodeGroup getNodes() {
		return nodes;
	}
}
