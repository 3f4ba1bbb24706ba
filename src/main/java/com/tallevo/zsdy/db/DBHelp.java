/*
 * Provides one shared SQLite helper for the app; DBTableManager builds the tables on first open
 * and rebuilds them on a version upgrade.
 */
package com.tallevo.zsdy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp extends SQLiteOpenHelper {
	private static DBHelp dbHelp; 
	private DBHelp(Context context) {
		super(context, "android1_news.db", null, 1);
	}
	
	public static DBHelp getInstance(Context context){
		if (dbHelp== null) {
			synchronized (DBHelp.class) {
				if (dbHelp==null) {
					dbHelp=new DBHelp(context);
				}
			}
		}
		return dbHelp;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
			DBTableManager.createAllTable(db);			
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < newVersion) {
				// Dropping before recreating means an upgrade discards every stored row rather
				// than migrating it.
				DBTableManager.deleteAllTable(db);
				DBTableManager.createAllTable(db);
			}
	}

}
