/*
 * Shows the apps saved in the launcher selection as a single-choice dialog over this activity and
 * launches the one the user taps. The dialog is built only when the database returns at least one
 * app. A tap, cancelling the dialog or pressing back each end with finish, so the activity lasts
 * only as long as the dialog.
 */
package com.garbetor.appshaker.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbetor.appshaker.AppShaker;
import com.garbetor.appshaker.R;
import com.garbetor.appshaker.bean.AppListItem;

import java.util.ArrayList;

public class MultiSelectActivity extends Activity implements DialogInterface.OnCancelListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		final ArrayList<AppListItem> selectedAppList = ((AppShaker)getApplication()).getDbHelper().getAppIntents();
		
		// With a null or empty selection, no dialog is shown.
		if (selectedAppList != null && selectedAppList.size() > 0) {
			ListAdapter adapter = new AppAdapter(this, selectedAppList);
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			// -1 means no row starts selected, so each tap is a fresh choice.
			ad.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					
					// which is the tapped row index, and the adapter wraps this same list, so both
					// share the same order.
					AppListItem appListItem = selectedAppList.get(which);
					dialog.dismiss();
					
					Intent appIntent = appListItem.getAppIntent();
					if(appIntent != null){
						try{
							// NEW_TASK lets the target start in its own task from this context,
							// and CLEAR_TOP clears activities above the target if it is already
							// running. Any launch failure is shown as a toast instead of
							// propagating.
							appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(appListItem.getAppIntent());
						}
						catch (Exception e) {
							CharSequence toastText = "AppShaker could not launch the application" ;
							Toast errorToast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG);
							errorToast.show();
						}
					}
					// Finish runs whether or not a launch happened, including when the item has no
					// intent.
					exitFromActivity();
				}
			});

			ad.setTitle("AppShaker Launcher");
			ad.setCancelable(true);
			ad.setOnCancelListener(this);
			ad.show();		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void exitFromActivity() {
		Log.i("Appshaker", "Exit");
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		exitFromActivity();
	}
	
	/**
	 * Finishes explicitly after the default back handling.
	 */
	public void onBackPressed(){
		super.onBackPressed();
		exitFromActivity();
	}

	/**
	 * Draws each row with the app name and an icon looked up by package name at bind time, reusing
	 * rows through a ViewHolder.
	 */
	static class AppAdapter extends ArrayAdapter<AppListItem> {

		private static final int RESOURCE = R.layout.multi_select_item;
		PackageManager _packMgr = null;
		public AppAdapter(Context context, ArrayList<AppListItem> objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
			_packMgr = context.getPackageManager();
		}

		private LayoutInflater inflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// New rows are inflated and their child views looked up once; recycled rows carry
			// their holder as the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.multi_select_item, null);

				holder = new ViewHolder();
				holder.nameTxVw = (TextView)convertView.findViewById(R.id.appNameTV);
				holder.appIconIv = (ImageView)convertView.findViewById(R.id.appIconIV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AppListItem item = getItem(position);

			if (item != null) {
				holder.nameTxVw.setText(item.getAppName());
				// If the package is no longer installed, the lookup throws, the stack trace is
				// printed and no icon is set for this row.
				try {
					final Drawable iconDrawable = _packMgr.getApplicationIcon(item.getPackageName());
					holder.appIconIv.setBackgroundDrawable(iconDrawable);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

		static class ViewHolder {
			ImageView appIconIv;
			TextView nameTxVw;
		}
	}
	
}
