package com.tordeno.dev.bowling;

import android.content.Intent;
import android.view.ViewGroup;

import com.tordeno.dev.raz0r.Raz0rView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the launcher does and reads what reached the engine stand-in.
 */
public class Engine {
	private static final File LOG = new File(System.getenv("RAZ0R_ENGINE_LOG"));

	/** The launcher intent's activity, created, resumed and given window focus. */
	public static ActivityController<BowlingActivity> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tordeno.dev.bowling");
		@SuppressWarnings("unchecked")
		Class<BowlingActivity> launcher = (Class<BowlingActivity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<BowlingActivity> game = Robolectric.buildActivity(launcher, intent).setup();
		game.windowFocusChanged(true);
		return game;
	}

	public static Raz0rView view(BowlingActivity game) {
		return (Raz0rView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static void clear() {
		LOG.delete();
	}

	/** The engine's calls since the last clear, one line each. */
	public static List<String> calls() throws Exception {
		return LOG.exists() ? Files.readAllLines(LOG.toPath()) : new ArrayList<String>();
	}
}
