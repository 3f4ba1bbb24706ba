/*
 * Wraps a growable list of DeptItem values; getDeptItems returns that live list, not a copy.
 */
package com.tallevo.zsdy.entity;

import java.util.ArrayList;

public class DeptItemMap {
	private ArrayList<DeptItem> deptItems = new ArrayList<DeptItem>();
	
	public DeptItemMap(){
		
	}

	public ArrayList<DeptItem> getDeptItems() {
		return deptItems;
	}
	
	public void addItem(DeptItem deptItem){
		deptItems.add(deptItem);
	}
	
}
