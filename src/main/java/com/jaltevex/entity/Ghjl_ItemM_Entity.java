/*
 * Wraps each row returned by ItemM_Entity.parseXML in a Ghjl_Item_Entity, in the same order. A
 * null stream gives an empty list, and the result is never null.
 */
package com.jaltevex.entity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 挂号记录列表。
 */
public class Ghjl_ItemM_Entity {
	private List<Ghjl_Item_Entity> items = new ArrayList<Ghjl_Item_Entity>();

	public List<Ghjl_Item_Entity> getItems() {
		return items;
	}

	/**
	 * 按ItemM_Entity.parseXML读列表（也由它设置Android_Method.listEnd）。
	 */
	public static Ghjl_ItemM_Entity parseXML(InputStream in) throws Exception {
		Ghjl_ItemM_Entity itemM = new Ghjl_ItemM_Entity();
		for (Item_Entity row : ItemM_Entity.parseXML(in).getItems()) {
			itemM.items.add(new Ghjl_Item_Entity(row));
		}
		return itemM;
	}
}
