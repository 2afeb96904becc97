/*
 * Draws one image as a quad of the plane's width and height, centred on the current matrix origin,
 * tinted by color and faded by alpha. The vertex and texture buffers are built once and shared by
 * every plane.
 */
package com.fenrovo.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad centred on the origin, tinted with a colour and alpha.
 */
public class Plane {
	static final FloatBuffer QUAD = buffer(-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f);
	/**
	 * Bottom corners take t 1 and top corners take t 0, so the bitmap's first row, at t 0, shows
	 * at the top.
	 */
	static final FloatBuffer UV = buffer(0, 1, 1, 1, 0, 0, 1, 0);

	public Image image;
	public float width, height;
	public float alpha = 1;
	public Fader color = new Fader(1, 1, 1);

	public Plane(Image image) {
		this.image = image;
		setSize(image.width, image.height);
	}

	static FloatBuffer buffer(float... v) {
		FloatBuffer b = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinds to 0 so that GL reads from the first value.
		b.put(v).position(0);
		return b;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setColor(Fader color) {
		this.color = color;
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glScalef(width, height, 1);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, image.texture);
		gl.glColor4f(color.r(), color.g(), color.b(), alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, QUAD);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, UV);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
}
