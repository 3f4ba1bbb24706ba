/*
 * Keeps the list of app tables and runs their create or drop SQL on a database handed in by the
 * open helper, so a new table must be registered in getAllDBTable.
 */
package com.tallevo.zsdy.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 表格管理类，所有表的生命周期统一由这个Manager托管
 * 
 * 
 */
public class DBTableManager {
	public static DBTableConsult newsDBTable = new DBTableConsult();
	
	private static ArrayList<DBTableBase> getAllDBTable(){
		ArrayList<DBTableBase> tables = new ArrayList<DBTableBase>();
		tables.add(newsDBTable);		
		return tables;
	}

	/**
	 * 创建所有的表格
	 * 
	 * @param db 用来执行SQL语句
	 */
	public static void createAllTable(SQLiteDatabase db) {
		ArrayList<DBTableBase> tables = getAllDBTable();
		for (DBTableBase dbTable : tables) {
			db.execSQL(dbTable.getTableCreator());
		}
	}

	/**
	 * 删除所有的表格
	 * 
	 * @param db 用来执行SQL语句
	 */
	public static void deleteAllTable(SQLiteDatabase db) {
		ArrayList<DBTableBase> tables = getAllDBTable();
		for (DBTableBase dbTable : tables) {
			// IF EXISTS lets the drop run even when a table was never created.
			db.execSQL("DROP TABLE IF EXISTS " + dbTable.getTableName());
		}
	}
}
