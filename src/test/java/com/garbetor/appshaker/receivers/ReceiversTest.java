/*
 * Sends system broadcasts and reads which service, if any, gets started. The boot receiver starts
 * AppShakerService unless IS_BOOTUP_ENABLED is false. A phone-state broadcast sets up
 * PhoneStateListener, whose static phoneStatus then follows the call state. The repeating alarm
 * set when the application is created starts the service each time it fires.
 */
package com.garbetor.appshaker.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garbetor.appshaker.AppShakerSettings;
import com.garbetor.appshaker.activities.AppListActivity;
import com.garbetor.appshaker.listeners.PhoneStateListener;
import com.garbetor.appshaker.services.AppShakerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private final Application _app = RuntimeEnvironment.getApplication();

	/**
	 * Idling the main looper runs the receivers before the started service is read. The result is
	 * null when none started.
	 */
	private Intent broadcast(String action) {
		_app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(_app).getNextStartedService();
	}

	@Test
	public void bootStartsTheServiceUnlessStartAtBootIsOff() {
		assertEquals(AppShakerService.class.getName(), broadcast(Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());

		// Mode 0 is MODE_PRIVATE, the same file the receiver reads.
		_app.getSharedPreferences(AppListActivity.MY_PREFS, 0).edit().putBoolean("IS_BOOTUP_ENABLED", false).commit();
		assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
	}

	@Test
	public void phoneStateListensToTheCallState() {
		// After this broadcast, changes to the call state reach phoneStatus.
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		TelephonyManager telephony = (TelephonyManager) _app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(TelephonyManager.CALL_STATE_RINGING, PhoneStateListener.phoneStatus);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(TelephonyManager.CALL_STATE_IDLE, PhoneStateListener.phoneStatus);
	}

	@Test
	public void pingAlarmRepeatsEachIntervalAndStartsTheService() throws Exception {
		// Robolectric created the application before the test, so AppShaker.onCreate has already
		// scheduled this alarm.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) _app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The interval is in milliseconds: N minutes make N × 60 × 1000, for example 2 minutes
		// make 120000.
		assertEquals(AppShakerSettings.PING_INTERVAL_IN_MINS * 60 * 1000L, alarm.getIntervalMs());

		// This fires the PendingIntent as AlarmManager would when the interval is up.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppShakerService.class.getName(), shadowOf(_app).getNextStartedService().getComponent().getClassName());
	}
}
