/*
 * Tracks whether the screen counts as on and reports this to a ScreenStatusNotifier after each
 * broadcast. When screen lock is enabled, the screen counts as on only after the user unlocks;
 * otherwise, screen-on alone is enough. If both settings are off, broadcasts are ignored.
 */
package com.garbetor.appshaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.garbetor.appshaker.AppShakerSettings;
import com.garbetor.appshaker.activities.AppListActivity;
import com.garbetor.appshaker.core.ScreenStatusNotifier;

public class ScreenReceiver extends BroadcastReceiver {

	private static final String TAG = "Screen Reciver appshaker";
	private ScreenStatusNotifier _notifier;
	/**
	 * Static, so the state carries across receiver instances; it starts as true.
	 */
	private static boolean _screenOn = true;

	public void setNotifier(ScreenStatusNotifier _notifier) {
		this._notifier = _notifier;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences appShakerPrefs = context.getSharedPreferences(AppListActivity.MY_PREFS, 0);
		Boolean screenLockEnabled  = appShakerPrefs.getBoolean(AppShakerSettings.IS_SCREEN_LOCK_ENABLED, true);
		Boolean screenDisplayEnabled  = appShakerPrefs.getBoolean(AppShakerSettings.IS_SCREEN_DISPLAY_ENABLED,true);
			if (screenLockEnabled || screenDisplayEnabled) {
			Log.i(TAG,intent.getAction());
			String intentFlag = (screenLockEnabled) ? Intent.ACTION_USER_PRESENT	: Intent.ACTION_SCREEN_ON;
			
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					_screenOn = false;
				} else if (intent.getAction().equals(intentFlag)) {
					Log.i(TAG, "Intnet flag "+intentFlag);
					_screenOn = true;
				}
			
			// Runs for any action, including ones that match neither branch, and then repeats the
			// last state. setNotifier must have been called before this.
			_notifier.screenStatus(_screenOn);
			}
		
	}

	public boolean isScreenOn() {
		return _screenOn ;
	}

}
