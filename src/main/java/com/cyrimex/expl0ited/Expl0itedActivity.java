/*
 * Sets up the game activity: onCreate starts analytics and then calls prepareFrame. prepareFrame
 * loads the label animations and typeface, creates interstitialAd and the secondary handler,
 * registers every agent with physicsEngine, and then fetches the World agent by name, which works
 * only because addAgents has already added it. onPause and onStop both deactivate the engine while
 * activated is set.
 */
package com.cyrimex.expl0ited;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.cyrimex.HapoEngine.HapoEngineActivity;
import com.cyrimex.HapoEngine.World;

public class Expl0itedActivity extends HapoEngineActivity {
	
	/**
	 * Cast from the agent registered as "World", which addAgents creates as a GameWorld.
	 */
	World world;
	com.google.android.gms.ads.g interstitialAd;
    
    private void prepareFrame() {

		// transitionAnimation1 and 2 keep the default fill, so they snap back when finished; every
		// later one sets fill-after and holds its last frame until cleared.
		transitionAnimation1 = AnimationUtils.loadAnimation(this,R.anim.pulse);
		transitionAnimation2 = AnimationUtils.loadAnimation(this,R.anim.fadein);
		transitionAnimation3 = AnimationUtils.loadAnimation(this,R.anim.fadeout);
		transitionAnimation3.setFillAfter(true);
		transitionAnimation4 = AnimationUtils.loadAnimation(this,R.anim.fadeout2);
		transitionAnimation4.setFillAfter(true);
		transitionAnimation5 = AnimationUtils.loadAnimation(this,R.anim.fadeout3);
		transitionAnimation5.setFillAfter(true);
		transitionAnimation6 = AnimationUtils.loadAnimation(this,R.anim.fadeoutlong);
		transitionAnimation6.setFillAfter(true);
		transitionAnimation7 = AnimationUtils.loadAnimation(this,R.anim.fadeout_l);
		transitionAnimation7.setFillAfter(true);
		transitionAnimation8 = AnimationUtils.loadAnimation(this,R.anim.fadeout_l1);
		transitionAnimation8.setFillAfter(true);
		transitionAnimation9 = AnimationUtils.loadAnimation(this,R.anim.fadeout_l2);
		transitionAnimation9.setFillAfter(true);
		transitionAnimation10 = AnimationUtils.loadAnimation(this,R.anim.fadeout_l3);
		transitionAnimation10.setFillAfter(true);
		transitionAnimation11 = AnimationUtils.loadAnimation(this,R.anim.fadeout_l4);
		transitionAnimation11.setFillAfter(true);
		transitionAnimation12 = AnimationUtils.loadAnimation(this,R.anim.fadeout_l5);
		transitionAnimation12.setFillAfter(true);
		transitionAnimation13 = AnimationUtils.loadAnimation(this,R.anim.fadeout_l6);
		transitionAnimation13.setFillAfter(true);
		transitionAnimation14 = AnimationUtils.loadAnimation(this,R.anim.fadeout_r);
		transitionAnimation14.setFillAfter(true);
		transitionAnimation15 = AnimationUtils.loadAnimation(this,R.anim.fadeout_r1);
		transitionAnimation15.setFillAfter(true);
		transitionAnimation16 = AnimationUtils.loadAnimation(this,R.anim.fadeout_r2);
		transitionAnimation16.setFillAfter(true);
		transitionAnimation17 = AnimationUtils.loadAnimation(this,R.anim.fadeout_r3);
		transitionAnimation17.setFillAfter(true);
		transitionAnimation18 = AnimationUtils.loadAnimation(this,R.anim.fadeout_r4);
		transitionAnimation18.setFillAfter(true);
		transitionAnimation19 = AnimationUtils.loadAnimation(this,R.anim.fadeout_r5);
		transitionAnimation19.setFillAfter(true);
		transitionAnimation20 = AnimationUtils.loadAnimation(this,R.anim.fadeout_r6);
		transitionAnimation20.setFillAfter(true);
		transitionAnimation21 = AnimationUtils.loadAnimation(this,R.anim.fadeout_6);
		transitionAnimation21.setFillAfter(true);
		transitionAnimation22 = AnimationUtils.loadAnimation(this,R.anim.fadeout_7);
		transitionAnimation22.setFillAfter(true);
		// UiUpdateHandler applies this one typeface to every label slot.
		labelTypeface = Typeface.createFromAsset(getAssets(), "fonts/CantarellBold.ttf");

		activity = this;
		
		// A new interstitialAd is built on every prepareFrame call, including each one made from
		// onActivityResult.
		interstitialAd = new com.google.android.gms.ads.g(this);
        interstitialAd.a(getResources().getString(R.string.ad_unit_idInterestitial));
        interstitialAd.a(new AdListener(this));
		
		secondaryHandler = new MessageHandler(this);
		
		addAgents();
		
		world = (World)physicsEngine.getAgent("World");
		
		// Runs last, once the animations, typeface, handler and agents are in place.
		postMessageZero();

        
    }

	/**
	 * requestCode, resultCode and data are not checked; every result re-runs prepareFrame, and
	 * with it addAgents.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        prepareFrame();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		Log.i("info", "GralanceAntivity onCreate");
		
		// Obtain the Tracker instance.
		activity = this;
		analyticsInstance = com.google.android.gms.analytics.c.a(this);
		analyticsInstance.a(30 * 60);
	    tracker = analyticsInstance.a("UA-XXXXXXXX-X");
	    tracker.a(true);
        tracker.c(true);
        tracker.b(true);

        prepareFrame();
	}
	
    /**
     * Agents are added in a fixed order: World first, then the level, two BallSceneAgent instances
     * sharing one resource, the camera and controls, the eleven balls, and finally two disabled
     * agents.
     */
    private void addAgents() {
    
    	agent = new GameWorld(this, "World", "");
    	// Agents given an empty resource string use setFromFile(false); those given a raw resource
    	// path use true.
    	agent.setFromFile(false);
    	physicsEngine.addAgent(agent);

    	agent = new LevelAgent(this, "Env", this.getApplication().getPackageName() + ":" + "raw/steny_obj");
    	agent.setFromFile(true);
    	physicsEngine.addAgent(agent);
    	
    	agent = new BallSceneAgent(this, 0, "Gula", this.getApplication().getPackageName() + ":" + "raw/gula_obj");
    	agent.setFromFile(true);
    	physicsEngine.addAgent(agent);
    	
    	agent = new BallSceneAgent(this, 1, "Gula2", this.getApplication().getPackageName() + ":" + "raw/gula_obj");
    	agent.setFromFile(true);
    	physicsEngine.addAgent(agent);

    	agent = new CameraAgent(this, "Camera", "");
    	agent.setFromFile(false);
    	physicsEngine.addAgent(agent);

    	agent = new TouchSteerAgent(this, "Controls", "");
    	agent.setFromFile(false);
    	physicsEngine.addAgent(agent);

    	// Balls are named Ball1 to Ball11 with index 0 to 10, placed at x -12 and z (i-4)*2: i = 0
    	// gives z -8, i = 4 gives 0, and i = 10 gives 12.
    	for(int i=0; i<11; i++) {
    	
		    	agent = new BallAgent(this, "Ball" + (i+1), i, this.getApplication().getPackageName() + ":" + "raw/ball_obj");
		    	agent.setFromFile(true);
		    	agent.setOffset(-12.0f, 0.0f, (i-4)*2.0f);
		    	agent.setEnabled(true);
		    	physicsEngine.addAgent(agent);

    	}
    	
    	// MenuBall and Tile1 start disabled, unlike the balls.
    	agent = new IdleAgent(this, "MenuBall", this.getApplication().getPackageName() + ":" + "raw/ballmenu_obj");
    	agent.setFromFile(true);
    	agent.setOffset(0.0f, 0.0f, 0.0f);
    	agent.setEnabled(false);
    	physicsEngine.addAgent(agent);
    	
    	agent = new TileAgent(this, "Tile1", 0, this.getApplication().getPackageName() + ":" + "raw/tile_obj");
    	agent.setFromFile(true);
    	agent.setOffset(0.0f, 0.0f, 0.0f);
    	agent.setEnabled(false);
    	physicsEngine.addAgent(agent);
    	
    }
	
	@Override
	protected void onStop() {
		
		super.onStop();
		Log.i("info", "GralanceAntivity onStop");
		// onPause already deactivates under the same test; this repeat covers reaching onStop with
		// the engine still active.
		if(activated) {
			deactivateEngine();
		}
		
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		Log.i("info", "GralanceAntivity onPause");
		if(activated) {
			deactivateEngine();
		}
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		Log.i("info", "GralanceAntivity onDestroy");
		
	}
	
	/**
	 * Nothing here reactivates the engine after onPause.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		Log.i("info", "GralanceAntivity onResume");
		
	}

	
}
