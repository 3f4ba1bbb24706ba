/*
 * Reads named values from one parsed row. Every getter goes through Item_Entity.get, so an absent
 * element gives "" instead of null.
 */
package com.jaltevex.entity;

/**
 * 一条挂号（预约专家）记录，值取自后台列表中与预约提交同名的元素。
 */
public class Ghjl_Item_Entity {
	/**
	 * The row reference is kept as passed in, so later puts on that row show through these
	 * getters.
	 */
	private Item_Entity row;

	public Ghjl_Item_Entity(Item_Entity row) {
		this.row = row;
	}

	public String getHosName() { return row.get("hospital"); }
	public String getDeptName() { return row.get("department"); }
	public String getDocName() { return row.get("doctor"); }
	/** 就诊人姓名。 */
	public String getUserName() { return row.get("name"); }
	/** 联系电话。 */
	public String getLinkMobile() { return row.get("tel"); }
	/** 预约就诊日期。 */
	public String getOrderDate() { return row.get("orderDate"); }
	public String getCreateDate() { return row.get("create_date"); }
	/** 处理状态。 */
	public String getResultName() { return row.get("result_name"); }
}
