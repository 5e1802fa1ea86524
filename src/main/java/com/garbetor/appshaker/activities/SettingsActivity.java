/*
 * Lets the user set shake sensitivity and on/off flags, all stored in the preferences file named
 * by AppListActivity.MY_PREFS. onCreate wires the listeners, then loads saved values into the
 * widgets. Each checkbox writes its flag as soon as it changes, while the seek bar saves only on
 * release and then restarts the shake service. While this screen is in front,
 * AppShakerService.ENABLE_SERVICE is held false, and it is set back to true on pause.
 */
package com.garbetor.appshaker.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.garbetor.appshaker.AppShakerSettings;
import com.garbetor.appshaker.R;
import com.garbetor.appshaker.services.AppShakerService;

public class SettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	private SeekBar  _mSeekbar = null;
	private CheckBox _mCheckBox = null;
	private CheckBox _mBootCheckBox = null;
	private CheckBox _mScreenLockCheckBox = null;
	
	public static final String PREFERENCE_APP_STATUS = "app_status";
	
	private static final String TAG = "Settings Activity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		_mSeekbar = (SeekBar)findViewById(R.id.seekbar);
		_mCheckBox = (CheckBox)findViewById(R.id.checkbox);
		_mBootCheckBox = (CheckBox) findViewById(R.id.bootupcheckbox);
		_mScreenLockCheckBox = (CheckBox) findViewById(R.id.screenLockCheck);
		
		// Listeners are attached before setSettingsValues, so loading saved states can fire them:
		// a checkbox whose saved value differs from its layout state writes the value back, and
		// the enable box may restart or stop the service.
		_mCheckBox.setOnCheckedChangeListener(enableCheckListener);		
		_mBootCheckBox.setOnCheckedChangeListener(bootupChangeListener);
		_mScreenLockCheckBox.setOnCheckedChangeListener(onScreenLockChanged);
		
		_mSeekbar.setOnSeekBarChangeListener(this);
		
		setSettingsValues();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// Set false on resume and true on pause, regardless of the saved ENABLED value or the
		// selection.
		AppShakerService.ENABLE_SERVICE = false;
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		AppShakerService.ENABLE_SERVICE = true;
	}
	
	/**
	 * Defaults apply when a key is missing: sensitivity 750, with enabled, start at boot and
	 * screen lock all true. The max of 1000 is set before the progress, so a stored value such as
	 * 750 is not clamped to the default ProgressBar max of 100.
	 */
	public void setSettingsValues(){
		final SharedPreferences appShakerPrefs = getSharedPreferences(AppListActivity.MY_PREFS, MODE_PRIVATE);
		final int sensitivity = appShakerPrefs.getInt("SENSITIVITY", AppShakerSettings.DEFAULT_SHAKE_THRESHOLD);
		final boolean appEnabled = appShakerPrefs.getBoolean("ENABLED", true);
		final boolean bootEnabled = appShakerPrefs.getBoolean("IS_BOOTUP_ENABLED", true);
		
		_mSeekbar.setMax(AppShakerSettings.PROGRESS_BAR_MAX);
		_mSeekbar.setProgress(sensitivity);
		
		_mCheckBox.setChecked(appEnabled);
		_mBootCheckBox.setChecked(bootEnabled);
		
		final boolean screenLockedEnabled = appShakerPrefs.getBoolean(AppShakerSettings.IS_SCREEN_LOCK_ENABLED, true);
		
		_mScreenLockCheckBox.setChecked(screenLockedEnabled);
	}
	
	// Enable/disable check-box listener
	CompoundButton.OnCheckedChangeListener enableCheckListener =  new CompoundButton.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final SharedPreferences appShakerPrefs = getSharedPreferences(AppListActivity.MY_PREFS, MODE_PRIVATE);
			SharedPreferences.Editor editor =appShakerPrefs.edit();
			editor.putBoolean("ENABLED", isChecked);
			editor.commit();
			// Turning the option on restarts the service and re-enables the sensitivity and boot
			// controls; turning it off stops the service and disables them.
			if(isChecked){
				restartShakeService();
				_mSeekbar.setEnabled(true);
				_mBootCheckBox.setEnabled(true);
				
			}
			else{
				stopShakeService();			
				_mSeekbar.setEnabled(false);
				_mBootCheckBox.setEnabled(false);
			}
		}
	};
	
	// Boot check-box listener
	CompoundButton.OnCheckedChangeListener bootupChangeListener = new CompoundButton.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final SharedPreferences appShakerPrefs = getSharedPreferences(AppListActivity.MY_PREFS, MODE_PRIVATE);
			final SharedPreferences.Editor editor =appShakerPrefs.edit();
			// Only stores the flag; it does not touch the running service.
			editor.putBoolean("IS_BOOTUP_ENABLED", isChecked);
			editor.commit();
		}
	};
	
	// Screen Lock check-box listener
	CompoundButton.OnCheckedChangeListener onScreenLockChanged = new CompoundButton.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final SharedPreferences appShakerPrefs = getSharedPreferences(AppListActivity.MY_PREFS, MODE_PRIVATE);
			final SharedPreferences.Editor editor =appShakerPrefs.edit();
			editor.putBoolean(AppShakerSettings.IS_SCREEN_LOCK_ENABLED, isChecked);
			editor.commit();
		}
	};
	
	// Screen Display check-box listener
	CompoundButton.OnCheckedChangeListener onScreenDisplayChanged = new CompoundButton.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final SharedPreferences appShakerPrefs = getSharedPreferences(AppListActivity.MY_PREFS, MODE_PRIVATE);
			final SharedPreferences.Editor editor =appShakerPrefs.edit();
			// Stores the display flag under the shared key from AppShakerSettings, like the screen
			// lock listener above.
			editor.putBoolean(AppShakerSettings.IS_SCREEN_DISPLAY_ENABLED, isChecked);
			editor.commit();
		}
	};
	
	/**
	 * Progress is not saved while dragging; only onStopTrackingTouch stores it.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Saved on release, then the service restarts; for example, releasing at 400 stores
		// SENSITIVITY as 400.
		setShakeSensitivity(_mSeekbar.getProgress());
		restartShakeService();
	}
	
	/**
	 * Stores the raw seek-bar progress, from 0 to PROGRESS_BAR_MAX, without scaling.
	 */
	void setShakeSensitivity(int shakeThreshold){
		
		Log.i(TAG, "Bar = " + shakeThreshold);
		final SharedPreferences appShakerPrefs = getSharedPreferences(AppListActivity.MY_PREFS, MODE_PRIVATE);
		final SharedPreferences.Editor editor =appShakerPrefs.edit();
		editor.putInt("SENSITIVITY", shakeThreshold);
		editor.commit();
	}
	
	/**
	 * Builds a plain-text send intent with a fixed recipient and subject and opens a chooser; if
	 * starting it throws ActivityNotFoundException, a short toast says no mail client is
	 * installed.
	 */
	public void buttonClicked(View v)
	{
	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.setType("text/plain");
	    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@mail.example"});
	    i.putExtra(Intent.EXTRA_SUBJECT, "Appshaker-Feedback");
	    i.putExtra(Intent.EXTRA_TEXT   , "");
	    try {
	        startActivity(Intent.createChooser(i, "Send mail..."));
	    } catch (ActivityNotFoundException ex) {
	        Toast.makeText(SettingsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * Stops the service without changing any stored preference.
	 */
	private void stopShakeService(){
		Intent intent = new Intent(SettingsActivity.this.getApplicationContext(), AppShakerService.class);        
		stopService(intent);
	}
	
	/**
	 * Stops and then starts the service unconditionally; unlike
	 * AppListActivity.restartShakeService, it neither reads ENABLED nor sets ENABLE_SERVICE.
	 */
	public void restartShakeService(){
		
		Intent intent = new Intent(SettingsActivity.this.getApplicationContext(), AppShakerService.class);
		SettingsActivity.this.stopService(intent);
		intent = new Intent(SettingsActivity.this.getApplicationContext(), AppShakerService.class);
		SettingsActivity.this.startService(intent);
	}
}
