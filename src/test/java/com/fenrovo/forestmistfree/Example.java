/*
 * Starts the wallpaper service through Robolectric, builds its renderer by hand and runs it on a
 * RecordingGL for 60 frames. It then counts how many planes each image drew in the last frame by
 * pairing every glDrawArrays with the texture bound before it. Last, it opens the settings
 * activity, prints each control's state and saves a screenshot of the screen.
 */
package com.fenrovo.forestmistfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrovo.forestmist.FinalEngine;
import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.opengl.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;

import glstub.RecordingGL;

/**
 * Starts the program as Android would, with the GL stand-in for the GPU: the wallpaper draws a few
 * frames and the settings screen opens. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Example {

	@Test
	public void run() throws Exception {
		GLLWPService.GLEngine wallpaper = (GLLWPService.GLEngine) Robolectric.setupService(LWPService.class)
				.onCreateEngine();
		// The wallpaper framework would call onCreate; here it is called directly, which creates
		// the renderer and its view.
		wallpaper.onCreate(wallpaper.getSurfaceHolder());
		FinalEngine forest = (FinalEngine) wallpaper.renderer;
		RecordingGL gpu = new RecordingGL();
		forest.onSurfaceCreated(gpu.gl, null);
		forest.onSurfaceChanged(gpu.gl, 1080, 1920);
		// Sleeping 16 ms keeps tf near 1, for example 16 / 16.67 ≈ 0.96, and clearing the calls
		// each time leaves only the last frame's calls.
		for (int i = 0; i < 60; i++) {
			SystemClock.sleep(16);
			gpu.calls.clear();
			forest.onDrawFrame(gpu.gl);
		}
		Map<String, Integer> drawn = new TreeMap<>();
		int texture = 0;
		for (RecordingGL.Call c : gpu.calls) {
			// The second argument of glBindTexture is the texture name, which stays current for
			// every draw until the next bind.
			if (c.name().equals("glBindTexture"))
				texture = (int) c.args()[1];
			if (c.name().equals("glDrawArrays"))
				for (Image image : forest.images)
					if (image.texture == texture)
						drawn.merge(forest.context.getResources().getResourceEntryName(image.id), 1, Integer::sum);
			if (c.name().equals("glFogf") || c.name().equals("glClearColor"))
				System.out.println(c.name() + " " + java.util.Arrays.toString(c.args()));
		}
		System.out.println("Wallpaper frame, planes drawn per image: " + drawn);
		System.out.println("startZ " + forest.startZ + ", planted depth " + forest.plantMaxDistance);

		LWPActivity activity = Robolectric.setupActivity(LWPActivity.class);
		print(activity.getWindow().getDecorView());
		View screen = activity.getWindow().getDecorView();
		// Graphics mode NATIVE lets the decor view draw real pixels into this bitmap.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/settings.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of the settings screen: target/settings.png");
	}

	static void print(View v) {
		// CompoundButton is tested before TextView, which it extends, so that check boxes print
		// with their state.
		if (v instanceof ViewGroup g)
			for (int i = 0; i < g.getChildCount(); i++)
				print(g.getChildAt(i));
		else if (v instanceof SeekBar s)
			System.out.println("  " + v.getResources().getResourceEntryName(v.getId()) + ": " + s.getProgress()
					+ " of " + s.getMax());
		else if (v instanceof CompoundButton b)
			System.out.println("  [" + (b.isChecked() ? "x" : " ") + "] " + b.getText());
		else if (v instanceof TextView t)
			System.out.println("  " + t.getText());
	}
}
