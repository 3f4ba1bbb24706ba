/*
 * Builds an expandable title-and-text list on CommonExpandableListAdapter, passing null as the
 * fourth argument.
 */
package com.tallevo.zsdy.adapter;

import android.content.Context;

import com.jaltevex.adapter.CommonExpandableListAdapter;

/**
 * 可展开列表：每个标题下一段文字；标题右侧的箭头表示展开与否。各组可同时展开。
 */
public class HealthAdapter extends CommonExpandableListAdapter {

	public HealthAdapter(String[] groups, String[][] children, Context context) {
		super(groups, children, context, null);
	}

	/**
	 * Left empty, so expanding a group runs nothing here.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
	}
}
