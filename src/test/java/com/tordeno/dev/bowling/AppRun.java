package com.tordeno.dev.bowling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.tordeno.dev.raz0r.Raz0rActivity;
import com.tordeno.dev.raz0r.SoundManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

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
		// Robolectric's own line for each broadcast would only hide the run's
		System.setErr(new PrintStream(java.io.OutputStream.nullOutputStream()));
		ActivityController<BowlingActivity> game = Engine.launch();
		Set<Notification> seen = new HashSet<Notification>();
		CrashHandler crash = null;
		Toast toast = null;
		Intent asked = shadowOf(game.get().getApplication()).peekNextStartedService();
		out.println("push service asked: " + asked.getAction() + " sender=" + asked.getStringExtra("sender"));
		for (String step : System.getProperty("steps", "surface; frame").split(";")) {
			String[] arg = step.trim().split(" +");
			out.println("run: " + step.trim());
			BowlingActivity activity = game.get();
			SoundManager music = (SoundManager) Engine.field(activity, Raz0rActivity.class, "soundManager");
			switch (arg[0]) {
			case "surface": // the GL surface is made (again)
				Engine.view(activity).onSurfaceCreated(null, null);
				break;
			case "frame":
				Engine.view(activity).onDrawFrame(null);
				break;
			case "pause":
				game.pause();
				break;
			case "resume":
				game.resume();
				break;
			case "focus": // focus on | off
				game.windowFocusChanged(arg[1].equals("on"));
				break;
			case "lowmem":
				activity.onLowMemory();
				break;
			case "close":
				game.pause().stop().destroy();
				break;
			case "touch": // touch ACTION[:INDEX] X Y [X Y]: one or two pointers
				Engine.touch(activity, arg[1], Arrays.copyOfRange(arg, 2, arg.length));
				break;
			case "key": // key menu | back | home | ...
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.keyCodeFromString("KEYCODE_" + arg[1].toUpperCase())));
				break;
			case "music": // music play FILE MS-LONG [loop] | pause | resume | stop | volume V: as the engine calls it
				if (arg[1].equals("play")) {
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(arg[2]),
							new ShadowMediaPlayer.MediaInfo(Integer.parseInt(arg[3]), 0));
					music.playStream(arg[2], arg.length > 4);
				} else if (arg[1].equals("volume"))
					music.setStreamVolume(Float.parseFloat(arg[2]));
				else
					SoundManager.class.getMethod(arg[1] + "Stream").invoke(music);
				break;
			case "wait": // wait MS
				ShadowLooper.idleMainLooper(Long.parseLong(arg[1]), java.util.concurrent.TimeUnit.MILLISECONDS);
				break;
			case "save": // save KEY VALUE: the engine keeps data in the preferences
				((android.content.SharedPreferences.Editor) Engine.field(activity, Raz0rActivity.class, "appPrefsEditor"))
						.putString(arg[1], arg[2]);
				activity.saveAppPreferences();
				break;
			case "register": // register registration_id=ID | error=ERROR: the push service's answer
				Engine.push("REGISTRATION", arg[1]);
				out.println("prefs gcm_pref_info: " + activity.getSharedPreferences(GCMManager.GCM_PREF_INFO, Context.MODE_PRIVATE).getAll());
				break;
			case "push": // push id=N, num_pending=N, title=..., message=..., payload=...: a push message
				Engine.push("RECEIVE", step.trim().substring(5).split(","));
				break;
			case "tap": // tap ID: the notification tapped
				game = Engine.tap(game, Integer.parseInt(arg[1]));
				break;
			case "crash": // crash BYTES: the engine crashes leaving a dump, and the game is opened again
				game.pause().stop().destroy();
				Engine.leaveDump(Integer.parseInt(arg[1]));
				game = Engine.launch();
				crash = Engine.crashScreen(game.get()).get();
				out.println("screen: crash report for " + crash.getIntent().getStringExtra("dumpPath"));
				break;
			case "comment": // comment TEXT: typed on the crash screen
				((EditText) crash.findViewById(R.id.editText1)).setText(step.trim().substring(8));
				break;
			case "report": // Report tapped on the crash screen
			case "dismiss": // Close tapped on the crash screen
				if (arg[0].equals("report"))
					Engine.report(crash);
				else
					crash.findViewById(R.id.close).performClick();
				out.println("screen: crash report " + (crash.isFinishing() ? "closed" : "open") + ", dump "
						+ (new File(crash.getIntent().getStringExtra("dumpPath")).exists() ? "kept" : "deleted"));
				break;
			case "relaunch": // the game closed and opened again
				game.pause().stop().destroy();
				game = Engine.launch();
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			ShadowLooper.idleMainLooper();
			if (!game.get().isDestroyed())
				Engine.drainGLThread(game.get());
			if (ShadowToast.getLatestToast() != toast)
				out.println("toast: " + ShadowToast.getTextOfLatestToast());
			toast = ShadowToast.getLatestToast();
			for (Notification shown : Engine.notifications().getAllNotifications())
				if (seen.add(shown))
					out.println("notification: #" + shown.number + " " + shown.extras.get(Notification.EXTRA_TITLE) + ": "
							+ shown.extras.get(Notification.EXTRA_TEXT));
			if (music != null && arg[0].matches("music|wait|pause|resume|focus"))
				out.println("music: " + (music.isStreamPlaying() ? "playing" : "not playing") + " at "
						+ Engine.streamPosition(music) + " ms");
		}
	}
}
