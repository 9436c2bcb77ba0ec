/*
 * Drives one scene node, "mT", found in init, which also loads six sets of drawable frames.
 * Callers can swap the node's image to a random frame from a set, place it at a center point with
 * a size, and turn it by an angle in degrees. The engine hooks do nothing, except onCollide, which
 * can reset animation fields. init must run before any other public call, since each of those
 * dereferences node.
 */
package com.cyrimex.expl0ited;

import a.a_2;
import a.b_2;
import a.b.e;
import a.e.q;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.HapoEngineActivity;

import java.util.ArrayList;
import java.util.Random;

public class TileAgent extends Agent {	
	
	private HapoEngineActivity engine;
	private float posX = 0f;
	private float posY = 0f;
	private float centerX = 0f;
	private float centerY = 0f;
	private float width = 0f;
	private float height = 0f;
	private float maxX;
	private float maxY;
	private float minX;
	private float minY;
	private int quadrant = 0;
	private int index = 0;
	private e node;
	private int frameCounter = 0;
	private int animStep = 0;
	private int animTimer = 0;
	private int pulseTimer =0;
     private float rotation = 0f;
	private int pulseStep = 0;
	private int dropStep = 0;
	private float scale = 1f;
	private float scaleTarget = 0f;
	private boolean visible = true;
	private boolean hidden = false;
	private boolean pressed = false;
	/**
	 * Each count must match the number of drawables with that letter numbered from 1, because init
	 * loads exactly that many and randomFrame* indexes with nextInt(count).
	 */
	private int frameCountI = 12;
	private int frameCountD = 15;
	private int frameCountE = 10;
	private int frameCountF = 9;
	private int frameCountS = 12;
	private int frameCountH = 3;
	private Random random = new Random();
	private ArrayList<q> frameSetI;
	private ArrayList<q> frameSetD;
	private ArrayList<q> frameSetE;
	private ArrayList<q> frameSetF;
	private ArrayList<q> frameSetS;
	private ArrayList<q> frameSetH;
	
   public TileAgent (final HapoEngineActivity e, String name, int tileIndex, String assetName) {		      	
		super(e, name, assetName);
		engine = e;
		index = tileIndex;	
		posX = 0f;
		posY = 0f;
		centerX = 0f;
		centerY = 0f;
		maxX = 0f;
		maxY = 0f;
		minX = 0f;
		minY = 0f;
		animStep = 0;
		frameCounter = 0;
		animTimer = 0;
		rotation = 0f;
	}
	
	/**
	 * Builds a box around the center: center (25, 0) with width 15 spans x from 17.5 to 32.5.
	 */
	private void updateBounds() { 
		minX = centerX - width / 2f;
		maxX = minX + width;
		minY = centerY - height / 2f;
		maxY = minY + height;
	}	
	
	/**
	 * GameWorld passes degrees here, converted from its rotation in radians.
	 */
	public void setAngle(float degrees) {
		node.x().b = degrees;
	}
	
	/**
	 * x goes to node.w().a and y to node.w().c. node.w().b is left unchanged here; only init and
	 * resetAnimation zero it.
	 */
	public void setPositionAndSize(float x, float y, float w, float h) {
		node.w().a = x;
		posX = x;
		centerX = x;
		
		node.w().c = y ;	
		posY = y;
		centerY = y;

		// Zero counts as non-negative: (25, 0) gives 0, (-3, 0) gives 1, (-3, -3) gives 2 and (3,
		// -3) gives 3.
		if (posX >= 0 && posY >= 0) {
			quadrant = 0;
		} else 	if (posX < 0 && posY >= 0) {
			quadrant = 1;
		} else 	if (posX < 0 && posY < 0) {
			quadrant = 2;
		} else 	if (posX >= 0 && posY < 0) {
			quadrant = 3;
		} 
		width = w;
		node.y().a = w;
		height = h;
		node.y().c = h;
	
		updateBounds();
	}

	@Override
	public void collide() {		
	}

	@Override
	public void onCollide(Agent agent) {
		// Acts only for a Ball whose changed flags include bit 1, and only while pressed is true.
		if (agent.name.startsWith("Ball")) {
			if (hasFlag(agent.getChangedFlags(), 1)) {
				if (pressed) {				
					resetAnimation();	
				}
			}
		}
	}
	
	@Override
	public void onTouch(MotionEvent me) {
	}
	
	@Override
	public void init() {
		// The node found here is used by every later call.
		node = findStatic("mT");  					
		node.b(Boolean.valueOf(false));	
		node.b(false);
		node.w().a = 0f;
		node.w().b = 0f;
		node.w().c = 0f;     
		frameSetI = new ArrayList<q>();
		frameSetD = new ArrayList<q>();
		frameSetE = new ArrayList<q>();
		frameSetF = new ArrayList<q>();
		frameSetH = new ArrayList<q>();
		frameSetS = new ArrayList<q>();
		int i = 0;
		
  		Bitmap bmp;
  		// For each letter set, the drawable named letter+n is loaded by name and passed to
  		// a_2.c().a under the same name. The bitmap is then recycled, and a q built from that name
  		// is added to the matching list.
  		for (i = 1; i <= frameCountI; i++) {
  			bmp = b_2.a(engine.getResources().getIdentifier("i" + i , "drawable", engine.getPackageName() ));
  			a_2.c().a(bmp, "i" + i, false);
  			bmp.recycle();
  			frameSetI.add(new q("i" + i));
  		}  		
  		for (i = 1; i <= frameCountD; i++) {
  			bmp = b_2.a(engine.getResources().getIdentifier("d" + i , "drawable", engine.getPackageName() ));
  			a_2.c().a(bmp, "d" + i, false);
  			bmp.recycle();
  			frameSetD.add(new q("d" + i));
  		}
  		for (i = 1; i <= frameCountE; i++) {
  			bmp = b_2.a(engine.getResources().getIdentifier("e" + i , "drawable", engine.getPackageName() ));
  			a_2.c().a(bmp, "e" + i, false);
  			bmp.recycle();
  			frameSetE.add(new q("e" + i));
  		}
  		for (i = 1; i <= frameCountF; i++) {
  			bmp = b_2.a(engine.getResources().getIdentifier("f" + i , "drawable", engine.getPackageName() ));
  			a_2.c().a(bmp, "f" + i, false);
  			bmp.recycle();
  			frameSetF.add(new q("f" + i));
  		}
  		for (i = 1; i <= frameCountH; i++) {
  			bmp = b_2.a(engine.getResources().getIdentifier("h" + i , "drawable", engine.getPackageName() ));
  			a_2.c().a(bmp, "h" + i, false);
  			bmp.recycle();
  			frameSetH.add(new q("h" + i));
  		}
  		for (i = 1; i <= frameCountS; i++) {
  			bmp = b_2.a(engine.getResources().getIdentifier("s" + i , "drawable", engine.getPackageName() ));
  			a_2.c().a(bmp, "s" + i, false);
  			bmp.recycle();
  			frameSetS.add(new q("s" + i));
  		}
  		// Starts with a random frame from h1..h3.
  		node.e().a(frameSetH.get(random.nextInt(frameCountH)));		
	}

	@Override
	public void step(long time) {
	}
	
	@Override
	public void emptyJointGroup() {
	}

	@Override
	public void update() {
	}
		
	public void resetAnimation() { // initializes animation procedure
		// Zeroes node.w().b together with the animation step and scale target.
		node.w().b = 0f;
		animStep = 0;
		scaleTarget = 0;
	}
	
	public void randomFrameI() {	
		node.e().a(frameSetI.get(random.nextInt(frameCountI)));	
	}
	public void randomFrameD() {	
		node.e().a(frameSetD.get(random.nextInt(frameCountD)));	
	}
	public void randomFrameE() {	
		node.e().a(frameSetE.get(random.nextInt(frameCountE)));	
	}
	public void randomFrameF() {	
		node.e().a(frameSetF.get(random.nextInt(frameCountF)));	
	}
	public void randomFrameS() {	
		node.e().a(frameSetS.get(random.nextInt(frameCountS)));	
	}
}
