/*
 * Hosts a native game in a full-screen Activity and forwards lifecycle, touch, pinch-zoom and
 * hardware-key events to JNI methods in the library named by gameLib. onCreate calls initialize,
 * which loads that library and creates the SoundManager, the preferences editor and the Raz0rView,
 * so gameLib has to be set before then. Work meant for the GL thread goes through runOnGLThread,
 * which holds it in glViewEventQueue until the window has focus. The gameHasFocus and
 * gameHasResumed flags together decide when sound and the view resume, because focus and resume
 * callbacks can arrive in either order.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Raz0rActivity extends Activity implements
		ScaleGestureDetector.OnScaleGestureListener {
	private static final String RAZ0R_LOG_TAG = "raz0r";
	public static String APP_LOG_TAG = "app";

	private boolean gameHasFocus = false;
	private boolean gameHasResumed = false;
	private boolean gameInitialized = false;

	private SoundManager soundManager = null;
	private ScaleGestureDetector scaleDetector;
	private float scaleFactor;

	private ArrayList<Runnable> glViewEventQueue = new ArrayList<Runnable>();
	private int lastMoveTouchPosX = 0;
	private int lastMoveTouchPosY = 0;
	private float minPixelsReqForScroll = 20;

	protected SharedPreferences appPrefs = null;
	protected SharedPreferences.Editor appPrefsEditor = null;

	// looked up once via reflection, since apply() may not be available
	private static Method sharedPrefs_Editor_Apply = null;

	protected Raz0rView gameView = null;
	protected String gameLib = null;

	/**
	 * Finds Editor.apply by reflection on the first call and caches it in the static field. If the
	 * lookup or the call throws, it logs and carries on. commit() sits in finally, so it runs on
	 * every call, whether or not apply succeeded.
	 */
	public void saveAppPreferences() {
		try {
			if (sharedPrefs_Editor_Apply == null)
				sharedPrefs_Editor_Apply = android.content.SharedPreferences.Editor.class
						.getMethod("apply");

			sharedPrefs_Editor_Apply.invoke(appPrefsEditor);
		} catch (Exception e) {
			Log.v("Activity",
					"saveAppPreferences: editor doesn't support 'apply()', using 'commit()' instead");
		} finally {
			appPrefsEditor.commit();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {

		// Window features and flags are set before super.onCreate and before setUpGameView calls
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Use volume controls to control game volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		super.onCreate(icicle);

		initialize();

		// Set only after initialize returns; until then onKeyDown passes keys to the superclass
		// instead of the game.
		gameInitialized = true;
		scaleFactor = 1.0f;
	}

	protected void initialize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scales the move threshold with screen density, so a density of 2.0 gives 40 pixels. If
		// density is 0, the default of 20 stays.
		if (dm.density != 0) {
			// scale our scrolling pixel requirement based on screen's density.
			// 1.0f on a mid-density screen
			minPixelsReqForScroll = 20.0f * dm.density;
		}

		// Load the lib named by gameLib
		try {
			System.loadLibrary(gameLib);
		} catch (Exception e) {
			Log.e(RAZ0R_LOG_TAG, "Error Loading lib provided");
		}

		soundManager = new SoundManager(this);

		appPrefs = getPreferences(MODE_PRIVATE);
		// saveAppPreferences uses this editor, so it can only be called once initialize has run.
		appPrefsEditor = appPrefs.edit();

		setUpGameView();
	}

	protected void shuttingDown() {

	}

	protected Raz0rView getGameView() {
		// Creates the view and the ScaleGestureDetector together, so onTouchEvent can use
		// scaleDetector once it has checked that gameView is set.
		if (gameView == null) {
			gameView = new Raz0rView(this);
			scaleDetector = new ScaleGestureDetector(gameView.getContext(),
					this);
		}
		return gameView;
	}

	protected void setUpGameView() {
		setContentView(getGameView());
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();

		Log.v(Raz0rActivity.APP_LOG_TAG, "On Pause");

		// Cleared first, so a focus gain that arrives while paused does not resume sound or the
		// view.
		gameHasResumed = false;

		soundManager.onPause();

		// tell the GL region to stop rendering
		if (gameView != null) {
			gameView.onPause();
		}

		// notify native code after the game view has been paused
		gamePaused();
	}

	protected void onResume() {
		super.onResume();

		// Without focus, resuming waits for onWindowFocusChanged, which checks gameHasResumed, set
		// below.
		if (gameHasFocus) {

			soundManager.onResume();

			if (gameView != null) {
				gameView.onResume();
				// Takes runnables from the head of the queue, so they keep their order.
				// gameHasFocus is true here, so runOnGLThread hands each one to the view rather
				// than putting it back in the queue.
				while (!glViewEventQueue.isEmpty())
					runOnGLThread(glViewEventQueue.remove(0));
			}
		}

		gameHasResumed = true;
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();

		shuttingDown();

		soundManager.onDestroy();
		soundManager = null;

		gameDestroy();
	}

	public void onLowMemory() {
		gameOnLowMemory();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		// note: you can get this call before onResume/Pause so
		// be sure to check those values.

		if (hasFocus && gameHasResumed) {
			// Covers focus that arrives after onResume has already run.
			soundManager.onResume();

			if (gameView != null) {
				gameView.onResume();
			}
		}

		gameHasFocus = hasFocus;

		// once we have focus, hand over GL events queued while we had none
		if (gameHasFocus) {
			while (!glViewEventQueue.isEmpty())
				runOnGLThread(glViewEventQueue.remove(0));
		}

	}

	public boolean onTouchEvent(MotionEvent event) {
		// Returns false so the event is not consumed until a view exists and the window has focus.
		if (gameView == null || !gameHasFocus)
			return false;

		// while a scale gesture is in progress, don't register touch events
		try {
			scaleDetector.onTouchEvent(event);
			if (scaleDetector.isInProgress()) {
				return true;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(APP_LOG_TAG, "Oops! What happened!?");
		}

		// Only the first two pointers are looped over. For DOWN, UP and CANCEL, each of them is
		// sent with the same raw action.
		int finalCount = event.getPointerCount();

		// we support only up to two touch events
		if (finalCount > 2)
			finalCount = 2;

		for (int touchIndex = 0; touchIndex < finalCount; ++touchIndex) {
			try {
				int posX = (int) event.getX(touchIndex);
				int posY = (int) event.getY(touchIndex);
				int action = event.getAction();
				int pointId = event.getPointerId(touchIndex);
				final int maskedAction = (action & MotionEvent.ACTION_MASK);

				switch (maskedAction) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					gameSetTouchEvent(pointId, action, posX, posY);
					break;
				}
				case MotionEvent.ACTION_MOVE:
					if (!scaleDetector.isInProgress()) {
						// A move is sent only when it covers at least minPixelsReqForScroll on one
						// axis from the last reported position, which both pointers share. With a
						// threshold of 40 and a last x of 100, a move to x 130 is dropped, while x
						// 140 is sent and becomes the new last position.
						boolean xAxisExcessiveMove = (Math.abs(lastMoveTouchPosX - posX) >= minPixelsReqForScroll);
						boolean yAxisExcessiveMove = (Math.abs(lastMoveTouchPosY - posY) >= minPixelsReqForScroll);

						if (xAxisExcessiveMove || yAxisExcessiveMove) {
							gameSetTouchEvent(pointId, action, posX, posY);
							lastMoveTouchPosX = posX;
							lastMoveTouchPosY = posY;
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP: {
					// The index of the pointer put down or lifted sits in the action's high bits; for
					// example, action 0x0106 is ACTION_POINTER_UP with pointer index 1. It is sent once,
					// at that pointer's position.
					final int pointerIdx = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					pointId = event.getPointerId(pointerIdx);

					// Only the loop pass for the changed pointer sends it. It sends maskedAction,
					// without the index bits, whereas DOWN and UP send the raw action.
					if (pointerIdx == touchIndex)
						gameSetTouchEvent(pointId, maskedAction,
								posX, posY);
					break;
				}
				case MotionEvent.ACTION_HOVER_MOVE:
				case MotionEvent.ACTION_HOVER_ENTER:
					// Hover motion is reported to native code as ACTION_UP at the hover position.
					gameSetTouchEvent(pointId, MotionEvent.ACTION_UP, posX, posY);
					break;
				default: {
					Log.v(APP_LOG_TAG, "Unrecognized Motion event: "
							+ event.toString());
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception on one pointer skips any remaining pointers, but the event is still
				// consumed.
				return true;
			}
		}
		return true;
	}
	
	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		final float scale = detector.getScaleFactor();

		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the GL thread and multiplies into the running factor, then clamps it to
				// between 0.01 and 2.0. For example, 1.5 times 1.6 gives 2.4, which is stored as
				// 2.0. Begin sends state 1, scale sends 2 and end sends 3.
				scaleFactor *= scale;
				scaleFactor = Math.max(0.01f, Math.min(scaleFactor, 2.0f));
				gameSetGestureState(2, scaleFactor);
			}
		});
		return true;
	}

	@Override
	public boolean onScaleBegin(final ScaleGestureDetector detector) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				gameSetGestureState(1, scaleFactor);
			}
		});
		return true;
	}

	@Override
	public void onScaleEnd(final ScaleGestureDetector detector) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				gameSetGestureState(3, scaleFactor);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (!gameInitialized) {
			handled = super.onKeyUp(keyCode, event);
			return handled;
		}

		// Menu and Back are consumed and passed to native code; every other key goes to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			gameSetHWButtonEvent(keyCode);
			handled = true;
			break;
		default:
			// let the system handle the key
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	public void runOnGLThread(Runnable r) {
		// queue it up if we dont have the GL thread yet
		if (!gameHasFocus)
			glViewEventQueue.add(r);
		else
			gameView.queueEvent(r);
	}

	// our native methods
	protected final native int gameStart(boolean dataExists, int smallestScreenWidthDp, int screenHeightDp);

	protected final native void gameDestroy();

	protected final native void gameHandleIntentURI(String uri);

	protected final native void gameSetGestureState(int g, float fValue);

	/**
	 * Receives the pointer id, the action and the pixel coordinates, which onTouchEvent truncates
	 * from floats to ints.
	 */
	protected final native void gameSetTouchEvent(int id, int e, int x, int y);

	protected final native void gameSetGfxContextLost();

	protected final native void gameSetGfxContextRestored();

	protected final native boolean gameProcess();

	protected final native void gameOnLowMemory();

	protected final native void gamePaused();
	
	protected final native void gameSetHWButtonEvent(int keyCode);
}
