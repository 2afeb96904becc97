package com.fenrovo.flowers;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;

/**
 * A bird flying sideways at a random depth and height within the engine's bird bounds.
 */
public class Bird extends Sprite {
	public FlowerEngine e;

	/**
	 * The cast fails with a ClassCastException unless the engine is a FlowerEngine; e is the typed
	 * view of the same engine.
	 */
	public void registerEngine(OpenGLEngine engine) {
		super.registerEngine(engine);
		e = (FlowerEngine) engine;
	}

	/** Picks a depth, a height and a place anywhere across the view. */
	public void init() {
		z = -(e.birdsNearZ + e.rand.nextFloat() * (e.birdsFarZ - e.birdsNearZ));
		y = e.getY(e.birdsMinY + e.rand.nextFloat() * (e.birdsMaxY - e.birdsMinY), z, plane);
		x = (e.rand.nextFloat() * 2 - 1) * e.halfWidth(z);
	}

	public void tick() {
		// Crosses the view in about ten seconds at any depth, then comes in again from the left.
		x += e.halfWidth(z) * 0.0033f * e.tf;
		// True once the bird's left edge has passed the view's right edge. It then restarts with
		// its right edge just off the left side.
		if (x - plane.width / 2 > e.halfWidth(z)) {
			init();
			x = -e.halfWidth(z) - plane.width / 2;
		}
	}
}
