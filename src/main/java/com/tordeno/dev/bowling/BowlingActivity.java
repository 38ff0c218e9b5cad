package com.tordeno.dev.bowling;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tordeno.dev.raz0r.Raz0rActivity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The launcher: the bowling game on the raz0r shell. At start it asks for a push registration and
 * opens CrashHandler for a crash dump that the engine left. It hands each push payload to the
 * engine, from the intent that opens it or, while it runs, from NoticeService's broadcast.
 */
public class BowlingActivity extends Raz0rActivity {

	private BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handlePayload(intent);
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		gameLib = "bowling";
		APP_LOG_TAG = "bowling";

		super.onCreate(icicle);

		if (Consts.DEVICE_HAS_GOOGLE_SERVICES) {
			Intent registration = new Intent("com.google.android.c2dm.intent.REGISTER");
			registration.setPackage("com.google.android.gms");
			registration.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
			registration.putExtra("sender", Consts.GCM_SENDER_ID);
			startService(registration);
		}

		// a crash dump that the engine left in the files folder is offered for a report
		File[] dumps = getFilesDir().listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".dmp");
			}
		});
		if (dumps != null && dumps.length > 0)
			startActivity(new Intent(this, CrashHandler.class).putExtra("dumpPath", dumps[0].getPath()));

		LocalBroadcastManager.getInstance(this).registerReceiver(noticeReceiver,
				new IntentFilter(NoticeService.BROADCAST));
		handlePayload(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handlePayload(intent);
	}

	@Override
	protected void shuttingDown() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(noticeReceiver);
	}

	private void handlePayload(Intent intent) {
		final String payload = intent.getStringExtra("payload");
		if (payload == null)
			return;

		runOnGLThread(new Runnable() {
			public void run() {
				gameHandleIntentURI(payload);
			}
		});
	}
}
