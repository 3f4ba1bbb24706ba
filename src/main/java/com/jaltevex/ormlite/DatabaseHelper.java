/*
 * Opens the app's local SQLite database through ORMLite and gives a DAO for Walk5000Model rows.
 * The file name is read from modelType when the helper is constructed, so modelType must be set
 * before the first helper is obtained. The table is created on first open and is dropped and
 * rebuilt on a version change.
 */
package com.jaltevex.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库（ORMLite）。库名取自modelType，在第一次取得本对象前设置。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * With the default the file is walk5000.db; a change after a helper exists does not affect
	 * that helper.
	 */
	public static String modelType = "walk5000";
	private static final int DATABASE_VERSION = 1;

	private Dao<Walk5000Model, Integer> walkDao;

	public DatabaseHelper(Context context) {
		super(context, modelType + ".db", null, DATABASE_VERSION);
	}

	/**
	 * 取得共用的本对象。
	 */
	public static DatabaseHelper getDatabaseHelper(Context context) {
		// OpenHelperManager keeps one shared, reference-counted instance; each getHelper is meant
		// to be balanced by releaseHelper.
		return OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Walk5000Model.class);
		} catch (SQLException e) {
			// The checked SQLException is wrapped because this override cannot throw it.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// An upgrade discards every stored row; true ignores errors if the table is missing.
			TableUtils.dropTable(connectionSource, Walk5000Model.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public Dao<Walk5000Model, Integer> getWalkDao() throws SQLException {
		// The DAO is created once and then reused.
		if (walkDao == null) {
			walkDao = getDao(Walk5000Model.class);
		}
		return walkDao;
	}
}
