/*
 * Covers the c2dm path: the registration request made at launch, the registration answer kept in
 * GCMManager's preferences, and a received push that NoticeService posts as a notification and
 * broadcasts to the running game, which hands its payload to the engine on the GL thread.
 * Engine.push sends each broadcast and runs by hand any NoticeService it starts.
 */
package com.tordeno.dev.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void clear() {
		Engine.clear();
	}

	private static SharedPreferences gcmPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(GCMManager.GCM_PREF_INFO, Context.MODE_PRIVATE);
	}

	@Test
	public void theGameAsksForARegistrationAndItsIdIsStored() throws Exception {
		Engine.launch();
		// Holds only when Consts.DEVICE_HAS_GOOGLE_SERVICES is true; otherwise onCreate starts no
		// service and asked is null.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

		Engine.push("REGISTRATION", "registration_id=APA91-id");

		assertEquals("com.google.android.c2dm.intent.REGISTER", asked.getAction());
		assertEquals(Consts.GCM_SENDER_ID, asked.getStringExtra("sender"));
		assertEquals("APA91-id", gcmPrefs().getString(GCMManager.GCM_PREF_REGISTRATION_ID, null));
	}

	@Test
	public void aRegistrationErrorStoresNothing() throws Exception {
		// No launch is needed, as the receiver comes from the manifest; an error alongside an id
		// keeps nothing.
		Engine.push("REGISTRATION", "registration_id=APA91-id", "error=SERVICE_NOT_AVAILABLE");

		assertEquals(Collections.emptyMap(), gcmPrefs().getAll());
	}

	@Test
	public void aPushIsNotifiedAndItsPayloadReachesTheRunningGame() throws Exception {
		BowlingActivity game = Engine.launch().get();

		// Extras split at the first '=', so the payload keeps its colon and slashes.
		Engine.push("RECEIVE", "id=1001", "num_pending=2", "title=Your turn", "message=Bob bowled", "payload=bowling://match/7");

		// handlePayload queues the engine call on the GL thread; draining it makes the call appear
		// in the log.
		Engine.drainGLThread(game);
		Notification shown = Engine.notification(1001);
		assertEquals("Your turn", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Bob bowled", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Arrays.asList("gameHandleIntentURI bowling://match/7"), Engine.calls());
	}

	@Test
	public void twoNoticesHandledBeforeTheFirstIsDeliveredEachReachTheGame() throws Exception {
		BowlingActivity game = Engine.launch().get();
		NoticeService service = Robolectric.buildService(NoticeService.class).create().get();

		// Both run before the main looper delivers anything, and each payload must still arrive on
		// its own, in order.
		service.onHandleIntent(new Intent().putExtra("payload", "bowling://match/7"));
		service.onHandleIntent(new Intent().putExtra("payload", "bowling://match/8"));
		ShadowLooper.idleMainLooper();

		Engine.drainGLThread(game);
		assertEquals(Arrays.asList("gameHandleIntentURI bowling://match/7", "gameHandleIntentURI bowling://match/8"),
				Engine.calls());
	}

	@Test
	public void eachNotificationOpensTheGameWithItsOwnPayload() throws Exception {
		ActivityController<BowlingActivity> game = Engine.launch();
		Engine.push("RECEIVE", "id=1001", "num_pending=1", "title=a", "message=a", "payload=bowling://match/7");
		Engine.push("RECEIVE", "id=1002", "num_pending=1", "title=b", "message=b", "payload=bowling://friend/ann");
		Engine.drainGLThread(game.get());
		// Cleared so the log holds only what the taps cause.
		Engine.clear();

		game = Engine.tap(game, 1001);
		game.pause().stop().destroy();
		// This game is destroyed, so the tap builds a new activity whose onCreate hands on the
		// second notification's own payload.
		Engine.tap(game, 1002);

		assertEquals(Arrays.asList("gameHandleIntentURI bowling://match/7", "gameSetGfxContextLost", "gamePaused",
				"gameDestroy", "gameHandleIntentURI bowling://friend/ann"), Engine.calls());
	}

	@Test
	public void aPushWhoseIdIsNoNumberPostsNothing() throws Exception {
		// The non-numeric id makes the push throw NumberFormatException out of Engine.push.
		assertThrows(NumberFormatException.class,
				() -> Engine.push("RECEIVE", "id=match", "num_pending=1", "title=a", "message=a", "payload=p"));

		assertEquals(Collections.emptyList(), Engine.notifications().getAllNotifications());
	}
}
