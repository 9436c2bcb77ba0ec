/*
 * Drives a ball scene's lighting: in mode 0, init() creates five coloured lights and appends them
 * to the renderer. onCollide() reacts to changed flags from agents named "World" and "Controls" by
 * picking a palette, starting one of two fade animations or toggling a highlight. step() then
 * plays those effects each frame and moves the lights. The effects share boolean fields and one
 * counter, animStep, and light positions come from five ball agents that update() fetches by name.
 * In other modes, flags still change but step() does nothing.
 */
package com.cyrimex.expl0ited;

import graphics.scene.SceneNode;

import graphics.core.Light;

import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;

import com.cyrimex.HapoEngine.HapoEngineActivity;

public class BallSceneAgent extends Agent{
	private int mode;			// Game Mode	
	private HapoEngineActivity engine;	// Engine

	/**
	 * Created only by init() in mode 0 and null in any other mode; the palette methods and step()
	 * reach these fields only on mode-0 paths.
	 */
	private Light topSprite;
	private Light leftSprite;
	private Light rightSprite;
	private Light bottomSprite;
	private Light centerSprite;
	
	/**
	 * Set by update() from the physics engine and read by moveLights() while the highlight is off.
	 */
	private BallAgent ball1;
	private BallAgent ball2;
	private BallAgent ball3;
	private BallAgent ball4;
	private BallAgent ball5;
	
	private boolean animatingRed = false;
	private boolean animatingPink = false;
	private boolean highlighted = false;
	private boolean resetPending = false;

	/**
	 * Shared by both fades: each active fade reads it, then increments it, so one fade uses 0 to
	 * 51 over 52 steps, while two fades advance it twice per step. The 255 from init() has no
	 * effect until a flag restarts a fade at 0.
	 */
	private int animStep = 0;
	private float health = 100.0f;

	public BallSceneAgent(HapoEngineActivity engine, int mode, String name, String fileLoc){
		super(engine, name, fileLoc);
		this.engine = engine;
		this.mode = mode;
	}
	
	/**
	 * Advanced 0.05 radians per highlighted step, so a full turn takes about 126 steps; it is
	 * never reset, so circling resumes where it stopped.
	 */
	private double angle = 0.0;
	/**
	 * Addresses lights by index 0 to 4 of the renderer's list, not through the sprite fields;
	 * these match only if the list was empty before init() appended its five lights in order.
	 */
	private void moveLights(long time){
		if(highlighted){
			// Two lights circle opposite each other
			angle = angle+0.05;
			// Example: angle 0.05 gives x≈0.9988 and z≈-0.05, so light 0 sits at (9.99, -0.50, 0)
			// and light 1, half a turn on, at (-9.99, 0.50, 0); lights 2 to 4 keep their last
			// positions.
			float x = (float) Math.cos(angle);
			float z = -(float) Math.sin(angle);
			
			engine.renderer.getLights().get(0).position.set(x*10.0f, z*10.0f, 0.0f);
			
			x = (float) Math.cos(angle+Math.PI);
			z = -(float) Math.sin(angle+Math.PI);

			engine.renderer.getLights().get(1).position.set(x*10.0f, z*10.0f, 0.0f);
		}else{
			// Each light follows its ball
			float[] position = ball1.getPosition();
			// A ball's x and negated z become the light's x and y, and the light's z is set to 0.
			engine.renderer.getLights().get(0).position.set(position[0], -position[2], 0.0f);
			position = ball2.getPosition();
			engine.renderer.getLights().get(1).position.set(position[0], -position[2], 0.0f);
			position = ball3.getPosition();
			engine.renderer.getLights().get(2).position.set(position[0], -position[2], 0.0f);
			position = ball4.getPosition();
			engine.renderer.getLights().get(3).position.set(position[0], -position[2], 0.0f);
			position = ball5.getPosition();
			engine.renderer.getLights().get(4).position.set(position[0], -position[2], 0.0f);
		}
	}
	
	/**
	 * All four non-red palettes give the top a pure blue ambient; Blue keeps a blue ambient of 100
	 * on the other lights with a white top diffuse, while the next three zero those ambients and
	 * dim the top diffuse to 200, 155 and 100.
	 */
	private void setColorsBlue(){
		topSprite.ambient.set(0,0,255,255);
		topSprite.diffuse.set(255,255,255,255);
		leftSprite.ambient.set(0,0,100,255);
		leftSprite.diffuse.set(15,15,255,255);
		rightSprite.ambient.set(0,0,100,255);
		rightSprite.diffuse.set(15,15,255,255);
		bottomSprite.ambient.set(0,0,100,255);
		bottomSprite.diffuse.set(15,15,255,255);
		centerSprite.ambient.set(0,0,100,255);
		centerSprite.diffuse.set(15,15,255,255);
	}
	
	private void setColorsLight(){
		topSprite.ambient.set(0,0,255,255);
		topSprite.diffuse.set(200,200,200,255);
		leftSprite.ambient.set(0,0,0,255);
		leftSprite.diffuse.set(15,15,255,255);
		rightSprite.ambient.set(0,0,0,255);
		rightSprite.diffuse.set(15,15,255,255);
		bottomSprite.ambient.set(0,0,0,255);
		bottomSprite.diffuse.set(15,15,255,255);
		centerSprite.ambient.set(0,0,0,255);
		centerSprite.diffuse.set(15,15,255,255);
	}
	
	private void setColorsMedium(){
		topSprite.ambient.set(0,0,255,255);
		topSprite.diffuse.set(155,155,155,255);
		leftSprite.ambient.set(0,0,0,255);
		leftSprite.diffuse.set(15,15,255,255);
		rightSprite.ambient.set(0,0,0,255);
		rightSprite.diffuse.set(15,15,255,255);
		bottomSprite.ambient.set(0,0,0,255);
		bottomSprite.diffuse.set(15,15,255,255);
		centerSprite.ambient.set(0,0,0,255);
		centerSprite.diffuse.set(15,15,255,255);
	}
	
	private void setColorsDark(){
		topSprite.ambient.set(0,0,255,255);
		topSprite.diffuse.set(100,100,100,255);
		leftSprite.ambient.set(0,0,0,255);
		leftSprite.diffuse.set(15,15,255,255);
		rightSprite.ambient.set(0,0,0,255);
		rightSprite.diffuse.set(15,15,255,255);
		bottomSprite.ambient.set(0,0,0,255);
		bottomSprite.diffuse.set(15,15,255,255);
		centerSprite.ambient.set(0,0,0,255);
		centerSprite.diffuse.set(15,15,255,255);
	}
	
	/**
	 * Unlike the other palettes, the four lower lights also get an ambient alpha of 0.
	 */
	private void setColorsRed(){
		topSprite.ambient.set(255,0,0,255);
		topSprite.diffuse.set(255,255,255,255);
		leftSprite.ambient.set(0,0,0,0);
		leftSprite.diffuse.set(255,15,15,255);
		rightSprite.ambient.set(0,0,0,0);
		rightSprite.diffuse.set(255,15,15,255);
		bottomSprite.ambient.set(0,0,0,0);
		bottomSprite.diffuse.set(255,15,15,255);
		centerSprite.ambient.set(0,0,0,0);
		centerSprite.diffuse.set(255,15,15,255);
	}
	
	/**
	 * Left empty, so collider type 5 leaves the current colours as they are.
	 */
	private void idle(){
		
	}

	// Sets all three scale components of the "mG" node to the same value
	public void setLevel(float z) {
		SceneNode n = findStatic("mG");
		n.getScale().z = z;
		n.getScale().y = z;
		n.getScale().x = z;
	}

	@Override
	public void step(long time) {
		
		// Everything below needs mode 0, since the lights exist only then.
		if(mode == 0){
			if(animatingRed){
				// At step k, side ambients are (255-5k, 255-5k, 255-3k) and diffuses (255-4k,
				// 255-4k, 255); for example k=10 gives ambient (205,205,225), and k=51 reaches
				// (0,0,102) and (51,51,255).
				topSprite.ambient.set(255,255-animStep*5,255,255);
				topSprite.diffuse.set(255,255,255,255);
				leftSprite.ambient.set(255-animStep*5,255-animStep*5,255-animStep*3,255);
				leftSprite.diffuse.set(255-animStep*4,255-animStep*4,255,255);
				rightSprite.ambient.set(255-animStep*5,255-animStep*5,255-animStep*3,255);
				rightSprite.diffuse.set(255-animStep*4,255-animStep*4,255,255);
				bottomSprite.ambient.set(255-animStep*5,255-animStep*5,255-animStep*3,255);
				bottomSprite.diffuse.set(255-animStep*4,255-animStep*4,255,255);
				centerSprite.ambient.set(255-animStep*5,255-animStep*5,255-animStep*3,255);
				centerSprite.diffuse.set(255-animStep*4,255-animStep*4,255,255);
				
				// At 51 the fade stops without incrementing and sets resting colours, leaving the
				// top with a magenta ambient.
				if(animStep == 51){
					animatingRed = false;
					
					topSprite.ambient.set(255,0,255,255);
					topSprite.diffuse.set(255,255,255,255);
					leftSprite.ambient.set(0,0,100,255);
					leftSprite.diffuse.set(15,15,255,255);
					rightSprite.ambient.set(0,0,100,255);
					rightSprite.diffuse.set(15,15,255,255);
					bottomSprite.ambient.set(0,0,100,255);
					bottomSprite.diffuse.set(15,15,255,255);
					centerSprite.ambient.set(0,0,100,255);
					centerSprite.diffuse.set(15,15,255,255);
				}else{
					animStep++;
				}
			}

			if(animatingPink){
				// The pink fade also dims the top's green and blue to 0, ending on pure red for
				// both its ambient and diffuse.
				topSprite.ambient.set(255,255-animStep*5,255-animStep*5,255);
				topSprite.diffuse.set(255,255-animStep*5,255-animStep*5,255);
				leftSprite.ambient.set(255-animStep*5,255-animStep*5,255-animStep*3,255);
				leftSprite.diffuse.set(255-animStep*4,255-animStep*4,255,255);
				rightSprite.ambient.set(255-animStep*5,255-animStep*5,255-animStep*3,255);
				rightSprite.diffuse.set(255-animStep*4,255-animStep*4,255,255);
				bottomSprite.ambient.set(255-animStep*5,255-animStep*5,255-animStep*3,255);
				bottomSprite.diffuse.set(255-animStep*4,255-animStep*4,255,255);
				centerSprite.ambient.set(255-animStep*5,255-animStep*5,255-animStep*3,255);
				centerSprite.diffuse.set(255-animStep*4,255-animStep*4,255,255);
				
				if(animStep == 51){
					animatingPink = false;
					
					topSprite.ambient.set(255,0,0,255);
					topSprite.diffuse.set(255,0,0,255);
					leftSprite.ambient.set(0,0,100,255);
					leftSprite.diffuse.set(15,15,255,255);
					rightSprite.ambient.set(0,0,100,255);
					rightSprite.diffuse.set(15,15,255,255);
					bottomSprite.ambient.set(0,0,100,255);
					bottomSprite.diffuse.set(15,15,255,255);
					centerSprite.ambient.set(0,0,100,255);
					centerSprite.diffuse.set(15,15,255,255);
				}else{
					animStep++;
				}
			}
			
			// Runs after both fades, so while highlighted it overrides their top and left colours
			// on every step; right, bottom and center still follow any fade.
			if(highlighted){
				topSprite.ambient.set(255,0,0,255);
				topSprite.diffuse.set(255,0,0,255);
				leftSprite.ambient.set(0,0,255,255);
				leftSprite.diffuse.set(15,15,255,255);
			}
			
			// One-shot: restores top and left once, after state 6 has turned the highlight off.
			if(resetPending){
				resetPending = false;
				
				// Same top and left values that init() sets, which undoes the highlight's red and
				// blue.
				topSprite.ambient.set(255,0,255,255);
				topSprite.diffuse.set(255,255,255,255);
				leftSprite.ambient.set(0,0,100,255);
				leftSprite.diffuse.set(15,15,255,255);
			}
			
			//Do ball animations
			moveLights(time);
		}
	}
	
	@Override
	public void onTouch(MotionEvent event){
	}

	@Override
	public void onCollide(Agent collider) {
		if(collider.name.equals("World")){
			int flags = collider.getChangedFlags();
			
			// Chooses a palette by collider type, in mode 0 alone, which has the lights. Types
			// other than 0 to 5 keep the current colours.
			if(mode == 0 && hasFlag(flags, 512)){
				// Type 0 gives red, 1 blue, and 2 to 4 the palettes with top diffuse 200, 155 and
				// 100.
				int type = collider.getSlotForFlag(512);
			
				if(type == 1){
					setColorsBlue();
				}else if(type == 2){
					setColorsLight();
				}else if(type == 3){
					setColorsMedium();
				}else if(type == 4){
					setColorsDark();
				}else if(type == 0){
					setColorsRed();
				}else if(type == 5){
					idle();
				}
			}
			
			// Flags 4 and 8 restart a fade at step 0 even outside mode 0, where step() never plays
			// it; if both arrive together, both fades run and share animStep.
			if(hasFlag(flags, 4)){
				animatingRed = true;
				animStep = 0;	
			}
			
			if(hasFlag(flags, 8)){
				animatingPink = true;
				animStep = 0;	
			}
		
			if(hasFlag(flags, 1)){
				// Only states 1 and 6 act; any other state leaves the highlight unchanged.
				int state = collider.getSlotForFlag(1);

				if(state==1){
					highlighted = true;
				}

				// The restore is queued even if the highlight was already off.
				if(state==6){
					highlighted = false;
					resetPending = true;
				}
			}
		}
		
		
		// A "Controls" change carrying flag 2 restarts only the red fade, like flag 4 from
		// "World".
		if(collider.name.equals("Controls")){
			if(hasFlag(collider.getChangedFlags(), 2)){			
				animatingRed = true;
				animStep = 0;			
			}
		}
	}

	@Override
	public void collide() {
		
	}

	@Override
	public void emptyJointGroup() {
		
	}

	/**
	 * Lights are appended in the order top, left, right, bottom, center; each call in mode 0 adds
	 * five more to the renderer's list rather than replacing earlier ones, and resets every effect
	 * flag.
	 */
	@Override
	public void init() {
		health = 100.0f;
		if (mode==0) {
			//Making top
			topSprite = new Light();
			topSprite.ambient.set(255,0,255,255);
			topSprite.diffuse.set(255,255,255,255);
			topSprite.specular.set(0,0,0,0);
			topSprite.emission.set(0,0,0,0);
			engine.renderer.getLights().add(topSprite);

			// Making left
			leftSprite = new Light();
			leftSprite.ambient.set(0,0,100,255);
			leftSprite.diffuse.set(15,15,255,255);
			leftSprite.specular.set(0,0,0,0);
			leftSprite.emission.set(0,0,0,0);
			engine.renderer.getLights().add(leftSprite);
			
			// Making right
			rightSprite = new Light();
			rightSprite.ambient.set(0,0,100,255);
			rightSprite.diffuse.set(15,15,255,255);
			rightSprite.specular.set(0,0,0,0);
			rightSprite.emission.set(0,0,0,0);
			engine.renderer.getLights().add(rightSprite);
			
			//Making bottom
			bottomSprite = new Light();
			bottomSprite.ambient.set(0,0,100,255);
			bottomSprite.diffuse.set(15,15,255,255);
			bottomSprite.specular.set(0,0,0,0);
			bottomSprite.emission.set(0,0,0,0);
			engine.renderer.getLights().add(bottomSprite);

			// Making center
			centerSprite = new Light();
			centerSprite.ambient.set(0,0,100,255);
			centerSprite.diffuse.set(15,15,255,255);
			centerSprite.specular.set(0,0,0,0);
			centerSprite.emission.set(0,0,0,0);
			engine.renderer.getLights().add(centerSprite);
			
			animatingRed = false;
			animatingPink = false;
			highlighted = false;
			resetPending = false;
			animStep = 255;
		}
		
	}

	/**
	 * moveLights() reads these fields, so in mode 0 update() must run before any step() in which
	 * the highlight is off.
	 */
	@Override
	public void update() {
		// Looked up again on every update(). The cast throws if the agent with that name is not a
		// BallAgent.
		ball1 = (BallAgent) engine.physicsEngine.getAgent("Ball1");
		ball2 = (BallAgent) engine.physicsEngine.getAgent("Ball2");
		ball3 = (BallAgent) engine.physicsEngine.getAgent("Ball3");
		ball4 = (BallAgent) engine.physicsEngine.getAgent("Ball4");
		ball5 = (BallAgent) engine.physicsEngine.getAgent("Ball5");
	}

	

}
