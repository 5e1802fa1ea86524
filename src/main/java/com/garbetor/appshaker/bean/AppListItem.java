/*
 * Holds one launchable application: its display name, the Intent that starts it, its package name
 * and its icon. It is built either whole through the four-argument constructor, or empty and then
 * filled through the public setters, in which case the icon stays null because its setter is
 * private.
 */
package com.garbetor.appshaker.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppListItem {



	private String _appName;
	private Intent _appIntent;
	private String _packageName;
    private Drawable _iconDrawable;
    
    
    
    public AppListItem(CharSequence appname, Intent intent,String packageName,Drawable iconDrawable) {
 		setAppName(appname);
 		setAppIntent(intent);
 		setPackageName(packageName);
 		setIconDrawable(iconDrawable);
 	}

	public AppListItem(){
		
	}
	
	
	
	
	
	private void setIconDrawable(Drawable iconDrawable) {
		_iconDrawable = iconDrawable;
	}

	public void setPackageName(String packageName) {
	_packageName = packageName;
   }
	 public void setAppName(CharSequence appname) {
         // The name is stored as its toString() value, so getAppName returns plain text; a null
         // name throws here.
         _appName = appname.toString();
}
	 public void setAppIntent(Intent intent) {
         _appIntent = intent;
}
	 
	 public Drawable getIconDrawable(){
		 return _iconDrawable;
	 }
	 public String getPackageName(){
		 return _packageName;
	 }
	 
	 public Intent getAppIntent(){
		 return _appIntent;
	 }
	 public String getAppName(){
		 return _appName;
	 }
	 
	 
	 /**
	  * Two items are equal when their package names match ignoring case and their launch intents,
	  * turned into URI strings, also match ignoring case. The name and the icon play no part.
	  */
	 @Override
	 	public boolean equals(Object o) {
		 boolean isEqual;
		 	if(this==o) return true;
		 	else{
		 		AppListItem obj=(AppListItem)o;
		 		isEqual=(this._packageName.equalsIgnoreCase(obj.getPackageName()) 
			 			&& (this._appIntent.toUri(0)).equalsIgnoreCase(obj.getAppIntent().toURI()));
		 		return(isEqual);
		 	}
		 			
		 }




	 
}
