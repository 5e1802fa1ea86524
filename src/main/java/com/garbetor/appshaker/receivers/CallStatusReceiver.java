/*
 * On each broadcast, registers a new PhoneStateListener with the telephony service for call-state
 * changes, so that phoneStatus keeps following calls after the broadcast has ended.
 */
package com.garbetor.appshaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.garbetor.appshaker.listeners.PhoneStateListener;

public class CallStatusReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

	  PhoneStateListener phoneListener = new PhoneStateListener();

      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);

  }

}
