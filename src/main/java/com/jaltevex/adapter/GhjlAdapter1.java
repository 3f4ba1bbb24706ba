/*
 * Binds each record in a Ghjl_ItemM_Entity's item list to a row inflated from ghjl_yi_item and
 * fills eight text fields from it. A new row gets a ViewHolder stored as its tag, and a recycled
 * row hands that holder back, so views are looked up once per row and getView only rewrites text.
 * The constructor clears the static CommonFields.theHashMap, the position-keyed bitmap cache that
 * NewsAdapter and SubjectsAdapter1 read and fill.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.Ghjl_ItemM_Entity;

public class GhjlAdapter1 extends BaseAdapter {

	private Context mycontext;
	Ghjl_ItemM_Entity areaItems;
	public GhjlAdapter1(Context applicationContext,Ghjl_ItemM_Entity areaItems2) {
		mycontext = applicationContext;
		this.areaItems = areaItems2;
		// The map's keys are list positions, so bitmaps cached for an earlier list would no longer
		// match these items.
		CommonFields.theHashMap.clear();
	}
	@Override
	public int getCount() {
		// The row count follows the list size, so getItems() must not return null.
		return areaItems.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; callers that need the record must index
		// getItems() themselves.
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
			view = View.inflate(mycontext, R.layout.ghjl_yi_item, null);
			holder = new ViewHolder(view);		
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each bind, so a recycled row never keeps text from the position it
		// showed before.
		holder.text_hosname.setText(areaItems.getItems().get(position).getHosName());	
		holder.text_deptname.setText(areaItems.getItems().get(position).getDeptName());
		holder.text_createdate.setText(areaItems.getItems().get(position).getCreateDate());
		holder.text_name.setText(areaItems.getItems().get(position).getUserName());
		holder.text_phone.setText(areaItems.getItems().get(position).getLinkMobile());
		holder.text_docname.setText(areaItems.getItems().get(position).getDocName());
		holder.text_yysj.setText(areaItems.getItems().get(position).getOrderDate());
		holder.text_result.setText(areaItems.getItems().get(position).getResultName());				
		return view;
	}	
	
	/**
	 * Holds the eight text views found once in a freshly inflated row.
	 */
	class ViewHolder {
		private TextView text_name;
		private TextView text_phone;	
		private TextView text_hosname;
		private TextView text_deptname;
		private TextView text_docname;
		private TextView text_yysj;	
		private TextView text_createdate;
		private TextView text_result;
	
		
		public ViewHolder(View view){		
			text_name = (TextView) view.findViewById(R.id.name_text);
			text_phone = (TextView) view
					.findViewById(R.id.phone_text);
			text_hosname = (TextView) view
					.findViewById(R.id.hosname_text);
			text_deptname = (TextView) view
					.findViewById(R.id.deptname_text);	
			text_docname = (TextView) view
					.findViewById(R.id.docname_text);	
			text_yysj = (TextView) view
					.findViewById(R.id.yysj_text);	
			text_createdate = (TextView) view
					.findViewById(R.id.createdate_text);	
			text_result = (TextView) view
					.findViewById(R.id.resultjg_text);	
		}

	}

	
}
