/*
 * Holds app-wide compile-time constants: a debug switch tied to the build config, feature flags, a
 * messaging sender id, a request code, a dialog theme value and two system UI flag values.
 */
package com.tordeno.dev.bowling;

public class Consts {

	/**
	 * Mirrors the build-level flag, which is false here, so code that checks this constant skips
	 * its debug paths.
	 */
	public static final boolean DEBUG = BuildConfig.DEBUG;
	
	public static final boolean DEVICE_HAS_GOOGLE_SERVICES = true;

	public static final boolean DEBUG_START_VIEW = false;

	//----------------------- GCM Code Support -------------------------
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public static final int EMAIL_REQUEST_CODE = 69;
	
	public static final int ALERT_DIALOG_DARK_THEME =  2;
	
	//----------------------- SystemUI Code Support -------------------------	
	public static final int SYSTEM_UI_FLAG_LOW_PROFILE = 1; // Old support
	public static final int SYSTEM_UI_FLAG_VISIBLE = 0; // Old support
}
