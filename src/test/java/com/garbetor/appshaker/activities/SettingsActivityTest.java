/*
 * Opens SettingsActivity over the AppListActivity.MY_PREFS preferences and checks that each
 * control stores its key. The seek bar writes SENSITIVITY and starts the service, the boot and
 * screen-lock boxes write their flags, and the enable box writes ENABLED, stops the service and
 * greys out the other controls, including on reopening. The contact button opens a mail chooser or
 * shows a toast when nothing can handle it.
 */
package com.garbetor.appshaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.garbetor.appshaker.AppShakerSettings;
import com.garbetor.appshaker.R;
import com.garbetor.appshaker.services.AppShakerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final Application _app = RuntimeEnvironment.getApplication();
	/**
	 * These are the same preferences the activity reads and writes.
	 */
	private final SharedPreferences _prefs = _app.getSharedPreferences(AppListActivity.MY_PREFS, Context.MODE_PRIVATE);

	@Test
	public void eachControlWritesItsPreference() {
		// The value is stored before the activity opens, to show that the seek bar starts from the
		// saved value.
		_prefs.edit().putInt("SENSITIVITY", 600).commit();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		CheckBox boot = (CheckBox) activity.findViewById(R.id.bootupcheckbox);
		assertEquals(600, seekBar.getProgress());

		seekBar.setProgress(300);
		// setProgress alone stores nothing. The value is written when the finger lifts, so that
		// callback is called by hand.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(300, _prefs.getInt("SENSITIVITY", 0));
		// A new sensitivity also starts the service.
		assertEquals(AppShakerService.class.getName(), shadowOf(_app).getNextStartedService().getComponent().getClassName());

		boot.performClick();
		// After one click the stored value is false.
		assertFalse(_prefs.getBoolean("IS_BOOTUP_ENABLED", true));
		activity.findViewById(R.id.screenLockCheck).performClick();
		assertFalse(_prefs.getBoolean(AppShakerSettings.IS_SCREEN_LOCK_ENABLED, true));

		activity.findViewById(R.id.checkbox).performClick();
		assertFalse(_prefs.getBoolean("ENABLED", true));
		assertEquals(AppShakerService.class.getName(), shadowOf(_app).getNextStoppedService().getComponent().getClassName());
		// Switching the service off also disables the controls that only matter while it runs.
		assertFalse(seekBar.isEnabled());
		assertFalse(boot.isEnabled());

		// Reopened while disabled, the seek bar stays grey
		SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(reopened.findViewById(R.id.seekbar).isEnabled());
	}

	@Test
	public void contactButtonOpensMailChooserOrToastsWithoutMailApp() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		activity.findViewById(R.id.contactusBtn).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Now startActivity throws when no activity resolves the chooser, which is the case of a
		// phone with no mail app.
		shadowOf(_app).checkActivities(true);
		activity.findViewById(R.id.contactusBtn).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
