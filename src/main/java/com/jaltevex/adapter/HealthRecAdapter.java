/*
 * Extends SimpleAdapter over a list of maps and reads the keys "icon", "type", "status" and "date"
 * for each row. Position 0 is styled as a header, with the icon hidden and 15sp text, while every
 * other row shows the drawable named by "icon" and uses 14sp. getView fills a holder-cached
 * healthrec_item row by hand, then passes that row to SimpleAdapter.getView as its convertView.
 * The adapter therefore reuses the row and applies its own from/to bindings on top.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jaltevex.R;

import java.util.List;
import java.util.Map;

public class HealthRecAdapter extends SimpleAdapter {
	private List<Map<String, ?>> data;
	private Context context;
	
	public HealthRecAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		// The unchecked cast keeps the list so that map values can be read by key below.
		this.data = (List<Map<String, ?>>) data;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if(convertView == null){
			//获取ListView的Item布局
			view = View.inflate(context, R.layout.healthrec_item, null);
			ImageView imageview_icon = (ImageView)view.findViewById(R.id.imageview_icon);
			// Visibility is chosen here for a new row, and again below for each position a
			// reused view is bound to.
			if(position==0){
				imageview_icon.setVisibility(View.GONE);
			}else {
				imageview_icon.setVisibility(View.VISIBLE);
			}
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder)convertView.getTag();
		}
		// Both branches set visibility and size on every bind, so a recycled header row regains
		// its icon and a recycled normal row loses it.
		if(0 != position){
			holder.imageview_icon.setVisibility(View.VISIBLE);
			// "icon" must map to an Integer drawable resource id; if the key is missing, unboxing
			// null throws NullPointerException.
			holder.imageview_icon.setBackgroundResource((Integer) data.get(position).get("icon"));
			holder.textview_status.setTextSize(14);
			holder.date_textView.setTextSize(14);
		}else{
			holder.imageview_icon.setVisibility(View.GONE);
			holder.textview_status.setTextSize(15);
			holder.date_textView.setTextSize(15);
		}
		// toString is called on each value, so "type", "status" and "date" must be present and
		// non-null at every position.
		holder.textview_type.setText(data.get(position).get("type").toString());
		holder.textview_status.setText(data.get(position).get("status").toString());
		holder.date_textView.setText(data.get(position).get("date").toString());
		
		// Because the row is passed as convertView, SimpleAdapter binds into this row instead of
		// inflating a new one.
		return super.getView(position, view, parent);
	}
	
	class ViewHolder{
		ImageView imageview_icon;
		TextView textview_type;
		TextView textview_status;
		TextView date_textView;

		public ViewHolder(View view) {
			imageview_icon = (ImageView) view.findViewById(R.id.imageview_icon);
			textview_type = (TextView) view.findViewById(R.id.textview_type);
			textview_status = (TextView) view.findViewById(R.id.textview_status);
			date_textView = (TextView) view.findViewById(R.id.textview_date);
		}
	}
	
}
