package com.tallevo.zsdy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevex.R;

/**
 * 可展开列表：每个标题下一段文字；标题右侧的箭头表示展开与否。
 */
public class HealthAdapter extends BaseExpandableListAdapter {
	private String[] groupes;
	private String[][] children;
	private Context context;

	public HealthAdapter(String[] groupes, String[][] children, Context context) {
		this.groupes = groupes;
		this.children = children;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupes.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupes[groupPosition];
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
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.health_item_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_group)).setText(groupes[groupPosition]);
		((ImageView) convertView.findViewById(R.id.image_group))
				.setImageResource(isExpanded ? R.drawable.xia_arrow : R.drawable.rightarrow);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.health_item_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_child))
				.setText(children[groupPosition][childPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
