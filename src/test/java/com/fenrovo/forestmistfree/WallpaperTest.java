/*
 * Runs the wallpaper engine under Robolectric with a GL10 that only records calls, then checks
 * what the renderer drew by reading that record. Before each test, startWallpaper creates the
 * engine, takes its renderer and sends it surface-created and a 480x800 surface-changed. frames()
 * renders frames and clears the record before each one, so drawn, lastCall, angles and camera only
 * see the most recent frame. Tests change preferences or inject touches and sensor events, then
 * render a frame before checking the renderer's fields or draw calls.
 */
package com.fenrovo.forestmistfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES10;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.fenrovo.flowers.Flower;
import com.fenrovo.flowers.Grass;
import com.fenrovo.flowers.Plant;
import com.fenrovo.forestmist.FinalEngine;
import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.opengl.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import glstub.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Identity 4x4 matrix; camera() is compared with it to tell whether gyro tilt has turned the
	 * view.
	 */
	static final float[] LEVEL = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	RecordingGL gpu = new RecordingGL();
	Context context = RuntimeEnvironment.getApplication();
	GLLWPService.GLEngine wallpaper;
	FinalEngine forest;

	@Before
	public void startWallpaper() {
		wallpaper = (GLLWPService.GLEngine) Robolectric.setupService(LWPService.class).onCreateEngine();
		wallpaper.onCreate(wallpaper.getSurfaceHolder());
		// The renderer field is cast to FinalEngine, so the tests can read its public state
		// directly.
		forest = (FinalEngine) wallpaper.renderer;
		forest.onSurfaceCreated(gpu.gl, null);
		forest.onSurfaceChanged(gpu.gl, 480, 800);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			SystemClock.sleep(16);
			// Clearing before each draw keeps calls limited to a single frame.
			gpu.calls.clear();
			forest.onDrawFrame(gpu.gl);
		}
	}

	/** Each plane drawn in the last frame: texture, depth, fog on (1) or off (0). */
	List<float[]> drawn() {
		List<float[]> planes = new ArrayList<>();
		// These values carry forward through the call list, and each glDrawArrays records
		// whichever values are current at that moment.
		float texture = 0, z = 0, fog = 0;
		for (RecordingGL.Call c : gpu.calls) {
			Object[] a = c.args();
			switch (c.name()) {
			case "glBindTexture" -> texture = (int) a[1];
			// A zero z is ignored so that translations only in x or y keep the last depth. For
			// example, glTranslatef(1, 2, 0) after a depth of -6 still records -6.
			case "glTranslatef" -> z = (float) a[2] != 0 ? (float) a[2] : z;
			// Only GL_FOG toggles change the fog flag; enabling or disabling any other capability
			// leaves it as it was.
			case "glEnable", "glDisable" -> fog = (int) a[0] == GLES10.GL_FOG ? (c.name().equals("glEnable") ? 1 : 0) : fog;
			case "glDrawArrays" -> planes.add(new float[] { texture, z, fog });
			}
		}
		return planes;
	}

	long count(Image image) {
		// Counts draw calls, not distinct planes, made with this image's texture in the last
		// frame.
		return drawn().stream().filter(p -> p[0] == image.texture).count();
	}

	Object[] lastCall(String name) {
		// Keeps overwriting, so it returns the arguments of the last matching call, or null if
		// there was none.
		Object[] found = null;
		for (RecordingGL.Call c : gpu.calls)
			if (c.name().equals(name))
				found = c.args();
		return found;
	}

	List<Object> angles() {
		return gpu.calls.stream().filter(c -> c.name().equals("glRotatef")).map(c -> c.args()[0]).toList();
	}

	float[] camera() {
		Object[] m = lastCall("glMultMatrixf");
		// glMultMatrixf takes an array and an offset, so the 16 matrix values start at that
		// offset.
		return Arrays.copyOfRange((float[]) m[0], (int) m[1], (int) m[1] + 16);
	}

	void touch(int action, long time, float x, float y) {
		wallpaper.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	/**
	 * Sends ten evenly spaced moves 10 ms apart. For drag(400, 300, 100, 300), x steps by -30 each
	 * time, and the up event comes 10 ms after the last move.
	 */
	void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, x0, y0);
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, t + i * 10, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		touch(MotionEvent.ACTION_UP, t + 110, x1, y1);
	}

	/**
	 * Two 50 ms taps with 100 ms between the first up and the second down, then 300 ms of clock
	 * time before frames continue.
	 */
	void doubleTap() {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 200, 300);
		touch(MotionEvent.ACTION_UP, t + 50, 200, 300);
		touch(MotionEvent.ACTION_DOWN, t + 150, 200, 300);
		touch(MotionEvent.ACTION_UP, t + 200, 200, 300);
		SystemClock.sleep(300);
	}

	@Test
	public void drawsTreesFarthestFirstInFogWithTheSunOutOfIt() {
		frames(2);
		List<Float> treeDepths = new ArrayList<>();
		List<Image> trees = Arrays.asList(forest.flowerImages);
		for (float[] p : drawn())
			if (trees.stream().anyMatch(i -> i.texture == p[0])) {
				treeDepths.add(p[1]);
				// Every tree must be drawn with fog enabled.
				assertEquals(1, p[2], 0);
			} else if (p[0] == forest.sun.image.texture)
				assertEquals("sun drawn with fog off", 0, p[2], 0);
		assertTrue(treeDepths.size() > 20);
		List<Float> sorted = new ArrayList<>(treeDepths);
		sorted.sort(null);
		// Depths are negative, so ascending order means the farthest tree comes first.
		assertEquals(sorted, treeDepths);
		assertEquals(1, count(forest.sun.image));
		assertArrayEquals(new Object[] { forest.skyFaderLow.r(), forest.skyFaderLow.g(), forest.skyFaderLow.b(), 1f },
				lastCall("glClearColor"));
		List<Float> fog = new ArrayList<>();
		for (RecordingGL.Call c : gpu.calls)
			if (c.name().equals("glFogf") && (int) c.args()[0] != GLES10.GL_FOG_MODE)
				fog.add((float) c.args()[1]);
		float start = Math.abs(forest.startZ);
		assertEquals(Arrays.asList(start, start + 1.1f * forest.getMaxDistance()), fog);
	}

	@Test
	public void treesSwayOverTime() {
		frames(1);
		List<Object> before = angles();
		// One second between frames is enough for the sway angles to differ.
		SystemClock.sleep(1000);
		frames(1);
		assertNotEquals(before, angles());
	}

	@Test
	public void horizontalDragScrollsAndWrapsTrees() {
		frames(1);
		Flower mostLeft = forest.getMostLeft(0);
		float left = mostLeft.x;
		drag(400, 300, 100, 300);
		frames(40);
		// After a 300 px drag and 40 settling frames, the scroll must exceed the front row's full
		// width, 2 * halfWidth.
		assertTrue(forest.realOffsetX > 2 * forest.halfWidth(forest.startZ));
		assertTrue("the tree that left the screen comes back on the other side",
				mostLeft.x - left > 2 * forest.halfWidth(forest.startZ));

		float scrolled = forest.offsetX;
		// Neither a vertical drag nor a launcher offset change may move the horizontal scroll.
		drag(200, 600, 200, 100);
		wallpaper.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		assertEquals(scrolled, forest.offsetX, 0);
	}

	@Test
	public void doubleTapsTravelAndStopAtTheNextRow() {
		frames(1);
		// A visible plant behind the front row, used to measure how far travel moves the rows
		// forward.
		Plant tree = forest.plants.stream().filter(p -> p.row > 0 && forest.isVisible(p)).findFirst().get();
		float z = tree.z;
		doubleTap();
		frames(5);
		assertTrue(forest.travelling);
		assertEquals(z + 0.5f, tree.z, 0.01f);

		doubleTap();
		assertTrue(forest.travellingStopping);
		Plant front = forest.plants.stream().filter(p -> p.frontPlant).findFirst().get();
		// Capped at 1000 frames so the test can't loop forever if travel never stops.
		for (int i = 0; i < 1000 && forest.travelling; i++)
			frames(1);
		assertFalse(forest.travelling);
		assertEquals(-Math.abs(forest.startZ), front.z, 0);
		// Once stopped, no plant is nearer the viewer than the front row depth.
		assertTrue(forest.plants.stream().allMatch(p -> Math.abs(p.z) >= Math.abs(forest.startZ)));
	}

	@Test
	public void tiltSwingsTheViewOnlyWhileVisible() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		shadowOf(sensors).addSensor(gyro);
		wallpaper.onVisibilityChanged(true);
		for (int i = 0; i < 10; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
					.setTimestamp(i * 20_000_000L).setValues(new float[] { 1, 0.5f, 0 }).build());
		frames(1);
		assertFalse(Arrays.equals(LEVEL, camera()));

		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("gyroStrength", 0).commit();
		frames(1);
		// With gyroStrength 0, the camera must return exactly to the identity matrix.
		assertArrayEquals(LEVEL, camera(), 0);

		wallpaper.onVisibilityChanged(false);
		assertFalse(shadowOf(sensors).hasListener(forest));
	}

	@Test
	public void savedSettingsReachTheRunningWallpaper() {
		frames(1);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("flowerSize", 100)
				.putInt("birdCount", 7).putBoolean("showBackground", true).commit();
		frames(1);
		// A flowerSize of 100 should put the front row at depth 6, with every plant at -6 or
		// farther.
		assertEquals(6, forest.startZ, 0);
		assertTrue(forest.plants.stream().anyMatch(p -> p.z == -6));
		assertTrue(forest.plants.stream().allMatch(p -> p.z <= -6));
		assertEquals(7, count(forest.birdImage));
		assertTrue(count(forest.background.image) > 0);

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showBackground", false)
				.putInt("grassRowCount", 0).commit();
		frames(1);
		assertEquals(0, count(forest.background.image));
		// Even with grassRowCount 0, a single grass strip remains and is drawn in several pieces
		// across the screen.
		assertEquals("one grass strip", 1, forest.plants.stream().filter(p -> p instanceof Grass).count());
		assertTrue("drawn across the screen", count(forest.grassImages[0]) > 1);

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showGrass", false).commit();
		frames(1);
		assertEquals(0, count(forest.grassImages[0]));
	}
}
