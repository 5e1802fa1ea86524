package com.garbetor.appshaker;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.garbetor.appshaker.db.DatabaseHelper;
import com.garbetor.appshaker.receivers.PingsOnAlarmReceiver;

/**
 * The Application class of AppShaker: holds the one DatabaseHelper of the app
 * and sets the alarm that pings the AppShakerService to keep it running.
 */
public class AppShaker extends Application {

	/** The DatabaseHelper that keeps the picked apps. */
	private DatabaseHelper _dbHelper;

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		_dbHelper = new DatabaseHelper(this);

		// Ping the service every PING_INTERVAL_IN_MINS minutes, see PingsOnAlarmReceiver
		final long interval = AppShakerSettings.PING_INTERVAL_IN_MINS * 60 * 1000L;
		// Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on every start, so
		// setRepeating replaces the earlier alarm rather than adding a second.
		final PendingIntent ping = PendingIntent.getBroadcast(this, 0, new Intent(this, PingsOnAlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device; the first ping comes one interval after
		// start.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, ping);
	}

	public DatabaseHelper getDbHelper() {
		return _dbHelper;
	}
}
