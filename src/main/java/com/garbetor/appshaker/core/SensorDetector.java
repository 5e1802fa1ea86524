/*
 * Turns accelerometer readings into one notification per shake. A single shared instance is
 * created on the first getInstance call, and it re-reads the sensitivity setting on every call.
 * startSensor registers the event listener and stopSensor removes it. The first reading whose
 * squared force passes the threshold calls the ShakeListener; later strong readings only refresh
 * the timestamp until a weak reading clears it.
 */
package com.garbetor.appshaker.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;

import com.garbetor.appshaker.AppShakerSettings;
import com.garbetor.appshaker.activities.AppListActivity;
import com.garbetor.appshaker.listeners.ShakeListener;

/**
 * Listens to the accelerometer for shake events and notifies the
 * registered ShakeListener when a shake is detected.
 */
public class SensorDetector {
	private static SensorDetector mSharedInstance;

	private final String TAG = "Shake sensor";
	private double SHAKE_THRESHOLD = 130.0d;

	private SensorManager mSensorManager;
	ShakeListener mListener;

	private SensorDetector(Context ctx) {
		mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
	}

	public static synchronized SensorDetector getInstance(Context ctx) {
		if(mSharedInstance == null) {
			mSharedInstance = new SensorDetector(ctx);
		}

		// The sensitivity is refreshed even for an existing instance, so a changed setting takes
		// effect on the next getInstance call.
		mSharedInstance.setupShakeSensitivity(ctx);

		return mSharedInstance;
	}

	public void setListener(ShakeListener listener) {
		mListener = listener;
	}

	public void startSensor() {
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void stopSensor() {
		mSensorManager.unregisterListener(mSensorListener);
	}
	
	public void setupShakeSensitivity(Context ctx){
		// The threshold is the bar maximum minus the saved sensitivity, plus the minimum speed. A
		// higher sensitivity therefore gives a lower threshold: raising the stored value by 10
		// lowers the threshold by 10. The field starts at 130 only until this runs.
		SHAKE_THRESHOLD =AppShakerSettings.PROGRESS_BAR_MAX-ctx.getSharedPreferences(AppListActivity.MY_PREFS, 0).getInt("SENSITIVITY", AppShakerSettings.DEFAULT_SHAKE_THRESHOLD);	
		SHAKE_THRESHOLD += AppShakerSettings.MINIMUM_SHAKE_SPEED;
	}
	long lastShakeTimestamp;private long gap=0;
	SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {

			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// This is the squared magnitude and no square root is taken. A phone lying still
				// reads about 9.8 squared, roughly 96, so the threshold is compared in squared
				// units.
				double squaredForce = event.values[0] * event.values[0] +
						(double) (event.values[1] * event.values[1]) +
						(double) (event.values[2] * event.values[2]);
				if(SHAKE_THRESHOLD< squaredForce) {
					Log.i(TAG, "Calling is shaking = "+squaredForce + "Threshold = "+SHAKE_THRESHOLD);
					isShaking();
				} else {
					isNotShaking();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private void isShaking() {
		long now = SystemClock.uptimeMillis();
		// Zero means not shaking, so only the first strong reading of a burst notifies. mListener
		// must be set before that reading arrives.
		if(lastShakeTimestamp == 0) {
			lastShakeTimestamp = now;
			mListener.didReceiveShake();
		} else {
			lastShakeTimestamp = now;
		}
	}

	private void isNotShaking() {
		long now = SystemClock.uptimeMillis();
		if(lastShakeTimestamp > 0) {
			// With gap at zero, any weak reading in a later millisecond than the last strong one
			// ends the shake and arms the next notification.
			if(now - lastShakeTimestamp > gap) {
				lastShakeTimestamp = 0;
			}
		}
	}
}
