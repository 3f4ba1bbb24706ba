/*
 * Shows one string per row in the choice dialog's list and inflates a row only when no recycled
 * one is given.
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
 * 选择对话框的列表：每行一个名称。
 */
public class DialogAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public DialogAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// There is no null check here, unlike ConsultAdapter, so items must be non-null.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its views, and only its text is replaced.
			convertView = LayoutInflater.from(context).inflate(R.layout.quiz_dialog_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_quiz_text)).setText(items[position]);
		return convertView;
	}
}
