/*
 * HapoEngine's native physics: the native methods of com.cyrimex.HapoEngine.Agent and World,
 * over ODE. One world at a time; jdInitWorld starts a new one. Objects, planes and joints get
 * ids 0, 1, 2 ... in the order they are added, never reused within a world. A removed object
 * keeps answering its last pose.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <ode/ode.h>

#define STEP_SECONDS 0.016
#define MAX_CONTACTS 8
#define NO_CONTACT -1
#define WALL_CONTACT -2

typedef struct {
	dGeomID geom;
	dBodyID body;
	dReal position[3];
	dReal rotation[12];
	int contact;
	int wallBits;
} Object;

typedef struct {
	dJointID joint;
	dReal anchor[3];
} Joint;

static dWorldID world;
static dSpaceID space;
static dJointGroupID contactGroup;
static Object *objects;
static int objectCount;
static dGeomID *planes;
static int planeCount;
static Joint *joints;
static int jointCount;

/* Geoms carry id + 1 for objects and -(index + 1) for planes. */
static intptr_t tagOf(dGeomID g) {
	return (intptr_t) dGeomGetData(g);
}

static Object *objectAt(int id) {
	return id >= 0 && id < objectCount ? &objects[id] : NULL;
}

static dBodyID bodyOf(int id) {
	Object *o = objectAt(id);
	return o ? o->body : 0;
}

static void keepPose(Object *o) {
	if (o->geom) {
		memcpy(o->position, dGeomGetPosition(o->geom), sizeof o->position);
		memcpy(o->rotation, dGeomGetRotation(o->geom), sizeof o->rotation);
	}
}

static void noteContact(dGeomID self, dGeomID other) {
	intptr_t s = tagOf(self), t = tagOf(other);
	if (s <= 0) {
		return;
	}
	Object *o = &objects[s - 1];
	if (t < 0) {
		o->contact = WALL_CONTACT;
		o->wallBits |= 1 << (-t - 1);
	} else {
		o->contact = (int) (t - 1);
	}
}

static void nearCallback(void *data, dGeomID g1, dGeomID g2) {
	dBodyID b1 = dGeomGetBody(g1), b2 = dGeomGetBody(g2);
	dContact contact[MAX_CONTACTS];
	int i, n;
	if (!b1 && !b2) {
		return;
	}
	if (b1 && b2 && dAreConnectedExcluding(b1, b2, dJointTypeContact)) {
		return;
	}
	n = dCollide(g1, g2, MAX_CONTACTS, &contact[0].geom, sizeof(dContact));
	for (i = 0; i < n; i++) {
		contact[i].surface.mode = dContactApprox1;
		contact[i].surface.mu = 0.5;
		dJointAttach(dJointCreateContact(world, contactGroup, &contact[i]), b1, b2);
	}
	if (n > 0) {
		noteContact(g1, g2);
		noteContact(g2, g1);
	}
}

static void *grow(void *array, int count, size_t size) {
	/* Capacity doubles at each power of two, starting at 16. */
	if (count >= 16 && (count & (count - 1)) == 0) {
		return realloc(array, 2 * count * size);
	}
	return count == 0 ? malloc(16 * size) : array;
}

static jfloatArray floats(JNIEnv *env, const dReal *values, int n) {
	jfloat out[16];
	int i;
	jfloatArray a = (*env)->NewFloatArray(env, n);
	for (i = 0; i < n; i++) {
		out[i] = (jfloat) values[i];
	}
	(*env)->SetFloatArrayRegion(env, a, 0, n, out);
	return a;
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_World_jdInitWorld(JNIEnv *env, jobject self) {
	static int odeReady = 0;
	if (!odeReady) {
		dInitODE2(0);
		odeReady = 1;
	}
	if (world) {
		dJointGroupDestroy(contactGroup);
		dSpaceDestroy(space);
		dWorldDestroy(world);
	}
	free(objects);
	free(planes);
	free(joints);
	objects = NULL;
	planes = NULL;
	joints = NULL;
	objectCount = planeCount = jointCount = 0;
	world = dWorldCreate();
	space = dHashSpaceCreate(0);
	contactGroup = dJointGroupCreate(0);
	dWorldSetCFM(world, 1e-5);
	/* Resting contacts: push out slowly instead of bouncing off. */
	dWorldSetContactMaxCorrectingVel(world, 0.1);
	dWorldSetContactSurfaceLayer(world, 0.001);
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_World_jSetGravity(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z, jfloat l) {
	dWorldSetGravity(world, x * l, y * l, z * l);
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_World_jdCollide(JNIEnv *env, jobject self) {
	int i;
	for (i = 0; i < objectCount; i++) {
		objects[i].contact = NO_CONTACT;
		objects[i].wallBits = 0;
	}
	dSpaceCollide(space, NULL, nearCallback);
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_World_jdSimStep(JNIEnv *env, jobject self) {
	dWorldQuickStep(world, STEP_SECONDS);
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_World_jdJointGroupEmpty(JNIEnv *env, jobject self) {
	dJointGroupEmpty(contactGroup);
}

JNIEXPORT jint JNICALL Java_com_cyrimex_HapoEngine_Agent_jdAddObject(JNIEnv *env, jobject self, jint shape, jint type,
		jfloat sx, jfloat sy, jfloat sz, jfloat rx, jfloat ry, jfloat rz, jfloat px, jfloat py, jfloat pz, jfloat mass) {
	Object *o;
	dMatrix3 r;
	dMass m;
	objects = grow(objects, objectCount, sizeof(Object));
	o = &objects[objectCount];
	memset(o, 0, sizeof *o);
	o->contact = NO_CONTACT;
	o->geom = shape == 0 ? dCreateBox(space, sx, sy, sz) : dCreateSphere(space, sx / 2);
	dGeomSetData(o->geom, (void *) (intptr_t) (objectCount + 1));
	dRFromEulerAngles(r, rx, ry, rz);
	if (type == 0) {
		o->body = dBodyCreate(world);
		if (shape == 0) {
			dMassSetBoxTotal(&m, mass, sx, sy, sz);
		} else {
			dMassSetSphereTotal(&m, mass, sx / 2);
		}
		dBodySetMass(o->body, &m);
		dGeomSetBody(o->geom, o->body);
	}
	dGeomSetPosition(o->geom, px, py, pz);
	dGeomSetRotation(o->geom, r);
	keepPose(o);
	return objectCount++;
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_Agent_jdRemoveObject(JNIEnv *env, jobject self, jint id) {
	Object *o = objectAt(id);
	if (o && o->geom) {
		keepPose(o);
		dGeomDestroy(o->geom);
		if (o->body) {
			dBodyDestroy(o->body);
		}
		o->geom = 0;
		o->body = 0;
		o->contact = NO_CONTACT;
		o->wallBits = 0;
	}
}

JNIEXPORT jint JNICALL Java_com_cyrimex_HapoEngine_Agent_jdAddPlane(JNIEnv *env, jobject self, jfloat a, jfloat b, jfloat c, jfloat d) {
	planes = grow(planes, planeCount, sizeof(dGeomID));
	planes[planeCount] = dCreatePlane(space, a, b, c, d);
	dGeomSetData(planes[planeCount], (void *) (intptr_t) -(planeCount + 1));
	return planeCount++;
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_Agent_jdRemovePlane(JNIEnv *env, jobject self, jint id) {
	if (id >= 0 && id < planeCount && planes[id]) {
		dGeomDestroy(planes[id]);
		planes[id] = 0;
	}
}

JNIEXPORT jint JNICALL Java_com_cyrimex_HapoEngine_Agent_jdIsContact(JNIEnv *env, jobject self, jint id) {
	Object *o = objectAt(id);
	return o ? o->contact : NO_CONTACT;
}

JNIEXPORT jint JNICALL Java_com_cyrimex_HapoEngine_Agent_jdIsCollideWall(JNIEnv *env, jobject self, jint id) {
	Object *o = objectAt(id);
	return o ? o->wallBits : 0;
}

JNIEXPORT jfloatArray JNICALL Java_com_cyrimex_HapoEngine_Agent_jGetPosition(JNIEnv *env, jobject self, jint id) {
	static const dReal origin[3];
	Object *o = objectAt(id);
	if (o && o->geom) {
		keepPose(o);
	}
	return floats(env, o ? o->position : origin, 3);
}

JNIEXPORT jfloatArray JNICALL Java_com_cyrimex_HapoEngine_Agent_jGetMatrix(JNIEnv *env, jobject self, jint id) {
	static const dReal identity[12] = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
	static const dReal origin[3];
	Object *o = objectAt(id);
	const dReal *r = identity, *p = origin;
	dReal m[16];
	int row, col;
	if (o) {
		if (o->geom) {
			keepPose(o);
		}
		r = o->rotation;
		p = o->position;
	}
	/* ODE keeps rows of 4; OpenGL reads columns. */
	for (col = 0; col < 3; col++) {
		for (row = 0; row < 3; row++) {
			m[col * 4 + row] = r[row * 4 + col];
		}
		m[col * 4 + 3] = 0;
		m[12 + col] = p[col];
	}
	m[15] = 1;
	return floats(env, m, 16);
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_Agent_jdAddJointFixEnv(JNIEnv *env, jobject self, jint unused, jint id) {
	dJointID j = dJointCreateFixed(world, 0);
	dJointAttach(j, bodyOf(id), 0);
	dJointSetFixed(j);
}

static jint addJoint(dJointID j) {
	joints = grow(joints, jointCount, sizeof(Joint));
	memset(&joints[jointCount], 0, sizeof(Joint));
	joints[jointCount].joint = j;
	return jointCount++;
}

JNIEXPORT jint JNICALL Java_com_cyrimex_HapoEngine_Agent_jdAddJointHinge(JNIEnv *env, jobject self, jint b1, jint b2,
		jfloat x, jfloat y, jfloat z, jfloat ax, jfloat ay, jfloat az, jfloat lo, jfloat hi, jint velocity, jfloat maxForce) {
	dJointID j = dJointCreateHinge(world, 0);
	dJointAttach(j, bodyOf(b1), bodyOf(b2));
	dJointSetHingeAnchor(j, x, y, z);
	dJointSetHingeAxis(j, ax, ay, az);
	dJointSetHingeParam(j, dParamLoStop, lo);
	dJointSetHingeParam(j, dParamHiStop, hi);
	dJointSetHingeParam(j, dParamVel, velocity);
	dJointSetHingeParam(j, dParamFMax, maxForce);
	return addJoint(j);
}

JNIEXPORT jint JNICALL Java_com_cyrimex_HapoEngine_Agent_jdAddJointUniversal(JNIEnv *env, jobject self, jint b1, jint b2,
		jfloat x, jfloat y, jfloat z, jfloat a11, jfloat a12, jfloat a13, jfloat a21, jfloat a22, jfloat a23,
		jfloat lo1, jfloat hi1, jfloat lo2, jfloat hi2, jint velocity, jfloat maxForce) {
	dJointID j = dJointCreateUniversal(world, 0);
	dJointAttach(j, bodyOf(b1), bodyOf(b2));
	dJointSetUniversalAnchor(j, x, y, z);
	dJointSetUniversalAxis1(j, a11, a12, a13);
	dJointSetUniversalAxis2(j, a21, a22, a23);
	dJointSetUniversalParam(j, dParamLoStop, lo1);
	dJointSetUniversalParam(j, dParamHiStop, hi1);
	dJointSetUniversalParam(j, dParamLoStop2, lo2);
	dJointSetUniversalParam(j, dParamHiStop2, hi2);
	dJointSetUniversalParam(j, dParamVel, velocity);
	dJointSetUniversalParam(j, dParamFMax, maxForce);
	dJointSetUniversalParam(j, dParamVel2, velocity);
	dJointSetUniversalParam(j, dParamFMax2, maxForce);
	return addJoint(j);
}

static dJointID jointAt(int id) {
	return id >= 0 && id < jointCount ? joints[id].joint : 0;
}

JNIEXPORT jint JNICALL Java_com_cyrimex_HapoEngine_Agent_jdGetJointAngle(JNIEnv *env, jobject self, jint id, jint axis) {
	dJointID j = jointAt(id);
	dReal a = 0;
	if (j && dJointGetType(j) == dJointTypeHinge) {
		a = dJointGetHingeAngle(j);
	} else if (j) {
		a = axis == 0 ? dJointGetUniversalAngle1(j) : dJointGetUniversalAngle2(j);
	}
	return (jint) lround(a * 180 / M_PI);
}

JNIEXPORT jfloatArray JNICALL Java_com_cyrimex_HapoEngine_Agent_jGetJointAnchor(JNIEnv *env, jobject self, jint id) {
	static const dReal origin[3];
	dJointID j = jointAt(id);
	dVector3 a;
	if (!j) {
		return floats(env, id >= 0 && id < jointCount ? joints[id].anchor : origin, 3);
	}
	if (dJointGetType(j) == dJointTypeHinge) {
		dJointGetHingeAnchor(j, a);
	} else {
		dJointGetUniversalAnchor(j, a);
	}
	memcpy(joints[id].anchor, a, sizeof joints[id].anchor);
	return floats(env, a, 3);
}

static void removeJoint(int id) {
	dJointID j = jointAt(id);
	if (j) {
		dJointDestroy(j);
		joints[id].joint = 0;
	}
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_Agent_jdRemoveJointHinge(JNIEnv *env, jobject self, jint id) {
	removeJoint(id);
}

JNIEXPORT void JNICALL Java_com_cyrimex_HapoEngine_Agent_jdRemoveJointUniversal(JNIEnv *env, jobject self, jint id) {
	removeJoint(id);
}
