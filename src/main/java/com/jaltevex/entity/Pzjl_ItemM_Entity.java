/*
 * Wraps each row returned by ItemM_Entity.parseXML in a Pzjl_Item_Entity, in the same order. A
 * null stream gives an empty list, and the result is never null.
 */
package com.jaltevex.entity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 陪诊或病床预约记录列表。
 */
public class Pzjl_ItemM_Entity {
	private List<Pzjl_Item_Entity> items = new ArrayList<Pzjl_Item_Entity>();

	public List<Pzjl_Item_Entity> getItems() {
		return items;
	}

	/**
	 * 按ItemM_Entity.parseXML读列表（也由它设置Android_Method.listEnd）。
	 */
	public static Pzjl_ItemM_Entity parseXML(InputStream in) throws Exception {
		Pzjl_ItemM_Entity itemM = new Pzjl_ItemM_Entity();
		for (Item_Entity row : ItemM_Entity.parseXML(in).getItems()) {
			itemM.items.add(new Pzjl_Item_Entity(row));
		}
		return itemM;
	}
}
