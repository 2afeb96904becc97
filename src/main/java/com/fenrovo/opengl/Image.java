package com.fenrovo.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture: drawable id, size in world units and the GL texture name once loaded.
 */
public class Image {
	public int id;
	/**
	 * The one-argument constructor keeps 1 × 1, so a Plane made from it is a unit square until
	 * resized.
	 */
	public float width = 1, height = 1;
	/** Bitmap to load; null decodes the drawable id. */
	public Bitmap bitmap;
	public int texture;

	public Image(int id) {
		this.id = id;
	}

	public Image(int id, float width, float height, Bitmap bitmap) {
		this(id);
		this.width = width;
		this.height = height;
		this.bitmap = bitmap;
	}

	/** Loads the bitmap as a texture; called on the GL thread for every new surface. */
	public void load(GL10 gl, Context context) {
		// A new texture name is made on every load, and texture holds the latest one.
		Bitmap b = bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), id);
		int[] t = new int[1];
		gl.glGenTextures(1, t, 0);
		texture = t[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		// Linear filtering without mipmaps.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
	}
}
