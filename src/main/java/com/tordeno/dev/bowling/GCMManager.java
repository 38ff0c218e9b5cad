/*
 * Receives the two C2DM/GCM broadcasts. A REGISTRATION intent stores the registration id in
 * private preferences "gcm_pref_info" under "registration_id", unless an "error" extra is present.
 * A RECEIVE intent goes to publishNotification, which shows a notification built from the message
 * extras and starts NoticeService with the same id and payload.
 */
package com.tordeno.dev.bowling;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GCMManager extends BroadcastReceiver {

	/**
	 * publishNotification takes its id from the message's "id" extra and does not use these
	 * constants.
	 */
	public static final int GCM_NOTIFICATION_ID_MATCH = 1001;
	public static final int GCM_NOTIFICATION_ID_FRIEND = 1002;

	public static final String GCM_PREF_INFO = "gcm_pref_info";
	public static final String GCM_PREF_REGISTRATION_ID = "registration_id";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			Log.v("GBWG", "Received registration ID");
			String registrationId = intent.getStringExtra(GCM_PREF_REGISTRATION_ID);
			String error = intent.getStringExtra("error");
			
			// A missing or empty error string counts as success; commit writes the id before the
			// log line.
			if(error == null || error.length() == 0)
			{
				SharedPreferences appPrefs = context.getSharedPreferences(GCM_PREF_INFO, Context.MODE_PRIVATE);
				SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
				
				appPrefsEditor.putString(GCM_PREF_REGISTRATION_ID, registrationId);
				appPrefsEditor.commit();
				
				Log.v("GBWG", "RegistrationID: " + registrationId);
			}
			else
			{
				Log.w("GBWG", "Failed to register for GCM, error= " + error);
			}
			
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			
			Bundle bundle = intent.getExtras();
			
			publishNotification(context, bundle);
		}

	}

	/**
	 * Needs "id" and "num_pending" as decimal strings; Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text, and nothing here catches it. For example,
	 * id "1001" and num_pending "3" show a count of 3 and replace any notification already posted
	 * with id 1001.
	 */
	public void publishNotification(Context ctx, Bundle bundle) {

		String string_id = bundle.getString("id");
		String string_num = bundle.getString("num_pending");

		int notify_id = Integer.parseInt(string_id);
		int notify_num = Integer.parseInt(string_num);
		String notify_title = bundle.getString("title");
		String notify_message = bundle.getString("message");
		String notify_payload = bundle.getString("payload");

		Intent intent;
		PendingIntent pendingIntent;

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		// Tapping the notification opens BowlingActivity with the message's payload as an extra.
		intent = new Intent(ctx, BowlingActivity.class);
		intent.putExtra("payload", notify_payload);

		// one PendingIntent per notification id, carrying the latest payload
		pendingIntent = PendingIntent.getActivity(ctx, notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Auto-cancel removes the notification once it is tapped.
		Notification notification = new NotificationCompat.Builder(ctx)
											.setContentIntent(pendingIntent)
											.setTicker(notify_title).setWhen(System.currentTimeMillis())
											.setAutoCancel(true).setContentTitle(notify_title)
											.setContentText(notify_message).setNumber(notify_num)
											.getNotification();

		notificationManager.notify(notify_id, notification);

		// NoticeService receives the id as an int extra, not the original string, together with
		// the payload.
		Intent service_intent = new Intent(ctx, NoticeService.class);
		service_intent.putExtra("id", notify_id);
		service_intent.putExtra("payload", notify_payload);
		ctx.startService(service_intent);

	}

}
