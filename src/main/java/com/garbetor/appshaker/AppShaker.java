package com.garbetor.appshaker;

import android.app.Application;

import com.garbetor.appshaker.db.DatabaseHelper;

/**
 * The Application class of AppShaker: holds the one DatabaseHelper of the app.
 */
public class AppShaker extends Application {

	/** The DatabaseHelper that keeps the picked apps. */
	private DatabaseHelper _dbHelper;

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		_dbHelper = new DatabaseHelper(this);
	}

	public DatabaseHelper getDbHelper() {
		return _dbHelper;
	}
}
