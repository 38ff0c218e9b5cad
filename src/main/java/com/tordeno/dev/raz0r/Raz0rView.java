package com.tordeno.dev.raz0r;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view. It is its own renderer: the first surface starts the engine, a later one
 * restores its context, and each frame is processed by the engine.
 */
public class Raz0rView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private Raz0rActivity activity;
	private boolean gameStarted = false;

	public Raz0rView(Raz0rActivity activity) {
		super(activity);
		this.activity = activity;
		setRenderer(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// the GL context goes with the paused surface
		activity.gameSetGfxContextLost();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (gameStarted) {
			activity.gameSetGfxContextRestored();
			return;
		}

		// the game keeps its saved data in the activity's preferences
		boolean dataExists = !activity.appPrefs.getAll().isEmpty();
		Configuration conf = activity.getResources().getConfiguration();
		activity.gameStart(dataExists, conf.smallestScreenWidthDp, conf.screenHeightDp);
		gameStarted = true;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public void onDrawFrame(GL10 gl) {
		activity.gameProcess();
	}
}
