/*
 * Shows a fixed table of three sample questions; each row fills four text views from one String
 * array.
 */
package com.tallevo.zsdy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevex.R;

/**
 * 科室的咨询列表：每行问题、提问人、地区和回复数。
 */
public class SubjectsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each inner array holds the question, asker, area and reply count, in the order getView reads
	 * indexes 0 to 3.
	 */
	private String[][] rows = {
			{ "小孩子发烧两天不退，需要去医院吗？", "李明", "广州", "3条回复" },
			{ "最近经常头痛，晚上睡不好怎么办？", "王芳", "深圳", "1条回复" },
			{ "体检发现血压偏高，平时要注意什么？", "张伟", "佛山", "2条回复" } };

	public SubjectsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return rows.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole String[] row, not a single field.
		return rows[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled row; all four texts are then set for the
			// position.
			convertView = LayoutInflater.from(context).inflate(R.layout.subjects_itme, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_matter)).setText(rows[position][0]);
		((TextView) convertView.findViewById(R.id.text_yname)).setText(rows[position][1]);
		((TextView) convertView.findViewById(R.id.text_yaddress)).setText(rows[position][2]);
		((TextView) convertView.findViewById(R.id.text_reply)).setText(rows[position][3]);
		return convertView;
	}
}
