package com.fenrovo.flowers;

import android.content.Context;

import com.fenrovo.opengl.Image;

/**
 * Gives a wallpaper's images to its engine.
 */
public abstract class FlowerHelper {
	public Context context;

	public FlowerHelper(Context c) {
		context = c;
	}

	/**
	 * FlowerEngine.init asks for level 0.
	 */
	public abstract Image[] getFlowerImages(int effectsLevel);
}
