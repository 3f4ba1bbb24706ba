/*
 * Subclasses supply a table name and an ordered field-to-type map, and getTableCreator joins them
 * into a CREATE TABLE IF NOT EXISTS statement.
 */
package com.tallevo.zsdy.db;

import java.util.Map;

/**
 * 表格基类：表名、字段及其类型，由此生成建表语句
 */
public abstract class DBTableBase {

	public abstract String getTableName();

	/**
	 * 字段名 → 字段类型，按建表顺序
	 */
	public abstract Map<String, String> getTableMap();

	/**
	 * 建表语句
	 */
	public String getTableCreator() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + getTableName() + " (");
		for (Map.Entry<String, String> field : getTableMap().entrySet()) {
			sql.append(field.getKey()).append(' ').append(field.getValue()).append(", ");
		}
		// Drops the trailing comma and space; for example, table t with name TEXT and age INTEGER
		// gives CREATE TABLE IF NOT EXISTS t (name TEXT, age INTEGER).
		sql.setLength(sql.length() - 2);
		return sql.append(")").toString();
	}
}
