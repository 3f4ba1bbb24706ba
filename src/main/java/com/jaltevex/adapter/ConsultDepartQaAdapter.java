/*
 * Shows a fixed five rows of the subjects_itme layout, whatever data exists; getItem and getItemId
 * both return the position.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevex.R;

/**
 *具体留言列表
 */
public class ConsultDepartQaAdapter extends BaseAdapter{
	
	private Context mycontext;
	
	public ConsultDepartQaAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
			// Inflates only when no recycled view is given and tags the new view with a
			// ViewHolder. The holder's views are looked up once, but no values are bound, so each
			// row shows the layout as inflated.
			if (convertView == null) {
				view = View.inflate(mycontext, R.layout.subjects_itme, null);
				holder = new ViewHolder(view);
				//给view添加一个tag
				view.setTag(holder);
			}else {
				view = convertView; 
				holder = (ViewHolder) convertView.getTag();
			}


		return view;
	}
	
	/**
	 * Holds a row's five child views so a recycled row need not search for them again.
	 */
	class ViewHolder {

		TextView text_matter;
		ImageView image_head;
		TextView text_yname;
		TextView text_yaddress;
		TextView text_reply;

		public ViewHolder(View view) {
			text_matter = (TextView) view.findViewById(R.id.text_matter);
			image_head = (ImageView) view.findViewById(R.id.image_head);
			text_yname = (TextView) view.findViewById(R.id.text_yname);
			text_yaddress = (TextView) view.findViewById(R.id.text_yaddress);
			text_reply = (TextView) view.findViewById(R.id.text_reply);
			
		}
	}

}
