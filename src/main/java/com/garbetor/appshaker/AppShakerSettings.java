/*
 * Holds app-wide constants: shake speed and threshold values, the seek-bar maximum, a ping
 * interval, the preferences file name and keys for the screen lock and display flags.
 */
package com.garbetor.appshaker;

public class AppShakerSettings {
    public final static int MINIMUM_SHAKE_SPEED = 100;
    public final static int DEFAULT_SHAKE_THRESHOLD  = 750;
    public static final int PROGRESS_BAR_MAX = 1000;
    public static final int PING_INTERVAL_IN_MINS = 60;
    
	public static String MY_PREFS = "APPSHAKER_PREFS";
	
	public static final String IS_SCREEN_LOCK_ENABLED = "IS_SCREEN_LOCK_ENABLED";
	public static final String IS_SCREEN_DISPLAY_ENABLED = "IS_SCREEN_DISPLAY_ENABLED";
}
