package com.garbetor.appshaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbetor.appshaker.services.AppShakerService;

public class PingsOnAlarmReceiver extends BroadcastReceiver{

	/**
	 * 
	 * 
	 * This is our BroadcastReceiver for our alarm. It's called on
	 * each alarm Intent broadcast.
	 *
	 */

	
	/**
	 * Receive the alarm intent, and simply start the 
	 * Service with an @link android.content.Intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Starting a service that is already running only delivers another onStartCommand, so each
		// alarm keeps it going without a second copy.
		Intent appShakerService = new Intent(context, AppShakerService.class);
		context.startService(appShakerService);
	}

}
