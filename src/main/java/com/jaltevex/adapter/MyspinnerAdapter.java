package com.jaltevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevex.R;

import java.util.List;

/**
 * 下拉框（如性别）的选项列表。
 */
public class MyspinnerAdapter extends BaseAdapter {
	private Context mycontext;
	private List<String> list;

	public MyspinnerAdapter(Context mycontext, List<String> list) {
		this.mycontext = mycontext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(mycontext, R.layout.myspinner_dropdown_items, null);
		}
		((TextView) view.findViewById(R.id.myspinner_dropdown_txt)).setText(list.get(position));
		return view;
	}
}
