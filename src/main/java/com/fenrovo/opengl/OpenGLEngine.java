package com.fenrovo.opengl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer base: keeps time, the sprites and their images, a 45° perspective and the gyroscope,
 * and turns touches into swipes and double taps.
 */
public abstract class OpenGLEngine implements GLSurfaceView.Renderer, SensorEventListener {
	/**
	 * Ascending z puts the most negative, farthest sprites first, so drawing in order paints near
	 * over far.
	 */
	public static final Comparator<Sprite> FARTHEST_FIRST = (a, b) -> Float.compare(a.z, b.z);

	public Context context;
	public Random rand = new Random();
	/** Time of the current frame in milliseconds. */
	public long millis;
	/** Time factor: 1 when frames come at 60 fps. */
	public float tf = 1;
	public int width, height;
	public float aspect = 1;
	public boolean initialized;
	public ArrayList<Sprite> sprites = new ArrayList<>();
	/** Images whose textures are loaded on every new surface. */
	public ArrayList<Image> images = new ArrayList<>();
	/** Camera turn from the gyroscope in degrees, drifting back to 0. */
	public float currentGyroX, currentGyroY;
	public long gyroTime;
	public Fader skyFaderLow = new Fader(0.75f, 0.82f, 0.88f);
	public GestureDetector detector;

	public void start(Context context) {
		this.context = context;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// onScroll distances are the previous minus the current position in pixels, so a
				// finger moving left gives a positive dx.
				swipe(dx / width, dy / height);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				doubleTap();
				return true;
			}
		});
	}

	public void onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
	}

	/** Sets up the sprites and images once. */
	public abstract void init(GL10 gl);

	public abstract void checkChangedSettings(GL10 gl);

	/** A drag by dx, dy fractions of the screen. */
	public abstract void swipe(float dx, float dy);

	public abstract void doubleTap();

	/** Home-screen page offsets, 0 to 1. */
	public abstract void setOffset(float x, float y);

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// With depth testing off, only draw order decides overlap.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// init fills images, which are loaded afterwards. A new surface has no textures, so they
		// are loaded every time.
		init(gl);
		for (Image i : images)
			i.load(gl, context);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		aspect = width / (float) height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// 45° field of view: the 0.415 used for sizes on screen is tan(22.5°).
		GLU.gluPerspective(gl, 45, aspect, 1, 1000);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		// The first frame counts as 1. For example, 33 ms since the last frame gives about 2.
		tf = millis == 0 ? 1 : (now - millis) / (1000f / 60);
		millis = now;
		// Settings come before tick and draw, so a change shows in the same frame.
		checkChangedSettings(gl);
		tick();
		draw(gl);
	}

	public void tick() {
		// A copy, as ticks may remove sprites.
		for (Sprite sp : sprites.toArray(new Sprite[0]))
			sp.tick();
	}

	public void draw(GL10 gl) {
		drawInit(gl);
		gl.glLoadIdentity();
		drawGyroCamera(gl);
	}

	public void drawInit(GL10 gl) {
		gl.glClearColor(skyFaderLow.r(), skyFaderLow.g(), skyFaderLow.b(), 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void drawGyroCamera(GL10 gl) {
		gl.glRotatef(currentGyroX, 1, 0, 0);
		gl.glRotatef(currentGyroY, 0, 1, 0);
	}

	public void drawSprites(GL10 gl) {
		sprites.sort(FARTHEST_FIRST);
		for (Sprite sp : sprites)
			sp.draw(gl);
	}

	/** Half the width of the view at depth z. */
	public float halfWidth(float z) {
		// For example, at z -10 on a 1080 × 1920 view: 10 × 0.415 × 0.5625 ≈ 2.33.
		return Math.abs(z) * 0.415f * aspect;
	}

	/** The y at depth z that puts the bottom edge of plane at screen level (0 bottom, 1 top). */
	public float getY(float level, float z, Plane plane) {
		// Level 0 puts the bottom edge at -|z| × 0.415, and level 0.5 puts it at the view's
		// centre.
		return (level * 2 - 1) * Math.abs(z) * 0.415f + plane.height / 2;
	}

	public void resume() {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor gyro = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		// Without a gyroscope no listener is registered and the camera keeps its turn of 0.
		if (gyro != null)
			sm.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME);
	}

	public void pause() {
		((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		// Reset so that the first event after resume adds nothing rather than the time spent
		// paused.
		gyroTime = 0;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Rotation rates in rad/s are summed into degrees; the sum decays so the view returns.
		float dt = gyroTime == 0 ? 0 : (event.timestamp - gyroTime) / 1e9f;
		gyroTime = event.timestamp;
		// The 2% decay is per event, not per second, so it is faster when events come more often.
		currentGyroX = currentGyroX * 0.98f + (float) Math.toDegrees(event.values[0]) * dt;
		currentGyroY = currentGyroY * 0.98f + (float) Math.toDegrees(event.values[1]) * dt;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
