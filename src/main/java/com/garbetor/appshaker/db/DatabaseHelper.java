/*
 * Stores the user's chosen apps in one SQLite table with name, intent URI string and package name.
 * The constructor opens a writable database at once and keeps it open. saveAppIntents replaces the
 * whole table with the given list. getAppIntents rebuilds AppListItem objects from the rows,
 * sorted by name, and parses each stored intent back from its URI form. Icons are not stored, so
 * rebuilt items have none.
 */
package com.garbetor.appshaker.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.garbetor.appshaker.bean.AppListItem;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class DatabaseHelper  {
		private final static int DATABASE_VERSION = 1;
		private final static String DATABASE_NAME = "appshaker.db";
		private static final String APP_ITEM_TABLE = "APP_ITEM_TABLE";
		private Context context;
		private static class OpenHelper extends SQLiteOpenHelper {

			OpenHelper(Context context) {
				super(context, DATABASE_NAME, null, DATABASE_VERSION);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				String queryCreateTable = "CREATE TABLE " + APP_ITEM_TABLE + " (" + BaseColumns._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT";
				queryCreateTable = queryCreateTable + ", " + "appName" + " VARCHAR";
				queryCreateTable = queryCreateTable + ","+"appIntent" + " VARCHAR";
				queryCreateTable=queryCreateTable + ","+"packageName" + " VARCHAR";
				queryCreateTable=queryCreateTable + " )";
				db.execSQL(queryCreateTable);

			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				Log.w("AppShaker DB", "Upgrading database, this will drop tables and recreate.");
				// Any version change drops every saved selection and recreates an empty table.
				db.execSQL("DROP TABLE IF EXISTS " + APP_ITEM_TABLE);
				onCreate(db);
			}

		}

		private SQLiteDatabase db;

		public DatabaseHelper(Context context) {
			this.context = context;

			OpenHelper openHelper = new OpenHelper(this.context);
			this.db = openHelper.getWritableDatabase();
		}

		public SQLiteDatabase getDb() {
			return this.db;
		}
		
		public void saveAppIntents(ArrayList<AppListItem> selectedAppList){
			// The table is emptied before the null check, so saving a null list clears all
			// selections.
			deleteAll();
			if (selectedAppList != null) {

				for (AppListItem appListItem : selectedAppList) {
					// The intent is stored as toUri(0) text so that getAppIntents can parse it
					// back with Intent.getIntent.
					insertApp(appListItem.getAppName(),appListItem.getAppIntent().toUri(0),appListItem.getPackageName());

				}

			}
		}
		
		public synchronized ArrayList<AppListItem> getAppIntents() {
			
			ArrayList<AppListItem> appList=new ArrayList<AppListItem>();
			
			// The column order here (name, package, intent) is what the indexes 0, 1 and 2 below
			// rely on. Rows come back ordered by appName.
			Cursor cursor =db.query(APP_ITEM_TABLE, new String[]{"appName","packageName","appIntent"}, null, null, null, null, "appName");
			
			
		
			// moveToFirst returns false for an empty table, and the method then returns an empty
			// list.
			if (cursor.moveToFirst()) {
				do {

					AppListItem appItem=new AppListItem();
					String appIntentString;
					appItem.setAppName(cursor.getString(0));
					appItem.setPackageName(cursor.getString(1));
					appIntentString=cursor.getString(2);
					Log.i("get appIntentString", appIntentString);
					// A row whose intent string fails to parse is still added to the list, with a
					// null intent.
					try {
						appItem.setAppIntent(Intent.getIntent(appIntentString));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					
					appList.add(appItem);

				} while (cursor.moveToNext());
			}
			
			if (cursor != null && !cursor.isClosed()) {
			      cursor.close();
			}

			return appList;
		}
		
		

		private synchronized void insertApp(String appName, String appIntent, String packageName) {


			ContentValues cv=new ContentValues();
			cv.put("appName", appName);
			cv.put("appIntent", appIntent);
			cv.put("packageName",packageName );
			Log.i("set  appIntentString",appIntent);
			db.insert(APP_ITEM_TABLE, null, cv);
			}
		public void deleteAll(){
			db.delete(APP_ITEM_TABLE, null, null);
		}
		

	}
