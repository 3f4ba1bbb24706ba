/*
 * Reads named values from one parsed row. Every getter goes through Item_Entity.get, so an absent
 * element gives "" instead of null.
 */
package com.jaltevex.entity;

/**
 * 一条陪诊或病床预约记录，值取自后台列表中同名的元素。
 */
public class Pzjl_Item_Entity {
	/**
	 * The row reference is kept as passed in, so later changes to that row show through these
	 * getters.
	 */
	private Item_Entity row;

	public Pzjl_Item_Entity(Item_Entity row) {
		this.row = row;
	}

	public String getUserName() { return row.get("user_name"); }
	public String getSex() { return row.get("sex"); }
	public String getAge() { return row.get("age"); }
	/** 提交预约的会员手机号。 */
	public String getMemberMobile() { return row.get("member_mobile"); }
	/** 预约单上填写的联系电话。 */
	public String getMobileNum() { return row.get("mobile_num"); }
	public String getCreateDate() { return row.get("create_date"); }
	/** 处理状态。 */
	public String getResultName() { return row.get("result_name"); }
}
