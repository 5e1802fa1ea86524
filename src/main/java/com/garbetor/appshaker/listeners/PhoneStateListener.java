/*
 * Records the latest call state from the telephony service in the static phoneStatus, which can be
 * read anywhere in the app, and logs whether that state is idle, off-hook or ringing.
 */
package com.garbetor.appshaker.listeners;

import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStateListener extends android.telephony.PhoneStateListener {
	 public static int phoneStatus=0;
	@Override
	 public void onCallStateChanged(int state, String incomingNumber) {
		 // The state is stored before the switch, so values outside the three cases are kept as
		 // well.
		 phoneStatus=state;
	     switch (state) {
	         case TelephonyManager.CALL_STATE_IDLE:
	             Log.d("Appshaker", "IDLE");
	             break;
	         case TelephonyManager.CALL_STATE_OFFHOOK:
	        	   Log.d("DEBUG", "OFFHOOK");
	             break;
	         case TelephonyManager.CALL_STATE_RINGING:
	        	 Log.d("DEBUG", "RINGING");
	             break;
	     }
	 }
}
