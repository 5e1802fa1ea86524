/*
 * Runs AppShakerService with a fake accelerometer and feeds it readings through
 * ShadowSensorManager. A shake whose squared force passes the SENSITIVITY threshold starts the one
 * picked app, or MultiSelectActivity when several are picked. Nothing starts while the phone rings
 * or ENABLE_SERVICE is false. Screen broadcasts turn sensor listening off and back on, and with
 * IS_SCREEN_LOCK_ENABLED on, only an unlock turns it back on. setUp resets the static detector and
 * flags so that no test sees state left by another.
 */
package com.garbetor.appshaker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garbetor.appshaker.AppShakerSettings;
import com.garbetor.appshaker.activities.AppListActivity;
import com.garbetor.appshaker.activities.AppListActivityTest;
import com.garbetor.appshaker.activities.MultiSelectActivity;
import com.garbetor.appshaker.core.SensorDetector;
import com.garbetor.appshaker.listeners.PhoneStateListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppShakerServiceTest {

	private final Application _app = RuntimeEnvironment.getApplication();
	private final Sensor _accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager _sensors;

	@Before
	public void setUp() throws Exception {
		// The detector and the flags are static and outlive the test that set them
		java.lang.reflect.Field detector = SensorDetector.class.getDeclaredField("mSharedInstance");
		// Reflection must be allowed past the field's access before it can write the shared
		// detector. Clearing it makes the next service build its own detector against this test's
		// sensor manager.
		detector.setAccessible(true);
		detector.set(null, null);
		AppShakerService.ENABLE_SERVICE = true;
		PhoneStateListener.phoneStatus = TelephonyManager.CALL_STATE_IDLE;
		_sensors = shadowOf((SensorManager) _app.getSystemService(Context.SENSOR_SERVICE));
		// The sensor has to be there before the service starts, because the service registers its
		// listener when it starts.
		_sensors.addSensor(_accelerometer);
	}

	private ServiceController<AppShakerService> startService() {
		// The arguments are flags 0 and start id 1.
		return Robolectric.buildService(AppShakerService.class).create().startCommand(0, 1);
	}

	/** A reading of the given force, then the phone held still a second later. */
	private Intent shake(float force) {
		// A reading of force along x only, then a second on the main looper's clock, then a still
		// reading. The result is the next started activity, or null if the shake launched nothing.
		_sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(_accelerometer, new float[] {force, 0, 0}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		_sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(_accelerometer, new float[] {0, 0, 0}).build());
		return shadowOf(_app).getNextStartedActivity();
	}

	@Test
	public void shakeOverTheThresholdLaunchesTheOnlyPickOrTheChooser() {
		_app.getSharedPreferences(AppListActivity.MY_PREFS, 0).edit().putInt("SENSITIVITY", 500).commit();
		AppListActivityTest.pick("alpha");
		startService();

		// SENSITIVITY 500 sets the threshold to 600, a squared force
		assertNull(shake(24));
		// With force 24, the squared force is 576, under 600, so nothing starts. With 25 it is
		// 625, over 600, and the only pick starts.
		assertEquals("org.example.alpha.Main", shake(25).getComponent().getClassName());

		// The picks change while the service is running, and the next shake already sees two of
		// them, so it opens the chooser.
		AppListActivityTest.pick("alpha", "beta");
		assertEquals(MultiSelectActivity.class.getName(), shake(25).getComponent().getClassName());

		PhoneStateListener.phoneStatus = TelephonyManager.CALL_STATE_RINGING;
		// A ringing phone blocks the launch even when the force is over the threshold.
		assertNull(shake(25));
		PhoneStateListener.phoneStatus = TelephonyManager.CALL_STATE_IDLE;
		AppShakerService.ENABLE_SERVICE = false;
		assertNull(shake(25));
	}

	/** Broadcasts a screen action and tells whether the sensor is listened to after it. */
	private boolean sensorOnAfter(String action) {
		_app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return !_sensors.getListeners().isEmpty();
	}

	@Test
	public void screenOffStopsTheSensorAndUnlockStartsIt() {
		ServiceController<AppShakerService> service = startService();
		// Listening starts as soon as the service starts.
		assertFalse(_sensors.getListeners().isEmpty());

		assertFalse(sensorOnAfter(Intent.ACTION_SCREEN_OFF));
		// With the screen-lock option on, as read with no saved value, the screen coming on is not
		// enough and the sensor waits for the unlock.
		assertFalse(sensorOnAfter(Intent.ACTION_SCREEN_ON));
		assertTrue(sensorOnAfter(Intent.ACTION_USER_PRESENT));

		// Not waiting for the unlock, the screen coming on starts it
		_app.getSharedPreferences(AppListActivity.MY_PREFS, 0).edit().putBoolean(AppShakerSettings.IS_SCREEN_LOCK_ENABLED, false).commit();
		assertFalse(sensorOnAfter(Intent.ACTION_SCREEN_OFF));
		assertTrue(sensorOnAfter(Intent.ACTION_SCREEN_ON));

		// Started again by the ping, then stopped: no screen receiver is left to start the sensor
		service.startCommand(0, 2).destroy();
		// After the stop, the screen coming on leaves the sensor off.
		assertFalse(sensorOnAfter(Intent.ACTION_SCREEN_ON));
	}
}
