package com.garbetor.appshaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garbetor.appshaker.AppShaker;
import com.garbetor.appshaker.bean.AppListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectActivityTest {

	private final Application _app = RuntimeEnvironment.getApplication();

	/** Picks two installed apps, as the app list screen saves them. */
	@Before
	public void pickTwoApps() {
		ArrayList<AppListItem> picks = new ArrayList<AppListItem>();
		for (String name : new String[] {"Alpha", "Beta"}) {
			String packageName = "org.example." + name.toLowerCase();
			AppListActivityTest.installApp(packageName, name);
			picks.add(new AppListItem(name, _app.getPackageManager().getLaunchIntentForPackage(packageName), packageName, null));
		}
		((AppShaker) _app).getDbHelper().saveAppIntents(picks);
	}

	@Test
	public void pickLaunchesThatAppOrToastsWhenItCannot() {
		MultiSelectActivity activity = Robolectric.buildActivity(MultiSelectActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());

		shadowOf(dialog).clickOnItem(1);
		Intent launched = shadowOf(_app).getNextStartedActivity();
		assertEquals("org.example.beta.Main", launched.getComponent().getClassName());
		assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(activity.isFinishing());

		shadowOf(_app.getPackageManager()).removePackage("org.example.alpha");
		shadowOf(_app).checkActivities(true);
		Robolectric.buildActivity(MultiSelectActivity.class).setup();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("AppShaker could not launch the application", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelCloses() {
		MultiSelectActivity activity = Robolectric.buildActivity(MultiSelectActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
