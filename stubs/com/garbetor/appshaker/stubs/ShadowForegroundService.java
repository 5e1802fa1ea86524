package com.garbetor.appshaker.stubs;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Stand-in for the phone's part in Service.startForeground: Android does nothing for an id of 0,
 * as AppShakerService.onStartCommand asks, where Robolectric's ShadowService throws.
 * Every other id goes on to ShadowService. Registered in robolectric.properties.
 */
@Implements(Service.class)
public class ShadowForegroundService extends ShadowService {

	@Override
	@Implementation
	protected void startForeground(int id, Notification notification) throws Exception {
		if (id != 0) {
			super.startForeground(id, notification);
		}
	}
}
