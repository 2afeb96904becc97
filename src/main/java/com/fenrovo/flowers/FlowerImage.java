package com.fenrovo.flowers;

import android.graphics.Bitmap;

import com.fenrovo.opengl.Image;

/**
 * An image to plant, with how far it sways and where in depth it may stand.
 */
public class FlowerImage extends Image {
	/** Depth range as fractions of getMaxDistance(); 0 and 0 plant the image anywhere. */
	public float startZ, endZ;
	/** Sway angles in degrees and sway speed per millisecond. */
	public float swayLevelX, swayLevelZ, swaySpeed;

	/**
	 * startZ and endZ stay 0, so the image may stand at any depth.
	 */
	public FlowerImage(int id, float width, float height, Bitmap bitmap, float swayLevelX, float swayLevelZ,
			float swaySpeed) {
		super(id, width, height, bitmap);
		this.swayLevelX = swayLevelX;
		this.swayLevelZ = swayLevelZ;
		this.swaySpeed = swaySpeed;
	}
}
