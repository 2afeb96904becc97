/*
 * Checks the settings screen end to end: moved controls land in the default shared preferences and
 * come back after the activity is destroyed and built again, the preview engine binds a flower
 * texture on its first frame, and both buttons start the expected intents.
 */
package com.fenrovo.forestmistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.fenrovo.forestmist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import glstub.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	@Test
	public void movedControlsAreSavedAndShownAfterARestart() {
		ActivityController<LWPActivity> screen = Robolectric.buildActivity(LWPActivity.class).setup();
		LWPActivity activity = screen.get();
		SeekBar size = activity.findViewById(R.id.flowerSize);
		CheckBox grass = activity.findViewById(R.id.showGrass);
		// A fresh store gives the FlowerSettings defaults, 50 and true.
		assertEquals(50, size.getProgress());
		assertTrue(grass.isChecked());

		RecordingGL gpu = new RecordingGL();
		activity.engine.onSurfaceCreated(gpu.gl, null);
		activity.engine.onSurfaceChanged(gpu.gl, 480, 200);
		activity.engine.onDrawFrame(gpu.gl);
		// Image.load set this texture during onSurfaceCreated, so a bind of it in the frame shows
		// that the first flower image was drawn.
		int tree = activity.engine.flowerImages[0].texture;
		assertTrue(gpu.calls.stream().anyMatch(c -> c.name().equals("glBindTexture") && (int) c.args()[1] == tree));

		long t = SystemClock.uptimeMillis();
		// Points at 80 % of the track between the paddings, so on a bar running from 0 to 100 the
		// touch sets progress 80.
		float x = size.getPaddingLeft() + (size.getWidth() - size.getPaddingLeft() - size.getPaddingRight()) * 0.8f;
		size.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		size.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
		grass.performClick();
		assertEquals(80, PreferenceManager.getDefaultSharedPreferences(activity).getInt("flowerSize", 0));
		// Both reads use the same default preferences, so the two saves are checked where
		// FlowerSettings will load them.
		assertFalse(activity.s.prefs.getBoolean("showGrass", true));

		screen.pause().stop().destroy();
		// A new activity has only the saved preferences to go on, so 80 and an unchecked box prove
		// that the values survived.
		activity = Robolectric.buildActivity(LWPActivity.class).setup().get();
		assertEquals(80, ((SeekBar) activity.findViewById(R.id.flowerSize)).getProgress());
		assertFalse(((CheckBox) activity.findViewById(R.id.showGrass)).isChecked());
	}

	@Test
	public void buttonsOpenTheWallpaperChooserAndTheFullVersion() {
		LWPActivity activity = Robolectric.setupActivity(LWPActivity.class);
		activity.findViewById(R.id.setWallpaper).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName(activity, LWPService.class),
				chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		activity.findViewById(R.id.fullVersion).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The started intent's data is the parsed fullVersionURL, so its string must read back
		// unchanged.
		assertEquals(activity.fullVersionURL, store.getDataString());
	}
}
