/*
 * ORMLite maps this class to the walk5000 table, storing one step count per row.
 */
package com.jaltevex.ormlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 每日5000步的记录：当天已走的步数（只用一条记录）。
 */
@DatabaseTable(tableName = "walk5000")
public class Walk5000Model {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int step;

	/**
	 * ORMLite needs this no-argument constructor to build rows it reads back.
	 */
	public Walk5000Model() {
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
