/*
 * Binds each AppListItem in the backing list to a row view that shows the item's name in a text
 * view and its icon as the background of an image view.
 */
package com.garbetor.appshaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbetor.appshaker.R;
import com.garbetor.appshaker.bean.AppListItem;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppListItem> {
	  private LayoutInflater _li;
	  private int _resource;
		public AppListAdapter(Context context, int resource, List<AppListItem> objects) {
			super(context, resource, objects);

			_li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppListItem appListItem = getItem(position);
			// A recycled row is reused as it is, so the layout is inflated only when convertView
			// is null. The name and icon are set again on every call, so a reused row never keeps
			// its earlier item.
			if(convertView == null)
				 convertView= _li.inflate(_resource, null);
			// set name of application
				TextView appNameView = (TextView)convertView.findViewById(R.id.app_name_view);
				appNameView.setText(appListItem.getAppName());
				// set icon of app
				ImageView iconView = (ImageView)convertView.findViewById(R.id.icon_view);
				iconView.setBackgroundDrawable(appListItem.getIconDrawable());
					
			return convertView;
		}
}
