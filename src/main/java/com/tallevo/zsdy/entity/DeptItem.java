/*
 * Holds one department name behind a getter and a setter.
 */
package com.tallevo.zsdy.entity;

/**
 * 科室
 */
public class DeptItem {
	private String dept_name;

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}
}
