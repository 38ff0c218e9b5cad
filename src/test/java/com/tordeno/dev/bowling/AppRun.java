package com.tordeno.dev.bowling;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as a user would (README): the launcher intent opens the game, then each step of
 * the "steps" property, separated by ';', is done to it. The engine stand-in prints what it gets.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	// the process's own stderr, where the engine stand-in prints too, so the two keep their order
	private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

	@Test
	public void run() throws Exception {
		ActivityController<BowlingActivity> game = Engine.launch();
		for (String step : System.getProperty("steps", "surface; frame").split(";")) {
			String[] arg = step.trim().split(" ");
			out.println("run: " + step.trim());
			switch (arg[0]) {
			case "surface": // the GL surface is made (again)
				Engine.view(game.get()).onSurfaceCreated(null, null);
				break;
			case "frame":
				Engine.view(game.get()).onDrawFrame(null);
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			ShadowLooper.idleMainLooper();
		}
	}
}
