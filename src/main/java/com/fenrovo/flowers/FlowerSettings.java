package com.fenrovo.flowers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The settings, kept in the app's default preferences under the names of these fields.
 */
public class FlowerSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
	public SharedPreferences prefs;
	/** 0 to 100; smaller plants the flowers farther away. */
	public int flowerSize;
	/** 0 to 100; how far tilting the device swings the view. */
	public int gyroStrength;
	public boolean showBackground;
	public int backgroundDistance;
	public boolean showGrass;
	public int grassRowCount;
	public boolean randomFlowerOrder;
	public int birdCount;
	/** Sway in percent; set by engines, not a preference. */
	public int swayLevel = 100;
	/** Set when a preference changed, until the engine has loaded them again. */
	public boolean changed = true;

	public FlowerSettings(Context c) {
		prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// SharedPreferences keeps listeners only weakly, so this object must stay referenced for
		// changed to be set.
		prefs.registerOnSharedPreferenceChangeListener(this);
		load();
	}

	public void load() {
		// These defaults apply until a value is saved; a fresh install shows 50 for flowerSize.
		flowerSize = prefs.getInt("flowerSize", 50);
		gyroStrength = prefs.getInt("gyroStrength", 50);
		showBackground = prefs.getBoolean("showBackground", true);
		backgroundDistance = prefs.getInt("backgroundDistance", 20);
		showGrass = prefs.getBoolean("showGrass", true);
		grassRowCount = prefs.getInt("grassRowCount", 3);
		randomFlowerOrder = prefs.getBoolean("randomFlowerOrder", false);
		birdCount = prefs.getInt("birdCount", 4);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences p, String key) {
		// Any key marks all settings for reloading. changed starts true, so the engine's first
		// frame loads and applies them.
		changed = true;
	}
}
