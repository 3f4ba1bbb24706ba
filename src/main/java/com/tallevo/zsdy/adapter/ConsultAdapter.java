/*
 * Lists names with a matching image beside each and reuses recycled rows. names and images are
 * parallel arrays, so images needs at least as many entries as names.
 */
package com.tallevo.zsdy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevex.R;

/**
 * 就医咨询的科室列表：每行科室名称和图标。
 */
public class ConsultAdapter extends BaseAdapter {
	private Context context;
	private String[] names;
	private int[] images;

	/**
	 * names为null时列表为空。
	 */
	public ConsultAdapter(Context context, String[] names, int[] images) {
		this.context = context;
		this.names = names;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null names array gives an empty list, so the list does not ask getView or getItem for
		// rows.
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; both views are then refilled for this
			// position.
			convertView = LayoutInflater.from(context).inflate(R.layout.consult_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_consult)).setText(names[position]);
		((ImageView) convertView.findViewById(R.id.image_consult)).setImageResource(images[position]);
		return convertView;
	}
}
