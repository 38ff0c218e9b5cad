/*
 * Sends MotionEvents through Engine.touch and checks the engine's lines: gameSetTouchEvent with
 * pointer index, action, x and y, and gameSetGestureState with state and scale to two decimals.
 */
package com.tordeno.dev.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ScaleGestureDetector;

import com.tordeno.dev.raz0r.Raz0rActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {

	@Before
	public void clear() {
		Engine.clear();
	}

	@Test
	public void downMoveUpReachTheEngine() throws Exception {
		BowlingActivity game = Engine.launch().get();

		Engine.touch(game, "down", "10", "10");
		Engine.touch(game, "move", "25", "10");
		Engine.touch(game, "up", "25", "12");

		// Actions keep MotionEvent's numbers: down 0, move 2, up 1.
		assertEquals(Arrays.asList("gameSetTouchEvent 0 0 10 10", "gameSetTouchEvent 0 2 25 10",
				"gameSetTouchEvent 0 1 25 12"), Engine.calls());
	}

	@Test
	public void movesCountFromTheLastSentPositionAgainstADensityScaledThreshold() throws Exception {
		// 20 pixels at medium density; 20 * 2 = 40 at extra-high
		BowlingActivity game = Engine.launch().get();
		// The threshold applies to each axis from the last sent position, starting at 0,0: 19 is
		// dropped, 20 is sent, and 30,19 is 10 and 19 away from 20,0, so it is dropped though its
		// straight distance is about 21.5.
		Engine.touch(game, "move", "19", "0");
		Engine.touch(game, "move", "20", "0");
		Engine.touch(game, "move", "30", "19");
		RuntimeEnvironment.setQualifiers("xhdpi");
		BowlingActivity dense = Engine.launch().get();
		Engine.touch(dense, "move", "39", "0");
		// At twice the density, 39 is dropped and 40 sent.
		Engine.touch(dense, "move", "40", "0");

		assertEquals(Arrays.asList("gameSetTouchEvent 0 2 20 0", "gameSetTouchEvent 0 2 40 0"), Engine.calls());
	}

	@Test
	public void aSecondPointerDownAndUpAreSentOnceAtItsPosition() throws Exception {
		BowlingActivity game = Engine.launch().get();

		// pointer_down:1 puts index 1 above the action's low byte (5 | 1 << 8), and the event is
		// sent for pointer 1 at its own 3,4.
		Engine.touch(game, "pointer_down:1", "1", "2", "3", "4");
		Engine.touch(game, "pointer_up:1", "1", "2", "3", "4");

		assertEquals(Arrays.asList("gameSetTouchEvent 1 5 3 4", "gameSetTouchEvent 1 6 3 4"), Engine.calls());
	}

	@Test
	public void hoverIsSentAsUpAtItsPosition() throws Exception {
		BowlingActivity game = Engine.launch().get();

		Engine.touch(game, "hover_enter", "7", "8");
		Engine.touch(game, "hover_move", "9", "10");

		// Hover enter and hover move are both reported as up, action 1.
		assertEquals(Arrays.asList("gameSetTouchEvent 0 1 7 8", "gameSetTouchEvent 0 1 9 10"), Engine.calls());
	}

	@Test
	public void nothingIsSentBeforeFocus() throws Exception {
		ActivityController<BowlingActivity> game = Engine.launch();
		game.windowFocusChanged(false);

		assertFalse(game.get().onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0)));
		assertEquals(Collections.emptyList(), Engine.calls());
	}

	@Test
	public void aPinchSendsGestureStatesAndNoPointerEvents() throws Exception {
		BowlingActivity game = Engine.launch().get();

		Engine.touch(game, "down", "100", "100");
		Engine.touch(game, "pointer_down:1", "100", "100", "200", "200");
		// Cleared once both fingers are down, so only the pinch's lines remain; no
		// gameSetTouchEvent appears among them.
		Engine.clear();
		Engine.touch(game, "move", "50", "50", "250", "250");
		Engine.touch(game, "move", "0", "0", "300", "300");
		// Gesture states go through the GL thread, hence the drain.
		Engine.drainGLThread(game);

		assertEquals(Arrays.asList("gameSetGestureState 1 1.00", "gameSetGestureState 2 1.00",
				"gameSetGestureState 2 1.50"), Engine.calls());
	}

	@Test
	public void theScaleFactorIsClampedFrom001To2() throws Exception {
		BowlingActivity game = Engine.launch().get();
		ScaleGestureDetector detector = (ScaleGestureDetector) Engine.field(game, Raz0rActivity.class, "scaleDetector");

		shadowOf(detector).setScaleFactor(1.5f);
		game.onScale(detector);
		game.onScale(detector);
		shadowOf(detector).setScaleFactor(0.001f);
		game.onScale(detector);
		Engine.drainGLThread(game);

		// The expected values fit a running product held between 0.01 and 2: 1.5, then 1.5 × 1.5 =
		// 2.25 held at 2.00, then 2 × 0.001 = 0.002 raised to 0.01.
		assertEquals(Arrays.asList("gameSetGestureState 2 1.50", "gameSetGestureState 2 2.00",
				"gameSetGestureState 2 0.01"), Engine.calls());
	}
}
