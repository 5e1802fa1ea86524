/*
 * Drives AppListActivity through Robolectric by installing launchable apps on the shadow
 * PackageManager, starting the activity, waiting for its background load and then reading the row
 * names back through the adapter. The tests check the row order, that the first-run dialog shows
 * once, that the service starts, that taps pick and unpick apps through the DatabaseHelper and the
 * AppShakerService.ENABLE_SERVICE flag, and the three menu items. installApp and pick are public
 * and static so that the other screen and service tests can set up picked apps the same way.
 */
package com.garbetor.appshaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.garbetor.appshaker.AppShaker;
import com.garbetor.appshaker.Launch;
import com.garbetor.appshaker.R;
import com.garbetor.appshaker.bean.AppListItem;
import com.garbetor.appshaker.services.AppShakerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	private Application _app;

	@Before
	public void setUp() throws Exception {
		_app = RuntimeEnvironment.getApplication();
		// The loaded list is static and outlives the test that loaded it
		java.lang.reflect.Field appList = AppListActivity.class.getDeclaredField("_appList");
		// Reflection must be allowed past the field's access before it can write the static list.
		appList.setAccessible(true);
		// The receiver argument is ignored for a static field, so null clears the list and the
		// next start has to reload it from the PackageManager.
		appList.set(null, null);
	}

	/** Installs an app with a launcher activity on Robolectric's PackageManager. */
	public static void installApp(String packageName, String label) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		// This label is the text a row shows, so "Alpha" here is what rows() returns.
		packageInfo.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.installPackage(packageInfo);
		// Launch intents built from this component end in ".Main", which is why later tests expect
		// class names such as "org.example.beta.Main".
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		// getLaunchIntentForPackage only finds activities with a MAIN action and LAUNCHER
		// category, so without this filter the package would have no launch intent and no row.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addActivityIfNotPresent(main);
		packageManager.addIntentFilterForActivity(main, launcher);
	}

	/** Installs the apps and saves them as picked, as the list screen does. */
	public static void pick(String... names) {
		ArrayList<AppListItem> picks = new ArrayList<AppListItem>();
		for (String name : names) {
			// pick("alpha") installs "org.example.alpha" labelled "alpha", so the name serves as
			// both label and package suffix.
			String packageName = "org.example." + name;
			installApp(packageName, name);
			// Each pick carries the launch intent that the PackageManager resolves for the package
			// just installed, so that package must be installed before this line runs.
			picks.add(new AppListItem(name, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName), packageName, null));
		}
		((AppShaker) RuntimeEnvironment.getApplication()).getDbHelper().saveAppIntents(picks);
	}

	/**
	 * setup() takes the activity through create, start and resume. The wait afterwards lets the
	 * background load fill the list before any row is read.
	 */
	private AppListActivity start() throws Exception {
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
		Launch.finishBackgroundWork();
		return activity;
	}

	/**
	 * Each row is built fresh with no view to reuse, and names come back in adapter order, which
	 * the assertions compare against.
	 */
	private static List<String> rows(AppListActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.app_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.app_name_view)).getText().toString());
		}
		return names;
	}

	@Test
	public void listsLaunchableAppsByNameShowsFirstRunDialogOnceAndStartsService() throws Exception {
		installApp("org.example.zeta", "zeta");
		installApp("org.example.beta", "beta");
		installApp("org.example.alpha", "Alpha");
		// This package has no application info and no launcher filter, so it has no launch intent
		// and must not appear as a row.
		PackageInfo noLauncher = new PackageInfo();
		noLauncher.packageName = "org.example.nolauncher";
		shadowOf(_app.getPackageManager()).installPackage(noLauncher);

		AppListActivity activity = start();

		// The rows are sorted by label. AppShaker is the host app's own launcher entry, and the
		// package without a launcher is left out.
		assertEquals(List.of("Alpha", "AppShaker", "beta", "zeta"), rows(activity));
		Dialog firstRun = ShadowDialog.getLatestDialog();
		assertTrue(firstRun.isShowing());
		assertEquals(_app.getString(R.string.first_run_text), ((TextView) firstRun.findViewById(R.id.fr_text)).getText().toString());
		// The first-run flag is already written as false while the dialog is still showing.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(_app).getBoolean("isFirstRun", true));
		assertEquals(AppShakerService.class.getName(), shadowOf(_app).getNextStartedService().getComponent().getClassName());

		// Once the done button has closed the dialog, a second start opens no new dialog, so the
		// latest dialog is still this one.
		firstRun.findViewById(R.id.fr_done_btn).performClick();
		assertFalse(firstRun.isShowing());
		start();
		assertSame(firstRun, ShadowDialog.getLatestDialog());
	}

	@Test
	public void tapAddsAndSavesThePickThenRemovesIt() throws Exception {
		installApp("org.example.alpha", "Alpha");
		AppListActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.app_listview);

		// Position 0 is Alpha because it sorts ahead of AppShaker.
		shadowOf(list).performItemClick(0);
		assertEquals("Alpha added to launcher.", ShadowToast.getTextOfLatestToast());
		ArrayList<AppListItem> saved = ((AppShaker) _app).getDbHelper().getAppIntents();
		assertEquals("org.example.alpha", saved.get(0).getPackageName());
		// Once a pick is saved, the static flag is on.
		assertTrue(AppShakerService.ENABLE_SERVICE);

		// A new activity marks saved picks as checked. Row 1, the AppShaker entry, is not saved
		// and stays unchecked.
		ListView restarted = (ListView) start().findViewById(R.id.app_listview);
		assertTrue(restarted.isItemChecked(0));
		assertFalse(restarted.isItemChecked(1));

		// Tapping a checked row unpicks it. With no picks left, the saved list is empty and the
		// flag goes off.
		shadowOf(restarted).performItemClick(0);
		assertTrue(((AppShaker) _app).getDbHelper().getAppIntents().isEmpty());
		assertFalse(AppShakerService.ENABLE_SERVICE);
	}

	@Test
	public void menuOpensSettingsReloadsTheListAndShowsInfo() throws Exception {
		AppListActivity activity = start();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The three items are settings, reload and info.
		assertEquals(3, menu.size());

		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.settings)));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		installApp("org.example.alpha", "Alpha");
		// Alpha is installed after the first load, so it only shows up if reload reads the
		// PackageManager again. The reload also finishes in the background, hence the wait.
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.reload_app_list_menu)));
		Launch.finishBackgroundWork();
		assertEquals(List.of("Alpha", "AppShaker"), rows(activity));

		// This is the first-run dialog from start(). Info has to open a new dialog that uses the
		// same text view.
		Dialog firstRun = ShadowDialog.getLatestDialog();
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.info)));
		assertNotSame(firstRun, ShadowDialog.getLatestDialog());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.fr_text));
	}
}
