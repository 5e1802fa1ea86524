package com.garbetor.appshaker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.garbetor.appshaker.AppShaker;
import com.garbetor.appshaker.activities.MultiSelectActivity;
import com.garbetor.appshaker.bean.AppListItem;
import com.garbetor.appshaker.core.ScreenStatusNotifier;
import com.garbetor.appshaker.core.SensorDetector;
import com.garbetor.appshaker.listeners.PhoneStateListener;
import com.garbetor.appshaker.listeners.ShakeListener;
import com.garbetor.appshaker.receivers.ScreenReceiver;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * The Class AppShakerService.
 */
public class AppShakerService extends Service implements ScreenStatusNotifier, ShakeListener {
	
	/** The flag ENABLE_SERVICE that determines whether the ShakerService needs to launch the App. */
	public static boolean ENABLE_SERVICE = true;
	
	/** The shared preference values */
	private static String MY_PREFS = "APPSHAKER_PREFS";
	
	/** The SensorDetector that handles the accelerometer listener. */
	private SensorDetector mSensorDetector;

    /**
	 * The reference to the ScreenReceiver that will receive SCREEN_OFF, SCREEN_ON intents.
	 */
    private ScreenReceiver _screenReceiver = null;
    
    
    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	startForeground(0, null);
	    
	    mSensorDetector = SensorDetector.getInstance(this.getApplicationContext());
    	
		// Registers only once because onStartCommand runs on every start; a second registration
		// would overwrite the field, and onDestroy could then unregister only the newer receiver.
		if(_screenReceiver == null)
			setupScreenReceiver();
		mSensorDetector.setListener(this);
		mSensorDetector.startSensor();
		
		// The system recreates a killed service and calls this again, possibly with a null intent,
		// which is never read here.
		return START_STICKY;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		
		// The detector comes from getInstance and can outlive this service, so it is stopped and
		// its listener cleared to drop the reference to this destroyed service.
		if(mSensorDetector != null) {
			mSensorDetector.stopSensor();
			mSensorDetector.setListener(null);
		}
		
		if (_screenReceiver != null)
            unregisterReceiver(_screenReceiver);
		_screenReceiver = null;
		
		super.onDestroy();
	}
	
	
	/**
	 * Sets the up screen receiver.
	 */
	public void setupScreenReceiver(){
		final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        theFilter.addAction(Intent.ACTION_USER_PRESENT);
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.setPriority(1000);
        _screenReceiver = new ScreenReceiver();
        _screenReceiver.setNotifier(this);
        registerReceiver(_screenReceiver, theFilter);
	}
	
	
	/**
	 * Gets the app intent that contains the seclected application's packagenames/class names.
	 * 
	 * @return the app intent instance
	 */
	public Intent getAppIntent() {
		SharedPreferences prefs = getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		String intentString = prefs.getString("APP_INTENT", "");
		Intent intent = null;
		try {
		     intent = Intent.getIntent(intentString);
		     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} catch (URISyntaxException e) {
		     e.printStackTrace();
		}
		// Null when the stored string cannot be parsed, so callers must handle null.
		return intent;
	}
	
	
	/**
	 * Launch multi select activity that provides list of applications for user's selection.
	 */
	private void launchMultiSelectActivity() {
		// While a call rings or is active, the shake is ignored and no picker opens.
		if(PhoneStateListener.phoneStatus == TelephonyManager.CALL_STATE_IDLE) {
			Intent intent = new Intent(this, MultiSelectActivity.class);
			// NEW_TASK is required when starting an activity from a Service context; NO_HISTORY
			// keeps the picker out of the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.garbetor.appshaker.core.ScreenStatusNotifier#screenStatus(boolean)
	 */
	@Override
	public void screenStatus(boolean on) {
		if (on) {
			mSensorDetector.startSensor();
		} else {
			mSensorDetector.stopSensor();
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.garbetor.appshaker.core.ShakeListener#didReceiveShake()
	 */
	@Override
	public void didReceiveShake() {
		// The sensor keeps running while this flag is false; only the launch is skipped.
		if(ENABLE_SERVICE) {
			initAppLauncher();
		}
	}
	
	
	/**
	 * Launch only application if there is only one selected application.
	 *
	 * @param appIntent that contains the selected application's packagenames/class names
	 */
	private void launchOnlyApplication(Intent appIntent) {
		try {
			
			if(appIntent != null) {
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(appIntent);
			}
		} catch (Exception e) {
			CharSequence text = "AppShaker could not launch the application";
			Toast toast = Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Inits the app launcher. If there is only one selected app, the app is launched.
	 * Otherwise, the selected apps are presented to the user for choosing one.
	 */
	private void initAppLauncher() {
		AppListItem appListItem = null;
		ArrayList<AppListItem> selectedAppList =  ((AppShaker) getApplication()).getDbHelper().getAppIntents();
		// Exactly one saved app launches directly; an empty list or several apps open the picker
		// instead.
		if(selectedAppList.size() == 1) {
			appListItem = selectedAppList.get(0);
			Intent intent = appListItem.getAppIntent();
			launchOnlyApplication(intent);
			
		} else {
			launchMultiSelectActivity();
		}
	}

}
