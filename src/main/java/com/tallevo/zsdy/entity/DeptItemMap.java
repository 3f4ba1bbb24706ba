package com.tallevo.zsdy.entity;

import java.util.ArrayList;

public class DeptItemMap {
	private ArrayList<DeptItem> areaItems = new ArrayList<DeptItem>();
	
	public DeptItemMap(){
		
	}

	/**
	 * Returns the internal list itself, so changes made by callers affect this map.
	 */
	public ArrayList<DeptItem> getAreaItems() {
		return areaItems;
	}
	
	public void addItem(DeptItem deptItem){
		areaItems.add(deptItem);
	}
	
}
