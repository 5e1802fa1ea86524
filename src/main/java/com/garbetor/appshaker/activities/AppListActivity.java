/*
 * Shows each installed app that has a launch intent in a multi-choice list sorted by name, and
 * lets the user tick the apps kept in the shake launcher. A background task fills the shared
 * static app list. The activity then re-checks rows against the selection saved through the
 * database helper and restarts the shake service. Each tap toggles one app, saves the whole
 * selection and restarts the service again. The menu opens settings, reloads the list or shows the
 * first-run dialog again.
 */
package com.garbetor.appshaker.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbetor.appshaker.AppShaker;
import com.garbetor.appshaker.R;
import com.garbetor.appshaker.adapters.AppListAdapter;
import com.garbetor.appshaker.bean.AppListItem;
import com.garbetor.appshaker.services.AppShakerService;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends Activity {

	/**
	 * Static, so the loaded list outlives this activity instance within the process, and onCreate
	 * only reloads it while it is still null. The adapter keeps this same object, so the list is
	 * refilled in place rather than replaced.
	 */
	private static ArrayList<AppListItem> _appList = null;

	public static String MY_PREFS = "APPSHAKER_PREFS";

	/**
	 * Apps the user picked; it is replaced from the database in onCreate and written back in full
	 * after every tap.
	 */
	private static ArrayList<AppListItem> _selectedAppList = new ArrayList<AppListItem>();

	private ListView _appListView;

	private AppListAdapter _appListAdapter;
	/**
	 * Loads launchable apps off the UI thread, shows a non-cancelable horizontal progress dialog
	 * meanwhile, and hands the sorted result to updateListView.
	 */
	private class ApplistFetchTask extends AsyncTask<Void, Integer, ArrayList<AppListItem>> {

		ProgressDialog _progressDialog;

		@Override
		protected ArrayList<AppListItem> doInBackground(Void... params) {

			ArrayList<AppListItem> appList = new ArrayList<AppListItem>();

			PackageManager pm = getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			int count = packages.size();
			int i =1;
			for(ApplicationInfo packageInfo : packages){
				String packName = packageInfo.packageName;
				CharSequence appName = packageInfo.loadLabel(pm);

				// Create a new list item and compare it with already existing list
				if(pm.getLaunchIntentForPackage(packName) != null){
					// Reaching here means the package has a launch intent; other packages are
					// skipped but still advance i.
					AppListItem item = new AppListItem(appName, pm.getLaunchIntentForPackage(packName), packName, packageInfo.loadIcon(pm));

					// This is a percentage of all packages scanned, not only launchable ones: with
					// count 200 and i 50 it publishes 25. It is published only for launchable
					// packages, so the bar can jump over runs of skipped ones.
					publishProgress((int) (((float)i/count)*100));					
					int listSize = appList.size();
					// Insertion sort by name, ignoring case: the item goes before the first entry
					// whose name sorts after it. With [Camera, Maps] and new item Gmail, Camera
					// sorts lower so pos becomes 1, Maps sorts higher, so Gmail is inserted at 1.
					// The break right after the add stops the for-each before the modified list is
					// iterated again.
					if(listSize != 0){
						int pos = 0;
						for (AppListItem iterator : appList) {
							if(iterator.getAppName().compareToIgnoreCase(appName.toString()) > 0){
								appList.add(pos, item);
								break;
							}
							pos++;
						}
						// pos only reaches listSize when no entry sorted after the new name, so
						// the item belongs at the end.
						if(pos == listSize){
							// Add it in the end
							appList.add(item);
						}
					}
					else{
						appList.add(item);
					}					
				}
				i++;
			}
			return appList;
		}

		@Override
		protected void onPreExecute() {

			// The dialog needs the activity as its context, hence AppListActivity.this rather than
			// the task.
			_progressDialog = new ProgressDialog(AppListActivity.this);
			_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			_progressDialog.setMessage("Loading app list...");
			_progressDialog.setCancelable(false);
			_progressDialog.setProgress(0);
			_progressDialog.show();
		}

		protected void onProgressUpdate(Integer... progress) {
			_progressDialog.setProgress(progress[0]);
		}

		/**
		 * Runs on the UI thread after the scan, so it may touch the dialog and the list view.
		 */
		protected void onPostExecute(ArrayList<AppListItem> appList) {

			_progressDialog.dismiss();
			updateListView(appList);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The selection is reread from the database on every create, while the app list itself is
		// reused if it is already loaded.
		_selectedAppList = ((AppShaker)getApplication()).getDbHelper().getAppIntents();
		if(_appList == null){
			// reloadAppList creates the empty static list before the task starts, so the adapter
			// below never gets null; rows appear when the task finishes.
			reloadAppList();
		}
		_appListAdapter = new AppListAdapter(this, R.layout.app_item, _appList );		

		setupViews();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The presence of the key, not its value, marks that the dialog has already been shown
		// once.
		if (!prefs.contains("isFirstRun")) {
			showFirstRunDialog();
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isFirstRun", false);
			editor.commit();
		}
		// The service restarts on every create, and again when the fetch task completes.
		restartShakeService();
	}

	/**
	 * Only refills the selection when it is null; a non-null list from onCreate or from earlier
	 * taps is kept.
	 */
	public void onResume(){
		super.onResume();
		if(_selectedAppList == null){
			_selectedAppList = ((AppShaker)getApplication()).getDbHelper().getAppIntents();	
		}		
	}

	/**
	 * Always stops the service first, then starts it again only if the ENABLED preference (true
	 * when absent) is set. ENABLE_SERVICE is then set false when no apps are selected and true
	 * otherwise; when the app is disabled the flag is left as it was.
	 */
	public void restartShakeService(){
		final SharedPreferences appShakerPrefs = getSharedPreferences(MY_PREFS, MODE_PRIVATE);
		final boolean appEnabled = appShakerPrefs.getBoolean("ENABLED", true);

		Intent intent = new Intent(AppListActivity.this, AppShakerService.class);        
		stopService(intent);
		if(appEnabled){
			intent = new Intent(AppListActivity.this, AppShakerService.class);
			intent.putExtra(Intent.EXTRA_DONT_KILL_APP, true);
			startService(intent);
			if(_selectedAppList.size() ==  0){
				AppShakerService.ENABLE_SERVICE = false;
			}
			else{
				AppShakerService.ENABLE_SERVICE = true;
			}
		}
	}

	/**
	 * Binds the adapter, turns on multiple choice so rows show a checked state, and installs the
	 * toggle handler; it must run after the adapter is built in onCreate.
	 */
	private void setupViews() {

		_appListView = (ListView) findViewById(R.id.app_listview); 
		_appListView.setAdapter(_appListAdapter);
		_appListView.setItemsCanFocus(false);
		_appListView.setTextFilterEnabled(true); 
		_appListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		_appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				Log.d("AppList Item", _appList.get(position).getPackageName());

				// contains and remove use AppListItem's equals, so membership depends on how that
				// class compares items. The toast appears only when an app is added.
				if(_selectedAppList.contains(_appList.get(position))){
					_selectedAppList.remove(_appList.get(position));
				}
				else{
					_selectedAppList.add(_appList.get(position));

					CharSequence toastText = _appList.get(position).getAppName() + " added to launcher.";
					Toast toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT);
					toast.show();
				}				
				// Persist the selected app list
				((AppShaker)getApplication()).getDbHelper().saveAppIntents(_selectedAppList);
				// Saving and the restart happen on every tap, whether an app was added or removed.
				restartShakeService();
			}
		});
		updateListViewSelection();
	}

	/**
	 * Rows are rechecked by matching package names, ignoring case, so a selection item need not be
	 * the same object as the list row. Each row is unchecked first, so apps dropped from the
	 * selection lose their tick. The cost is rows times selected apps.
	 */
	private void updateListViewSelection() {
		if(_appList != null){
			for(int i = 0; i < _appList.size(); i++){
				AppListItem appItem = _appList.get(i);
				_appListView.setItemChecked(i, false);	
				for (AppListItem item : _selectedAppList) {	
					Log.i("pck name -------", appItem.getPackageName() + " ------ " + item.getPackageName());
					if(appItem.getPackageName().equalsIgnoreCase(item.getPackageName())){
						_appListView.setItemChecked(i, true);
					}
				}				
			}
		}
	}

	/**
	 * Writes one intent string and one package name under APP_INTENT and APP_PACKAGE in the app's
	 * preferences file.
	 */
	public void saveAppIntentToPreferences(String appIntent, String packageName){		
		final SharedPreferences appShakerPrefs = getSharedPreferences(MY_PREFS, MODE_PRIVATE);
		final SharedPreferences.Editor editor= appShakerPrefs.edit();
		editor.putString("APP_INTENT", appIntent);
		editor.putString("APP_PACKAGE", packageName);
		editor.commit();
	}

	/**
	 * Copies into the existing static list instead of assigning a new one, because the adapter
	 * holds that list object. It then refreshes the rows, reapplies the ticks and restarts the
	 * service.
	 */
	private void updateListView(ArrayList<AppListItem> appList) {
		_appList.clear();
		_appList.addAll(appList);
		_appListAdapter.notifyDataSetChanged();
		updateListViewSelection();
		restartShakeService();
	}

	/**
	 * Shown on first launch and from the info menu item; the Done button only dismisses it.
	 */
	private void showFirstRunDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.first_run_dialog);
		dialog.setTitle("Hey there!");
		((TextView)dialog.findViewById(R.id.fr_text)).setText(R.string.first_run_text);
		((ImageView)dialog.findViewById(R.id.fr_image)).setImageResource(R.drawable.icon);
		final Button frDoneButton = (Button)dialog.findViewById(R.id.fr_done_btn);
		frDoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void showSettings(){
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);
		return true;
	}

	/**
	 * Returns true for the three items handled here and defers any other item to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.settings:
			showSettings();
			handled = true;
			break;
		case R.id.reload_app_list_menu:
			reloadAppList();
			handled = true;
			break;
		case R.id.info:
			showFirstRunDialog();
			handled = true;
			break;

		default:
			handled =  super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Keeps the existing list object so the adapter stays bound, and starts a fresh fetch task;
	 * the list is refilled only when that task finishes.
	 */
	private void reloadAppList(){
		if(_appList == null){
			_appList= new ArrayList<AppListItem>();
		}
		new ApplistFetchTask().execute();
	}
}
