/*
 * Sets up a misty forest scene on top of the flower engine. The engine turns off the base
 * landscape and flower drawing, clears to the low sky colour, draws the sun without fog, then
 * draws sprites under linear fog. A change to the size setting sets a new startZ, replants, and
 * recomputes the bird depth band. Gyro tilt swings the camera, swipes keep only their horizontal
 * part, and offsets are ignored.
 */
package com.fenrovo.forestmist;

import android.content.Context;
import android.opengl.GLU;

import com.fenrovo.flowers.FlowerEngine;
import com.fenrovo.flowers.FlowerSettings;

import javax.microedition.khronos.opengles.GL10;

public class FinalEngine extends FlowerEngine {
	
	/**
	 * Nearest depth of the scene; startZ and birdsNearZ are both derived from it.
	 */
	public float nearestZ = 6f; 
	
	public boolean birdsInitialized = false;

	@Override
	public void start(Context context) {
		registerSettings(new FlowerSettings(context));
		registerHelper(new FinalHelper(context));
		super.start(context);
	}
	
	@Override
	public void drawGyroCamera(GL10 gl){
		// gyroStrength is a percentage. With strength 50 and currentGyroY 10, g is 0.5 and transY
		// is 0.7, so the eye moves to x -0.7 while the target at z -50 moves to x +0.7.
		float g = s.gyroStrength/100f;
		float transY = currentGyroY*0.14f*g;
		float transX = currentGyroX*0.14f*g;
		GLU.gluLookAt(gl, -transY, transX, 0, transY, -transX, -50, 0, 1, 0);
	}
	
	@Override
	public void init(GL10 gl) {
		// Setting flowerSize to -1 makes it differ from the settings value, so the next
		// checkChangedSettings runs setFlowerSize and builds the scene.
		if (!initialized){
			super.init(gl);
			s.swayLevel = 16;
			horizonLevelType = 1;
			flowerSize = -1;
		}
	}
	
	@Override
	public void plantFlowers() {
		super.plantFlowers();
	}
	
	@Override
	public void tick() {
		super.tick();
	}
	
	@Override
	public void draw(GL10 gl) {
		
		enableLandscapeDraw = false;
		enableFlowerDraw = false;
		super.draw(gl);
		
		drawInit(gl);
		
		// drawFog enables fog and leaves it on across frames, so it is turned off here to keep the
		// sun unfogged.
		gl.glDisable(GL10.GL_FOG);
		
		drawSun(gl);
		
		drawFog(gl);
		// drawInit sets GL_ONE as the source factor; sprites are blended by their own alpha
		// instead.
		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		drawSprites(gl);
		
	}	
	
	@Override
	public void setBirdCount() {
		
		plantMaxDistance = getMaxDistance();
		// Birds fly between twice nearestZ (12) and 90% of the far plant depth.
		birdsFarZ = (plantMaxDistance+startZ)*0.9f;
		birdsNearZ = nearestZ*2f;
		birdsMaxY = 1f;
		birdsMinY = 0.5f;

		super.setBirdCount();
	}

	@Override
	public void checkChangedSettings(GL10 gl) {
		super.checkChangedSettings(gl);
		
		if(flowerSize!=s.flowerSize)setFlowerSize();
	}

	@Override
	public void setFlowerSize() {
		if(flowerSize!=s.flowerSize){
			flowerSize=s.flowerSize;
			// Size 100 gives startZ 6, 50 gives 21, and 0 gives 36. plantFlowers and setBirdCount
			// run afterward because both use the new startZ.
			startZ = nearestZ+30f*(1-s.flowerSize/100f);
			plantFlowers();
			setBirdCount();
			birdsInitialized = true;
		}
	}
	
	@Override
	public void drawInit(GL10 gl) {
		gl.glClearColor(skyFaderLow.r(), skyFaderLow.g(), skyFaderLow.b(), 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT
				| GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	public void drawFog(GL10 gl) {

		gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
		gl.glFogf(GL10.GL_FOG_START, Math.abs(startZ));
		// Fog spans from |startZ| to |startZ| plus 110% of |plantMaxDistance|; with 21 and 100
		// this is 21 to 131.
		gl.glFogf(GL10.GL_FOG_END, Math.abs(startZ) + Math.abs(plantMaxDistance)*1.1f);
		gl.glFogfv(GL10.GL_FOG_COLOR, new float[] { skyFaderLow.r(),
				skyFaderLow.g(), skyFaderLow.b(), 1.0f }, 0);
		gl.glEnable(GL10.GL_FOG);
	}

	@Override
	public void swipe(float dx, float dy) {
		// The vertical part of a swipe is dropped and the horizontal part is doubled.
		super.swipe(dx*2f, 0);
	}

	@Override
	public void setOffset(float x, float y) {
		
	}
}
