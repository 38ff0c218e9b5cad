package com.tordeno.dev.bowling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tordeno.dev.raz0r.Raz0rView;
import com.tordeno.dev.raz0r.SoundManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the game as the launcher does and reads what reached the engine stand-in.
 */
public class Engine {
	private static final File LOG = new File(System.getenv("RAZ0R_ENGINE_LOG"));

	// MotionEvent's actions, by their number
	private static final List<String> ACTIONS = Arrays.asList("down", "up", "move", "cancel", "outside",
			"pointer_down", "pointer_up", "hover_move", "scroll", "hover_enter");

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

	/** A crash dump of SIZE bytes, left by the engine in the app's files folder. */
	public static void leaveDump(int size) throws Exception {
		byte[] dump = new byte[size];
		for (int i = 0; i < size; i++)
			dump[i] = (byte) i;
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "engine.dmp").toPath(), dump);
	}

	/** The crash screen that GAME opened at its start; its upload runs as Report is tapped. */
	public static ActivityController<CrashHandler> crashScreen(BowlingActivity game) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildActivity(CrashHandler.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	/** Report tapped, and the upload's answer shown. */
	public static void report(CrashHandler screen) {
		screen.findViewById(R.id.report).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A c2dm broadcast as the push service sends it: ACTION, then KEY=VALUE extras. */
	public static void push(String action, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		for (String extra : extras)
			intent.putExtra(extra.substring(0, extra.indexOf('=')).trim(), extra.substring(extra.indexOf('=') + 1).trim());
		// Robolectric registers the manifest's receiver without its permission (c2dm's SEND)
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();

		// the system runs the started NoticeService, whose worker thread hands it the intent
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (new ComponentName(RuntimeEnvironment.getApplication(), NoticeService.class).equals(started.getComponent()))
				Robolectric.buildService(NoticeService.class, started).create().get().onHandleIntent(started);
		ShadowLooper.idleMainLooper();
	}

	/** The notifications that the app has posted. */
	public static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	public static Notification notification(int id) {
		return notifications().getNotification(id);
	}

	/** A tap on notification ID: it brings the running game forward, or starts one. */
	public static ActivityController<BowlingActivity> tap(ActivityController<BowlingActivity> game, int id) throws Exception {
		Intent intent = shadowOf(notification(id).contentIntent).getSavedIntent();
		if (game.get().isDestroyed()) {
			game = Robolectric.buildActivity(BowlingActivity.class, intent).setup();
			game.windowFocusChanged(true);
		} else
			game.newIntent(intent);
		drainGLThread(game.get());
		return game;
	}

	/** A touch as the window hands it on: ACTION[:INDEX], then X and Y of each pointer. */
	public static boolean touch(BowlingActivity game, String action, String... xy) {
		String[] name = (action + ":0").split(":");
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = Float.parseFloat(xy[2 * i]);
			at[i].y = Float.parseFloat(xy[2 * i + 1]);
		}
		long now = SystemClock.uptimeMillis();
		return game.dispatchTouchEvent(MotionEvent.obtain(now, now,
				ACTIONS.indexOf(name[0]) | Integer.parseInt(name[1]) << 8, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Waits until the GL thread has run what was queued on it so far. */
	public static void drainGLThread(BowlingActivity game) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		view(game).queueEvent(done::countDown);
		done.await(2, TimeUnit.SECONDS);
	}

	/** A private field, as the engine reaches it over JNI. */
	public static Object field(Object owner, Class<?> declaring, String name) throws Exception {
		Field field = declaring.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The stream's position: its player's, or the one kept while it has none. */
	public static int streamPosition(SoundManager music) throws Exception {
		MediaPlayer player = (MediaPlayer) field(music, SoundManager.class, "mediaPlayer");
		return player != null ? player.getCurrentPosition() : (Integer) field(music, SoundManager.class, "currentStreamPosition");
	}

	public static void clear() {
		LOG.delete();
	}

	/** The engine's calls since the last clear, one line each. */
	public static List<String> calls() throws Exception {
		return LOG.exists() ? Files.readAllLines(LOG.toPath()) : new ArrayList<String>();
	}
}
