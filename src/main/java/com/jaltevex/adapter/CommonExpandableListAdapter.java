/*
 * Backs an ExpandableListView from two parallel arrays: groups[i] is the title of group i and
 * children[i] holds its text rows. Group views inflate bcyy_parent and show a down arrow when
 * expanded and a right arrow when collapsed; child views inflate bcyy_child. The adapter keeps the
 * list view itself so that onGroupExpanded can collapse every other group, leaving at most one
 * group open.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevex.R;

/**
 * 说明页的折叠列表：每组一个标题，展开后显示其下的文字；同一时间只展开一组。
 */
public class CommonExpandableListAdapter extends BaseExpandableListAdapter {

	private String[] groups;
	/**
	 * children needs at least as many entries as groups, because getChildrenCount indexes it by
	 * group position.
	 */
	private String[][] children;
	private Context context;
	private ExpandableListView expList;

	public CommonExpandableListAdapter(String[] groups, String[][] children,
			Context context, ExpandableListView expList) {
		this.groups = groups;
		this.children = children;
		this.context = context;
		this.expList = expList;
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the position within the group, so they repeat across groups; for
		// example, row 0 of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 组标题，右侧箭头随展开状态变化
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bcyy_parent, null);
		}
		((TextView) view.findViewById(R.id.parent_bed)).setText(groups[groupPosition]);
		((ImageView) view.findViewById(R.id.parent_bed_imageview))
				.setImageResource(isExpanded ? R.drawable.xia_arrow : R.drawable.rightarrow);
		return view;
	}

	// 组下的说明文字
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bcyy_child, null);
		}
		((TextView) view.findViewById(R.id.child_bed))
				.setText(children[groupPosition][childPosition]);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	// 展开一组时收起其余各组
	@Override
	public void onGroupExpanded(int groupPosition) {
		for (int i = 0; i < groups.length; i++) {
			if (i != groupPosition) {
				// Collapsing a group that is already collapsed has no effect, so every other index
				// is passed without first checking its state.
				expList.collapseGroup(i);
			}
		}
	}
}
