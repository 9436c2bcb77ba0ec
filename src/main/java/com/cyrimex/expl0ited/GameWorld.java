/*
 * Runs the game's rules each step: it turns gravity and the tile with TouchSteerAgent.rotation,
 * then advances a state machine held in state and mirrored into slot 1. updateState acts only on
 * state 0 (build a round and go to 4), 4 (watch ball sizes and the 12 buttons of "Env", count down
 * while all are on, win at zero) and 5 (stop everything, go to 1). The other states wait for
 * onCollide, where Camera and Controls flags change the state. Sounds go through scheduleDelay and
 * play in updateTimer on the next step, and the best countdown persists in shared preferences.
 */
package com.cyrimex.expl0ited;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.cyrimex.HapoEngine.Agent;
import com.cyrimex.HapoEngine.HapoEngineActivity;
import com.cyrimex.HapoEngine.SoundPlayer;
import com.cyrimex.HapoEngine.World;

import java.util.Random;

public class GameWorld extends World {

	//Game engine's references
	private HapoEngineActivity engine;
	
	//System
	private Random random = new Random();       	
	
	//app variables
	private int state = 0;  
	private boolean hasStarted = false;
	private boolean hasFinished = false;
	private int counter = 0;
    /**
     * Steps left to win. It drops by one on each step that finds all 12 buttons on, and Controls
     * flag 16 in state 3 resets it to 33.
     */
    private int countdown = 33;
    /**
     * Lowest countdown reached so far, where lower is better. init reads it from preference
     * "topscore" with 33 as the default.
     */
    private int bestScore = 33;
    /**
     * Balls in play, named Ball1 upward, from 1 to 11; state 4 adds one each time countdown
     * reaches a multiple of 3.
     */
    private int ballCount = 1;
    /**
     * Index of the largest started ball, which gets the highlight.
     */
    private int leadingBall = 0;
    /**
     * Number of buttons counted as on; it stays equal to the count of true entries in
     * fullCircleFlag.
     */
    private int nFullCircle = 0;
    
    /**
     * Each Base/Range pair picks a sound slot in [Base, Base+Range) from the slots loaded in init:
     * ad 0..2, shrink 3..11, camera 12..18, bonus 19..27, reset 28..29, too-small 44..47 and win
     * only 48.
     */
    private int AdDelayBase = 0;
    private int AdDelayRange = 3;
    private int ShrinkDelayBase = 3;
    private int ShrinkDelayRange = 9; 
    private int CameraDelayBase = 12;
    private int CameraDelayRange = 7;
    private int BonusDelayBase = 19;
    private int BonusDelayRange = 9;       
    private int ResetDelayRange = 2;
    private int ResetDelayBase = 28;
    private int FullCircleDelayBase = 30;
    private int FullCircleDelayRange = 14;
    private int TooSmallSoundBase = 44;
    private int TooSmallSoundRange = 4;
    private int WinSoundBase = 48;
    private int WinSoundRange = 1;
    
    //app delay
    private boolean delayOn = false;
    /**
     * End of the open sound window. With timerDuration_t = 10, a window opened at time 100 lasts
     * past 110, and every request until it closes plays nothing, including the one that closes it.
     */
    private long timer_t = 0;
    private long timerDuration_t = 10;
    /**
     * Last seen on/off state of each of the 12 buttons, so state 4 reacts only to changes.
     */
    private boolean[] fullCircleFlag = new boolean[] {false,false,false,false,false,false,false,false,false,false,false,false};
   private int delayBase;
   private int delayRange;
   /**
    * Pending sound request, consumed by the next updateTimer call.
    */
   private boolean scheduleDelay = false;
   /**
    * Smallest started ball size from the latest state-4 pass. Each pass restarts it at 2, so with
    * no started ball no warning appears.
    */
   private float smallestBall = 0f;
   /**
    * Flips together with areBallsBigEnough, giving one warning per dip below 0.7 and one clear
    * when the size recovers.
    */
   private boolean tooSmallShown = false;
   private boolean areBallsBigEnough = true;
    
	//Game constructor
	public GameWorld(HapoEngineActivity e, String name, String assetName) {
		super(e, name, assetName);
		engine = e;		
	}

	/**
	 * Acts only when a request is pending, and clears it at once. With no window open, it opens
	 * one ending at time + timerDuration_t and plays a random sound in [delayBase, delayBase +
	 * delayRange). With a window open, the request only closes it once time passes timer_t.
	 */
	private void updateTimer(long time) {
		if (scheduleDelay) {
			scheduleDelay = false;
			if (!delayOn) {
				delayOn = true;
				timer_t = time + timerDuration_t;
				engine.soundPlayer.play(random.nextInt(delayRange)+delayBase);
			} else {
				if (time > timer_t) {
					delayOn = false;
				}
			}		
		}
	}
    
	/**
	 * Only stores the request; a second call before the next step overwrites the first, so only
	 * the last choice is played. Argument order is range, then base.
	 */
	private void scheduleDelay(int r, int b) {
		delayBase = b;
		delayRange = r;
		scheduleDelay = true;		
	}
	
    /**
     * Every state change goes through here so that state and slot 1 never differ.
     */
    private void setState(int targetState) {
		state = targetState;
		setSlot(1, targetState);
	}
    
    /**
     * Called once per step after updateTimer and runs at most one case. States 1, 3, 6 and 7 have
     * no case and sit idle until onCollide changes them.
     */
    private void updateState(){  
    	switch (state) { 
    	case 0: { //start state
    		engine.postMessageZero();
    		HapoEngineActivity.tracker.a(new com.google.android.gms.analytics.g().a("World").b("Start").c("StartGame").a());
    		// Clears warning and button tracking so a new round does not inherit counts from the
    		// last one.
    		tooSmallShown = false;
    		areBallsBigEnough = true;    		
    		nFullCircle = 0;
    		for (int i = 0; i < 12; i++) {
    			fullCircleFlag[i] = false;
    		}
    		
    		engine.physicsEngine.getAgent("MenuBall").start();
    		((IdleAgent)engine.physicsEngine.getAgent("MenuBall")).fixInPlace();    		
    		
    		engine.showSlot1Text("Expl0ited", 0xffffffff, null);
    		
           	// Moves to 4 at once so this setup runs once per round; the rest of this case still
           	// runs in this pass.
           	setState(4);         
     		for (int i = 0; i < 12; i++) {
    			((LevelAgent)engine.physicsEngine.getAgent("Env")).setButtonColor(i, 255, 0, 255);
    			((LevelAgent)engine.physicsEngine.getAgent("Env")).setButtonOnColor(i, 255, 230, 255);
    			((LevelAgent)engine.physicsEngine.getAgent("Env")).setButtonMode(i, 2);
    		}
       		
    		Agent ag;
    		// Walks Ball1..Ball11: the first ballCount are started if needed and reset, and the
    		// rest are stopped. With ballCount 3, Ball1–Ball3 play and Ball4–Ball11 stop.
    		for (int i = 0; i < 11; i++) {    			
    			ag = engine.physicsEngine.getAgent("Ball" + (i + 1));	
    			if (i < ballCount) {    
    				if (!ag.isStarted()) ag.start();
    				((BallAgent)ag).reset();
    			} else {
    				if (ag.isStarted()) ag.stop();
    			}
    		}    		
        	TileAgent t = (TileAgent)engine.physicsEngine.getAgent("Tile1");
        	t.start();
        	// step overwrites this position and size on the next frame.
        	t.setPositionAndSize(25.0f, 0.0f, 10.0f, 10.0f);
        	ag = engine.physicsEngine.getAgent("Gula2");
			if (!ag.isStarted()) ag.start();
			((BallSceneAgent)engine.physicsEngine.getAgent("Gula2")).setLevel(0.1f);	
        	
			// Clears text left by a loss ("Try again!", the countdown) or by "WIN!".
			engine.showSlot4Text("", 0xffffffff, null);
			engine.showSlot8Text("", 0xffffffff, null);
       	break ;
    	}
                                      
    	case 4: { //playing state
    		
    		// Ball scan: biggest uses strict >, so a tie keeps the lower index, and leadingBall
    		// stays 0 if no started ball is above 0. Any started ball at size 0 or below ends the
    		// round.
    		leadingBall = 0;
    		boolean isBallDead = false;
    		float biggestBall = 0f; 
    		smallestBall = 2f;     		
    		
    		for (int i = 0; i < ballCount; i++) {
    			Agent ag = engine.physicsEngine.getAgent("Ball" + (i + 1)); 
    			if (ag.isStarted()) {
    				if (((BallAgent)ag).getSize() > biggestBall) {
    					biggestBall = ((BallAgent)ag).getSize();
    					leadingBall = i;
    				}
    				if (((BallAgent)ag).getSize() < smallestBall) {
    					smallestBall = ((BallAgent)ag).getSize();
    				} 
    				if (((BallAgent)ag).getSize() <= 0) {
    					isBallDead = true;
    				}
    			}
    		}      
    		// show if small ball    		
    		if (!tooSmallShown && areBallsBigEnough && smallestBall < 0.7f) {
    			tooSmallShown = true;
    			areBallsBigEnough = false;
    			if (ballCount == 1) {
    				engine.showSlot4Text("Too small ball!", 0xffff0000, engine.transitionAnimation1);
    			} else {
    				engine.showSlot4Text("Too small balls!", 0xffff0000, engine.transitionAnimation1);
    			}
    			TileAgent t = (TileAgent)engine.physicsEngine.getAgent("Tile1");
    			t.randomFrameS();
    			engine.soundPlayer.play(random.nextInt(TooSmallSoundRange)+TooSmallSoundBase);
    		}
    		// remove too small message
    		if (tooSmallShown && !areBallsBigEnough && smallestBall >= 0.7f) {
    			areBallsBigEnough = true;
    			tooSmallShown = false;
    			engine.showSlot4Text("", 0xffff0000, engine.transitionAnimation1);
    		}
    		
    		// switch leading ball highlight on and off
    		for (int i = 0; i < ballCount; i++) {
    			Agent ag = engine.physicsEngine.getAgent("Ball" + (i + 1)); 
    			if (i == leadingBall) {
    				((BallAgent)ag).setHighlighted(true); 
    			} else {
    				((BallAgent)ag).setHighlighted(false);
    			}
    		}    	
    		
    		// ball is dead -lose 
    		if (isBallDead){                      	        	            
            	// setState(5) does not end this pass; buttons and countdown below are still
            	// checked, and the lose case runs on the next step.
            	setState(5);
    		}
    		
     		// check if button full
    		for (int i = 0; i < 12; i++) {    			
    			if (((LevelAgent)engine.physicsEngine.getAgent("Env")).isButtonOn(i)) {
    				// pressed
    				if (!fullCircleFlag[i]) {
    					fullCircleFlag[i] = true;
    					nFullCircle ++;  
    					TileAgent t = (TileAgent)engine.physicsEngine.getAgent("Tile1");
    					t.randomFrameI();
    					// Range 14, base 30 picks sounds 30..43 (i1..i14). The sound plays only
    					// for 2 to 11 full buttons.
    					if (nFullCircle < 12 && nFullCircle > 1) scheduleDelay(FullCircleDelayRange, FullCircleDelayBase);
         			}
    			} else {
    				// released
    				if (fullCircleFlag[i]) {
    					fullCircleFlag[i] = false;
    					nFullCircle --;  
    					TileAgent t = (TileAgent)engine.physicsEngine.getAgent("Tile1");
    					t.randomFrameD();
    		    		scheduleDelay(ShrinkDelayRange, ShrinkDelayBase);
        			}
    			}
    		}
    		Log.i("info","nFullCircle = " +  nFullCircle);
    		// This block runs on every step while all 12 stay on, so countdown can fall by one per
    		// step.
    		if (nFullCircle == 12) {
    			updateTimer(4);
    			countdown --;
     			TileAgent t = (TileAgent)engine.physicsEngine.getAgent("Tile1");
    			t.randomFrameF();
    			engine.soundPlayer.play(random.nextInt(BonusDelayRange)+BonusDelayBase);

 				// A lower countdown is a new best and is saved under "topscore" in preferences
 				// "MNG" at once; commit blocks until it is written.
 				if (countdown < bestScore) {
 					bestScore = countdown;
						SharedPreferences sPref = engine.getSharedPreferences("MNG", Context.MODE_PRIVATE);
	 					SharedPreferences.Editor ed = sPref.edit();
	 					ed.putInt("topscore", bestScore);
	 					ed.commit();			
 				}
    			HapoEngineActivity.tracker.a(new com.google.android.gms.analytics.g().a("World").b("Score").c("Actual:" + countdown).a());
     			engine.showSlot2Text("CountDown:" + countdown, 0xFFFFFFFF, null);
    			engine.showSlot3Text("Best:" + bestScore, 0xFFFFFFFF, null);  	    			
    			// Every third count adds a ball: countdown 30 makes ballCount 2 and starts Ball2.
    			// At the cap of 11 the start branch is skipped while Ball11 already runs.
    			if (countdown % 3 == 0) {
    				ballCount ++;
    				if (ballCount == 12) {
    					ballCount = 11;
    				}
    				Agent ag = engine.physicsEngine.getAgent("Ball" + ballCount);
    				// Only a ball not yet running is started and reset, so a running one keeps its
    				// size.
    				if (!ag.isStarted()) {
    					ag.start(); 
    					((BallAgent)ag).reset();
    				}
    			}
    			if (countdown == 0) {
    				// win
    				setState(7);
    				for (int i = 0; i < 11; i++) {
    	    			Agent ag = engine.physicsEngine.getAgent("Ball" + (i + 1));
    	    			if (ag.isStarted()) {    	    			
    	    				((BallAgent)ag).halt();
    	    			}
    	    		}  
    				engine.showSlot2Text("CountDown:" + countdown, 0xFFFFFFFF, engine.transitionAnimation1);
    				engine.showSlot3Text("Best:" + bestScore, 0xFFFFFFFF, engine.transitionAnimation1);
    				engine.showSlot8Text("WIN!", 0xFFFFFFFF, engine.transitionAnimation1);     				
    				engine.soundPlayer.play(random.nextInt(WinSoundRange)+WinSoundBase);
    			}
    		}
    	break ; 
    	}
    	               
    	case 5: { // lose state
    		HapoEngineActivity.tracker.a(new com.google.android.gms.analytics.g().a("World").b("Score").c("Final:" + countdown).a());
    		TileAgent t = (TileAgent)engine.physicsEngine.getAgent("Tile1");
     		t.randomFrameE();
    		
    		// Runs once because it moves to state 1 at once; it stops every ball and Gula2, resets
    		// Env and shows the countdown that was reached.
    		setState(1); 
    		for (int i = 0; i < 11; i++) {
    			Agent ag = engine.physicsEngine.getAgent("Ball" + (i + 1));
    			if (ag.isStarted()) {    	    			
    				ag.stop();
    			} 
    		}
     		engine.physicsEngine.getAgent("Gula2").stop();    		
    		
    		((LevelAgent)engine.physicsEngine.getAgent("Env")).reset();	    			
    		engine.showSlot4Text("Try again!", 0xFFFFFFFF, engine.transitionAnimation1);
    		engine.showSlot8Text("" + countdown, 0xFFFFFFFF, engine.transitionAnimation1); 
    	break ;  
    	}
      	}         	
    } 
        
    @Override
    public void step(long time) {
    	super.step(time);
    	// super.step runs first. Gravity then follows rotation r as (cos r, 0, sin r), with 5 as
    	// the last argument.
    	setGravity((float)Math.cos(TouchSteerAgent.rotation),0,(float)Math.sin(TouchSteerAgent.rotation), 5);
    	
      	float upX = (float)Math.cos(TouchSteerAgent.rotation);
    	float upY = -(float)Math.sin(TouchSteerAgent.rotation);
    	engine.scene.d().c.a = upX;
    	engine.scene.d().c.b = upY;
    	engine.scene.d().c.c = 0f;
    	// sideX = -sin r and sideY = -cos r, so the tile sits at (25 cos r, 25 sin r) along the
    	// same direction as gravity's x and z parts. For r = 0 that is (25, 0) at an angle of -90
    	// degrees.
    	float sideX = (float)Math.cos(TouchSteerAgent.rotation + Math.PI / 2f);
    	float sideY = -(float)Math.sin(TouchSteerAgent.rotation + Math.PI / 2f);
    	TileAgent t = (TileAgent)engine.physicsEngine.getAgent("Tile1");  
    	t.setPositionAndSize(- sideY * 25f, - sideX * 25f, 15f, 15f);  
    	t.setAngle((- TouchSteerAgent.rotation - (float)Math.PI / 2f) / (float)Math.PI * 180f);
    	// updateTimer runs before updateState, so a sound requested during this state pass waits
    	// for the next step.
    	updateTimer(time);
       	updateState();
    }
    
    @Override
    public void onTouch(MotionEvent me) {
    }
	
	@Override
	public void onCollide(Agent agent) {
		// Reacts only to bits in the agent's changed flags; Controls, Camera and Ball agents each
		// use their own bit meanings.
		if (agent.name.equals("Controls")) {
			int flags = agent.getChangedFlags();
			if (hasFlag(flags, 2)) {
				HapoEngineActivity.tracker.a(new com.google.android.gms.analytics.g().a("World").b("ClickOn").c("Expl0ited").a());
				// Flag 2 opens an external web page through an ACTION_VIEW intent.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.youtube.com/user/ExampleChannel"));
				engine.startActivity(browserIntent); 
			}
			if (hasFlag(flags, 8)) {
				HapoEngineActivity.tracker.a(new com.google.android.gms.analytics.g().a("World").b("ClickOn").c("Ad").a());
			}
    		// Flag 16 counts only in state 3. It moves to 6 and resets countdown to 33 and
    		// ballCount to 1, the values the next state-0 pass builds from.
    		if (hasFlag(flags, 16) && state == 3) {
    			setState(6);
    			countdown = 33;
    			ballCount = 1;
     			engine.showSlot2Text("CountDown:" + countdown, 0xFFFFFFFF, null);
    			engine.showSlot3Text("Best:" + bestScore, 0xFFFFFFFF, null);
    			engine.showSlot4Text("", 0xFFFFFFFF, null);
    			engine.showSlot8Text("", 0xFFFFFFFF, null);
	    		engine.postMessageOne();
    		}
    		if (hasFlag(flags, 64)) {
    			HapoEngineActivity.tracker.a(new com.google.android.gms.analytics.g().a("World").b("Load").c("Ad").a());
    			scheduleDelay(AdDelayRange, AdDelayBase);
    		}
    	}  
		if (agent.name.equals("Camera")) {
			int flags = agent.getChangedFlags();
    		// Flag 1 goes to state 3 with a camera sound, and flag 2 restarts at state 0. Flag 2
    		// is checked second, so when both bits are set the state ends at 0.
    		if (hasFlag(flags, 1)) {
     			setState(3);  
    			scheduleDelay(CameraDelayRange, CameraDelayBase);
    		}
      		if (hasFlag(flags, 2)) {   			     			
     			setState(0);
    		}
		}  
		if (agent.name.startsWith("Ball")) {

			int flags = agent.getChangedFlags();
    		// The tick sound 49 plays directly and is not held back by the sound window.
    		if (hasFlag(flags, 4)) { 
    			engine.soundPlayer.play(49);
    		}    		
    	}             		
	}
	
	@Override
	public void init() {
		super.init();
	
		// Starts from a fresh round in state 0 with cleared buttons and the stored best score.
		nFullCircle = 0;
		for (int i = 0; i < 12; i++) {
			fullCircleFlag[i] = false;
		}		
		hasStarted = false;
		hasFinished = false;
		tooSmallShown = false;
		areBallsBigEnough = true;
     	
		setState(0);
		
		SharedPreferences sPref = engine.getSharedPreferences("MNG", Context.MODE_PRIVATE);
		bestScore = sPref.getInt("topscore", 33);	
		engine.showSlot4Text("Loading Game", 0xffffffff, engine.transitionAnimation1); 
 	
		// A new SoundPlayer replaces the engine's. Slots 0..49 are the ones the Base/Range fields
		// and the 49 in onCollide refer to.
		engine.soundPlayer = new SoundPlayer();
		engine.soundPlayer.initialize(engine.getBaseContext());		
		engine.soundPlayer.load(0, R.raw.a1);
		engine.soundPlayer.load(1, R.raw.a2);
		engine.soundPlayer.load(2, R.raw.a3);
		engine.soundPlayer.load(3, R.raw.d1);
		engine.soundPlayer.load(4, R.raw.d2);
		engine.soundPlayer.load(5, R.raw.d3);
		engine.soundPlayer.load(6, R.raw.d4);
		engine.soundPlayer.load(7, R.raw.d5);
		engine.soundPlayer.load(8, R.raw.d6);
		engine.soundPlayer.load(9, R.raw.d7);
		engine.soundPlayer.load(10, R.raw.d8);
		engine.soundPlayer.load(11, R.raw.d9);
		engine.soundPlayer.load(12, R.raw.e1);
		engine.soundPlayer.load(13, R.raw.e2);
		engine.soundPlayer.load(14, R.raw.e3);
		engine.soundPlayer.load(15, R.raw.e4);
		engine.soundPlayer.load(16, R.raw.e5);
		engine.soundPlayer.load(17, R.raw.e6);
		engine.soundPlayer.load(18, R.raw.e7);
		engine.soundPlayer.load(19, R.raw.f1);
		engine.soundPlayer.load(20, R.raw.f2);
		engine.soundPlayer.load(21, R.raw.f3);
		engine.soundPlayer.load(22,R.raw.f4);
		engine.soundPlayer.load(23,R.raw.f5);
		engine.soundPlayer.load(24, R.raw.f6);
		engine.soundPlayer.load(25, R.raw.f7);
		engine.soundPlayer.load(26,R.raw.f8);
		engine.soundPlayer.load(27,R.raw.f9);
		engine.soundPlayer.load(28, R.raw.h1);
		engine.soundPlayer.load(29,R.raw.h2);
		engine.soundPlayer.load(30,R.raw.i1);
		engine.soundPlayer.load(31,R.raw.i2);
		engine.soundPlayer.load(32,R.raw.i3);
		engine.soundPlayer.load(33,R.raw.i4);
		engine.soundPlayer.load(34,R.raw.i5);
		engine.soundPlayer.load(35,R.raw.i6);
		engine.soundPlayer.load(36,R.raw.i7);
		engine.soundPlayer.load(37,R.raw.i8);
		engine.soundPlayer.load(38,R.raw.i9);
		engine.soundPlayer.load(39,R.raw.i10);
		engine.soundPlayer.load(40,R.raw.i11);
		engine.soundPlayer.load(41,R.raw.i12);
		engine.soundPlayer.load(42,R.raw.i13);
		engine.soundPlayer.load(43,R.raw.i14);
		engine.soundPlayer.load(44,R.raw.s1);
		engine.soundPlayer.load(45,R.raw.s2);
		engine.soundPlayer.load(46,R.raw.s3);
		engine.soundPlayer.load(47,R.raw.s4);
		engine.soundPlayer.load(48,R.raw.win);
		engine.soundPlayer.load(49,R.raw.tick);
		// Background music loops for the whole session and starts here.
		engine.musicPlayer = MediaPlayer.create(engine.context, R.raw.music);
		engine.musicPlayer.setLooping(true);
    	engine.musicPlayer.start();
        engine.musicPlaying = true;
	}
	
	@Override
	public void collide() {
		super.collide();
	}

	@Override
	public void emptyJointGroup() {
		super.emptyJointGroup();
	}

	@Override
	public void update() {
		super.update();
		// Refreshes both score texts and requests reset sound 28 or 29.
		engine.showSlot2Text("CountDown:" + countdown, 0xFFFFFFFF, null);
		engine.showSlot3Text("Best:" + bestScore, 0xFFFFFFFF, null);
		scheduleDelay(ResetDelayRange, ResetDelayBase);	
	}	     
}
