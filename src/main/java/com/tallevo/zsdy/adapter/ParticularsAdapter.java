/*
 * Renders a list of dialogue entries; each row is inflated from the layout id its entry carries
 * and is filled with the speaker and the text.
 */
package com.tallevo.zsdy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevex.R;
import com.tallevo.zsdy.entity.ParticularsEntity;

import java.util.ArrayList;

/**
 * 咨询详情的对话列表：每条按其自带的行布局（客户或医生）显示说话人和内容。
 */
public class ParticularsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ParticularsEntity> list;

	public ParticularsAdapter(Context context, ArrayList<ParticularsEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so changes to it show after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 两种行布局不能互相复用，所以每行重新生成。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParticularsEntity entity = list.get(position);
		// The layout each entry names must hold both text views looked up below, or findViewById
		// returns null.
		View view = LayoutInflater.from(context).inflate(entity.getLayout(), parent, false);
		((TextView) view.findViewById(R.id.text_doctor_client_name)).setText(entity.getName());
		((TextView) view.findViewById(R.id.text_doctor_client_par)).setText(entity.getText());
		return view;
	}
}
