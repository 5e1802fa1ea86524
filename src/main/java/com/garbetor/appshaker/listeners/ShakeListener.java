/*
 * Callback that SensorDetector invokes once at the start of each detected shake.
 */
package com.garbetor.appshaker.listeners;

public interface ShakeListener {
	void didReceiveShake();
}
