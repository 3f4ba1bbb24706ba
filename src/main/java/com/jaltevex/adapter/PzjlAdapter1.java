/*
 * Lists Pzjl_ItemM_Entity records as pzjl_yi_item rows of seven text fields: user name, sex, age,
 * two phone numbers, create date and result. There are no images. Clearing CommonFields.theHashMap
 * in the constructor still resets the position-keyed bitmap cache that NewsAdapter and
 * SubjectsAdapter1 read. getView reuses the ViewHolder tagged on a recycled row and rewrites every
 * field for the bound position.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.Pzjl_ItemM_Entity;

public class PzjlAdapter1 extends BaseAdapter {

	private Context mycontext;
	Pzjl_ItemM_Entity areaItems;
	public PzjlAdapter1(Context applicationContext,Pzjl_ItemM_Entity areaItems2) {
		mycontext = applicationContext;
		this.areaItems = areaItems2;
		// Entries cached by position for an earlier list would not match this list's positions.
		CommonFields.theHashMap.clear();
	}
	@Override
	public int getCount() {
		// The row count follows the list size, so getItems() must not return null.
		return areaItems.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record; index getItems() to get the record.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder=null;
		View view = null;
		if (convertView == null) {
			view = View.inflate(mycontext, R.layout.pzjl_yi_item, null);
			holder = new ViewHolder(view);		
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text_username.setText(areaItems.getItems().get(position).getUserName());	
		holder.text_usersex.setText(areaItems.getItems().get(position).getSex());
		holder.text_userage.setText(areaItems.getItems().get(position).getAge());
		// The usermobile_text view shows getMemberMobile() and userphone_text shows
		// getMobileNum(); keep these pairs in step when changing either the layout or the entity.
		holder.text_usermobile.setText(areaItems.getItems().get(position).getMemberMobile());
		holder.text_userphone.setText(areaItems.getItems().get(position).getMobileNum());
		holder.text_usercreate.setText(areaItems.getItems().get(position).getCreateDate());
		// Each bind sets all seven fields, so nothing carries over from a recycled row's previous
		// record.
		holder.text_userresult.setText(areaItems.getItems().get(position).getResultName());					
		return view;
	}	
	
	/**
	 * Holds the seven text views found once in an inflated row.
	 */
	class ViewHolder {
		private TextView text_username;
		private TextView text_usersex;	
		private TextView text_userage;
		private TextView text_userphone;
		private TextView text_usermobile;
		private TextView text_usercreate;	
		private TextView text_userresult;
	
		
		public ViewHolder(View view){		
			text_username = (TextView) view.findViewById(R.id.username_text);
			text_usersex = (TextView) view
					.findViewById(R.id.usersex_text);
			text_userage = (TextView) view
					.findViewById(R.id.userage_text);
			text_userphone = (TextView) view
					.findViewById(R.id.userphone_text);	
			text_usermobile = (TextView) view
					.findViewById(R.id.usermobile_text);	
			text_usercreate = (TextView) view
					.findViewById(R.id.usercreate_text);	
			text_userresult = (TextView) view
					.findViewById(R.id.userresult_text);	
		}

	}

	
}
