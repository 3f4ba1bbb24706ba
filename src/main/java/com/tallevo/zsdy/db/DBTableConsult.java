/*
 * Describes the newslist table as a name plus an ordered column-to-type map, both exposed through
 * the two DBTableBase overrides, and DBTableManager registers it for creation and dropping.
 */
package com.tallevo.zsdy.db;

import java.util.LinkedHashMap;
import java.util.Map;

public class DBTableConsult extends DBTableBase {
	public static final String TableName = "newslist";
	/**
	 * A LinkedHashMap keeps insertion order, so iterating it yields _id first and then the columns
	 * in the order they are put below; one map is shared by every instance.
	 */
	private static final Map<String, String> mTableMap = new LinkedHashMap<String, String>();

	static {
		// 设置字段和对应字段的类型

		mTableMap.put("_id", "integer primary key autoincrement");
		// Only _id and consult_id are integers; the other columns, age included, are stored as
		// text.
		mTableMap.put(TableField.CONSULT_ID, "integer");
		mTableMap.put(TableField.NAME, "text");
		mTableMap.put(TableField.AGE, "text");
		mTableMap.put(TableField.SEX, "text");
		mTableMap.put(TableField.ADDRESS, "text");
		mTableMap.put(TableField.MAILBOX, "text");
		mTableMap.put(TableField.INTEGRAL, "text");
		mTableMap.put(TableField.BALANCE, "text");
	}

	public static class TableField {
		public static final String CONSULT_ID = "consult_id";

		public static final String NAME = "name";

		public static final String AGE ="age";
		
		public static final String SEX = "sex";

		public static final String ADDRESS = "address";

		public static final String MAILBOX = "mailbox";

		public static final String INTEGRAL = "integral";
		
		public static final String BALANCE = "balance";
		
	}

	@Override
	public String getTableName() {
		
		return TableName;
	}

	@Override
	public Map<String, String> getTableMap() {
		
		return mTableMap;
	}

}
