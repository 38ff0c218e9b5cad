/*
 * Checks what the activity's lifecycle, window focus, keys and saved preferences send to the
 * engine, read back as lines from Engine.calls().
 */
package com.tordeno.dev.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;

import com.tordeno.dev.raz0r.Raz0rActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Before
	public void clear() {
		// Deletes the engine log so each test sees only its own calls.
		Engine.clear();
	}

	@Test
	public void pauseLowMemoryAndCloseReachTheEngine() throws Exception {
		ActivityController<BowlingActivity> game = Engine.launch();

		game.pause().resume();
		game.get().onLowMemory();
		game.pause().stop().destroy();

		// Launch and resume add nothing; each pause sends gameSetGfxContextLost, from the view's
		// onPause, before gamePaused, and destroy ends with gameDestroy.
		assertEquals(Arrays.asList("gameSetGfxContextLost", "gamePaused", "gameOnLowMemory",
				"gameSetGfxContextLost", "gamePaused", "gameDestroy"), Engine.calls());
	}

	@Test
	public void glWorkWaitsForFocusAndThenRunsInOrder() throws Exception {
		ActivityController<BowlingActivity> game = Engine.launch();
		BowlingActivity activity = game.get();
		ScaleGestureDetector detector = (ScaleGestureDetector) Engine.field(activity, Raz0rActivity.class, "scaleDetector");
		game.windowFocusChanged(false);

		activity.onScaleBegin(detector);
		activity.onScaleEnd(detector);
		Engine.drainGLThread(activity);
		// Without window focus the queued gesture work is held, so even a drained GL thread has
		// logged nothing.
		assertEquals(Arrays.asList(), Engine.calls());

		game.windowFocusChanged(true);
		Engine.drainGLThread(activity);
		// Focus lets the held work run in the order it was queued: state 1 at begin, state 3 at
		// end, both at scale 1.00.
		assertEquals(Arrays.asList("gameSetGestureState 1 1.00", "gameSetGestureState 3 1.00"), Engine.calls());
	}

	@Test
	public void menuAndBackGoToTheEngineAndOtherKeysToTheSystem() throws Exception {
		BowlingActivity game = Engine.launch().get();

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Keys other than menu and back are left to the system, so onKeyDown returns false.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		// 82 and 4 are KEYCODE_MENU and KEYCODE_BACK; back does not finish the activity.
		assertEquals(Arrays.asList("gameSetHWButtonEvent 82", "gameSetHWButtonEvent 4"), Engine.calls());
		assertFalse(game.isFinishing());
	}

	@Test
	public void savedPreferencesStayAndTellTheNextStartThatDataExists() throws Exception {
		ActivityController<BowlingActivity> game = Engine.launch();
		((SharedPreferences.Editor) Engine.field(game.get(), Raz0rActivity.class, "appPrefsEditor")).putInt("level", 3);
		game.get().saveAppPreferences();
		game.pause().stop().destroy();
		// Cleared so the next launch's first logged call is its gameStart.
		Engine.clear();

		BowlingActivity next = Engine.launch().get();
		Engine.view(next).onSurfaceCreated(null, null);

		assertEquals(3, next.getPreferences(Activity.MODE_PRIVATE).getInt("level", 0));
		// The 1 is dataExists, true because the stored level is now in the activity's preferences.
		assertEquals("gameStart 1 320 470", Engine.calls().get(0));
	}
}
