/*
 * Obtains an OrmLite SQLite open helper through OpenHelperManager when constructed and keeps it
 * alongside the context; the Dao field is left unset here.
 */
package com.jaltevex.ormlite;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

public class Walk5000Dao {
	
	Dao<Walk5000Model,Integer> dao;
	
	OrmLiteSqliteOpenHelper helper;
	
	private Context context;
	
	public Walk5000Dao(Context context){
		this.context = context;
		helper = OpenHelperManager.getHelper(context);//获取SqliteOpenHelper对象
		
	}
}
