package com.fenrovo.flowers;

import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;

/**
 * A sprite planted in a row by FlowerEngine: it picks its plane from images, fades in and sways.
 */
public class Plant extends Sprite {
	public int row;
	public boolean active = true, visible, frontPlant;
	/** Opacity, raised by fadeStep each tick up to 1. */
	public float fade, fadeStep = 0.05f;
	public double swayLevelX, swayLevelZ, swaySpeed, swayX, swayZ;
	/** Random phase, so that plants do not sway in step. */
	public double swayOffset;
	public Image[] images;

	/**
	 * This overload also adds the plant to plants. A call typed as OpenGLEngine runs Sprite's
	 * version instead and leaves it out.
	 */
	public void registerEngine(FlowerEngine engine) {
		super.registerEngine(engine);
		engine.plants.add(this);
		swayOffset = engine.rand.nextDouble() * Math.PI * 2;
	}

	public void generateRandomPlane() {
		// images must not be empty, as nextInt(0) throws.
		image = images[engine.rand.nextInt(images.length)];
		plane = new Plane(image);
	}

	public void tick() {
		// At 60 fps the plant is fully opaque after 20 frames, a third of a second.
		fade = Math.min(1, fade + fadeStep * engine.tf);
	}
}
