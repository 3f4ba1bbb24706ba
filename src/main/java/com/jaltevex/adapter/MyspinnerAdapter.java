/*
 * Supplies spinner rows from a list of strings. It inflates myspinner_dropdown_items only when no
 * view is recycled, and sets each row's text from the list entry at the same position.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevex.R;

import java.util.ArrayList;

/**
 * 下拉选择框的选项列表（如性别），每行一个文字。
 */
public class MyspinnerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public MyspinnerAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/** 返回该行的文字。 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled convertView is reused and only its text is replaced, since every row has the
		// same layout.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.myspinner_dropdown_items, null);
		}
		((TextView) view.findViewById(R.id.myspinner_dropdown_txt)).setText(list.get(position));
		return view;
	}
}
