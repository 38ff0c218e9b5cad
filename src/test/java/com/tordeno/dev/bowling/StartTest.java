/*
 * Launches through the launcher intent and drives the view's renderer callbacks by hand: the first
 * surface starts the engine, a frame processes it, a second surface restores the context.
 */
package com.tordeno.dev.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.WindowManager;

import com.tordeno.dev.raz0r.Raz0rView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsTheEngineAndALaterSurfaceRestoresIt() throws Exception {
		Engine.clear();
		BowlingActivity game = Engine.launch().get();
		Raz0rView view = Engine.view(game);
		Configuration conf = game.getResources().getConfiguration();

		view.onSurfaceCreated(null, null);
		view.onDrawFrame(null);
		view.onSurfaceCreated(null, null);

		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The 0 is dataExists, false as nothing has been saved in this test's preferences.
		assertEquals(Arrays.asList("gameStart 0 " + conf.smallestScreenWidthDp + " " + conf.screenHeightDp,
				"gameProcess", "gameSetGfxContextRestored"), Engine.calls());
	}
}
