package com.fenrovo.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something the engine ticks and draws: a plane at x, y, z.
 */
public class Sprite {
	public OpenGLEngine engine;
	public Image image;
	public Plane plane;
	public float x, y, z;

	/** Keeps the engine and adds this sprite to the ones it ticks and draws. */
	public void registerEngine(OpenGLEngine engine) {
		this.engine = engine;
		// Registering twice adds the sprite twice, so it is ticked and drawn twice.
		engine.sprites.add(this);
	}

	public void init() {
	}

	public void tick() {
	}

	/**
	 * plane must be set before the first draw.
	 */
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		plane.draw(gl);
		gl.glPopMatrix();
	}
}
