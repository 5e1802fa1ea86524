/*
 * When a broadcast arrives, starts AppShakerService unless start-at-boot is turned off in the
 * shared preferences.
 */
package com.garbetor.appshaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbetor.appshaker.activities.AppListActivity;
import com.garbetor.appshaker.services.AppShakerService;

public class BootUpReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent){

       // The default of true means the service starts even before any setting has been saved.
       Boolean shouldBoot=context.getSharedPreferences(AppListActivity.MY_PREFS, 0).getBoolean("IS_BOOTUP_ENABLED", true);
       if(shouldBoot){
        Intent pushIntent=new Intent(context,AppShakerService.class);
        pushIntent.putExtra(Intent.EXTRA_DONT_KILL_APP, true);
        context.startService(pushIntent);

       }
       
       
    }
}
