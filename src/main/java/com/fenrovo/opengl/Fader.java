package com.fenrovo.opengl;

/**
 * A colour whose channels r(), g() and b() run from 0 to 1.
 */
public class Fader {
	public float red, green, blue;

	public Fader(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Channels are returned as stored, without clamping.
	 */
	public float r() {
		return red;
	}

	public float g() {
		return green;
	}

	public float b() {
		return blue;
	}
}
