package com.tordeno.dev.bowling;

import android.os.Bundle;

import com.tordeno.dev.raz0r.Raz0rActivity;

/**
 * The launcher: the bowling game on the raz0r shell.
 */
public class BowlingActivity extends Raz0rActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		gameLib = "bowling";
		APP_LOG_TAG = "bowling";

		super.onCreate(icicle);
	}
}
