package com.garbetor.appshaker.core;

/**
 * Interface for screen status changes.
 */
public interface ScreenStatusNotifier {

	/**
	 * Receives the screen state ScreenReceiver has just recorded.
	 */
	void screenStatus(boolean isScreenOn);
}
