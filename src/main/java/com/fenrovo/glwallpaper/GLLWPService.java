/*
 * Runs a live wallpaper whose drawing is done by a GLSurfaceView that is fed the wallpaper's own
 * surface holder instead of a window. Each wallpaper engine creates a new renderer of engineClass,
 * starts it with the service as context, and forwards visibility, touches and page offsets to it.
 * Visibility pauses and resumes both the GL thread and the gyroscope.
 */
package com.fenrovo.glwallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovo.opengl.OpenGLEngine;

/**
 * Live wallpaper that draws an OpenGLEngine, of the class init() sets, on the wallpaper's surface.
 */
public abstract class GLLWPService extends WallpaperService {
	public Class<? extends OpenGLEngine> engineClass;

	/** Sets engineClass. */
	public abstract void init();

	@Override
	public Engine onCreateEngine() {
		// init runs before every engine, so engineClass is set by the time onCreate instantiates
		// it.
		init();
		return new GLEngine();
	}

	public class GLEngine extends Engine {
		public OpenGLEngine renderer;
		public WallpaperGLSurfaceView view;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			try {
				renderer = engineClass.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			renderer.start(GLLWPService.this);
			// The view adds itself to the wallpaper's holder, which hands it the surface callbacks.
			view = new WallpaperGLSurfaceView();
			view.setRenderer(renderer);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				view.onResume();
				renderer.resume();
			} else {
				view.onPause();
				renderer.pause();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			renderer.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels,
				int yPixels) {
			// Offsets run from 0 to 1 across home pages, and FlowerEngine turns them into a scroll
			// of up to one view width at startZ.
			renderer.setOffset(xOffset, yOffset);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			view.onDestroy();
		}

		public class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView() {
				super(GLLWPService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/**
			 * The view is never attached to a window, so the detach that stops its GL thread is
			 * called here by hand.
			 */
			void onDestroy() {
				super.onDetachedFromWindow();
			}
		}
	}
}
