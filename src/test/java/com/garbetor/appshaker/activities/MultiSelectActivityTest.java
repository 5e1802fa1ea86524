/*
 * Runs MultiSelectActivity over two saved picks, alpha and beta, which are installed and saved
 * before each test. The activity lists the picks in an AlertDialog. Tapping an item starts that
 * app in a new task and finishes the screen, a launch that cannot resolve shows a toast, and
 * cancelling finishes the screen.
 */
package com.garbetor.appshaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garbetor.appshaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectActivityTest {

	private final Application _app = RuntimeEnvironment.getApplication();

	@Before
	public void pickTwoApps() {
		AppListActivityTest.pick("alpha", "beta");
	}

	@Test
	public void pickLaunchesThatAppOrToastsWhenItCannot() {
		MultiSelectActivity activity = Robolectric.buildActivity(MultiSelectActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		View row = dialog.getListView().getAdapter().getView(0, null, dialog.getListView());
		// Rows follow the saved order, so alpha is row 0 and beta is row 1.
		assertEquals("alpha", ((TextView) row.findViewById(R.id.appNameTV)).getText().toString());

		shadowOf(dialog).clickOnItem(1);
		Intent launched = shadowOf(_app).getNextStartedActivity();
		assertEquals("org.example.beta.Main", launched.getComponent().getClassName());
		// The app is started with FLAG_ACTIVITY_NEW_TASK set.
		assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(activity.isFinishing());

		shadowOf(_app.getPackageManager()).removePackage("org.example.alpha");
		// With its package removed, alpha's saved intent resolves to nothing.
		// checkActivities(true) makes startActivity throw in that case, and the throw is what
		// brings up the toast.
		shadowOf(_app).checkActivities(true);
		Robolectric.buildActivity(MultiSelectActivity.class).setup();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("AppShaker could not launch the application", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelCloses() {
		MultiSelectActivity activity = Robolectric.buildActivity(MultiSelectActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Cancel is handled through the main looper, so it has to run before the screen is seen as
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
