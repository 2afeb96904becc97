/*
 * Shows a settings screen with a live preview drawn by its own FlowerEngine, and binds each seek
 * bar and check box so that every change the user makes is written straight to shared preferences
 * under the control's resource entry name. The engine must get its settings and helper through
 * registerSettings and registerHelper before onCreate, since the renderer's init reads both once
 * the preview surface exists. onResume and onPause pair the preview's GL thread with the engine's
 * gyroscope listener.
 */
package com.fenrovo.flowers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

/**
 * Settings screen: a live preview on top, then one control per setting, each saved as soon as it
 * changes, and the buttons to set the wallpaper and to get the full version.
 */
public class FlowerActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Must stay in the same order as the values and checked arrays in setValues, which are matched
	 * to these ids by index.
	 */
	static final int[] SEEK_BARS = { R.id.flowerSize, R.id.gyroStrength, R.id.backgroundDistance,
			R.id.grassRowCount, R.id.birdCount };
	static final int[] CHECK_BOXES = { R.id.showBackground, R.id.showGrass, R.id.randomFlowerOrder };

	public FlowerSettings s;
	public String fullVersionURL;
	public Class<?> serviceClass;
	public FlowerEngine engine = new FlowerEngine();
	public GLSurfaceView preview;

	public void registerSettings(FlowerSettings settings) {
		engine.registerSettings(settings);
	}

	public void registerHelper(FlowerHelper helper) {
		engine.registerHelper(helper);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// start comes first, as it gives the engine the context it keeps and builds its gesture
		// detector.
		engine.start(this);
		preview = findViewById(R.id.preview);
		preview.setRenderer(engine);
		initControls();
	}

	/** Binds the controls, whose ids are the settings' preference names, and the buttons. */
	public void initControls() {
		for (int id : SEEK_BARS)
			((SeekBar) findViewById(id)).setOnSeekBarChangeListener(this);
		for (int id : CHECK_BOXES)
			((CompoundButton) findViewById(id)).setOnCheckedChangeListener(this);
		findViewById(R.id.setWallpaper).setOnClickListener(v -> startActivity(
				new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, serviceClass))));
		findViewById(R.id.fullVersion).setOnClickListener(
				v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullVersionURL))));
	}

	/** Shows the saved values in the controls. */
	public void setValues() {
		int[] values = { s.flowerSize, s.gyroStrength, s.backgroundDistance, s.grassRowCount, s.birdCount };
		boolean[] checked = { s.showBackground, s.showGrass, s.randomFlowerOrder };
		for (int i = 0; i < SEEK_BARS.length; i++)
			((SeekBar) findViewById(SEEK_BARS[i])).setProgress(values[i]);
		for (int i = 0; i < CHECK_BOXES.length; i++)
			((CompoundButton) findViewById(CHECK_BOXES[i])).setChecked(checked[i]);
	}

	/**
	 * Turns a control into its preference key: the view id R.id.flowerSize gives the entry name
	 * "flowerSize", the name FlowerSettings.load reads.
	 */
	String key(View v) {
		return getResources().getResourceEntryName(v.getId());
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only touches are saved, so progress set by code, as in setValues, does not write the
		// same value back.
		if (fromUser)
			s.prefs.edit().putInt(key(bar), progress).apply();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		s.prefs.edit().putBoolean(key(button), checked).apply();
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		preview.onResume();
		engine.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pause also clears gyroTime, so the first gyroscope event after a resume adds no turn.
		preview.onPause();
		engine.pause();
	}
}
