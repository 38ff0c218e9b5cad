package com.tordeno.dev.bowling;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class NoticeService extends IntentService {
	
	public static final String BROADCAST = "com.tordeno.dev.bowling.NoticeService.BROADCAST";
	
	/**
	 * One shared Intent. Each handled intent replaces its extras, and a copy of it is the local
	 * broadcast, which the main thread delivers later.
	 */
	public static Intent broadcast = new Intent(BROADCAST);
	
	public NoticeService() {
		super("NoticeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		broadcast.replaceExtras(intent.getExtras());
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(broadcast));
	}
}
