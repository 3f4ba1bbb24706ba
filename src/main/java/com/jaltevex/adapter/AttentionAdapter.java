/*
 * Lists followed hospitals, one row per item, each showing a picture, name, remark and address.
 * Rows are recycled through a ViewHolder stored as the view's tag. Hospital pictures are cached by
 * position in the shared CommonFields.theHashMap, which the constructor clears so an earlier
 * list's pictures are not reused.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.util.Android_Method;

/**
 *关注医院
 */
public class AttentionAdapter extends BaseAdapter{
	
	private Context mycontext;
	ItemM_Entity areaItems;
	
	public AttentionAdapter(Context applicationContext,ItemM_Entity data) {
		mycontext = applicationContext;
		areaItems = data;
		CommonFields.theHashMap.clear();
	}

	@Override
	public int getCount() {
		return areaItems.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity, so callers receive an Integer.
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
		
			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// saved in its tag is reused, so findViewById runs once per row view.
			if (convertView == null) {
				view = View.inflate(mycontext, R.layout.activity_attention_hospital_item, null);
				holder = new ViewHolder(view);
				//给view添加一个tag
				view.setTag(holder);
			}else {
				view = convertView; 
				holder = (ViewHolder) convertView.getTag();
			}
		
			
			boolean getHeadOk = true;
			// A cache miss loads from getHos_pic and stores the result, and any exception leaves
			// the zwtp placeholder. A stored null reads back as a miss, so it is fetched again on
			// the next bind.
			Bitmap head=CommonFields.theHashMap.get(position);
        	if (head==null) {
				try {
					head = Android_Method.getBitmap(areaItems.getItems().get(position).getHos_pic());
					CommonFields.theHashMap.put(position, head);
				} catch (Exception e) {
					getHeadOk = false;
				}
			}else {
				head=CommonFields.theHashMap.get(position);
			}

        	if (getHeadOk&&head!=null) {
				
        		holder.gzyy_imageView1.setImageBitmap(head);
			}else {
				
				holder.gzyy_imageView1.setImageResource(R.drawable.zwtp);
			}
        	
        	ViewGroup.LayoutParams params = holder.gzyy_imageView1.getLayoutParams();
        	// Fixes the picture at 105 by 85 through the existing layout params.
        	params.width = 105;
        	params.height = 85;
			holder.gzyy_textView1.setText(areaItems.getItems().get(position).getHospitalName());
			holder.gzyy_textView2.setText(areaItems.getItems().get(position).getHos_remark());
			holder.gzyy_textView5.setText(areaItems.getItems().get(position).getHos_address());
			
		return view;
	}
	
	class ViewHolder {

		ImageView gzyy_imageView1;
		TextView gzyy_textView1;
		TextView gzyy_textView2;
		TextView gzyy_textView5;

		public ViewHolder(View view) {
			gzyy_imageView1 = (ImageView) view.findViewById(R.id.gzyy_imageView1);
			gzyy_textView1 = (TextView) view.findViewById(R.id.gzyy_textView1);
			gzyy_textView2 = (TextView) view.findViewById(R.id.gzyy_textView2);
			gzyy_textView5 = (TextView) view.findViewById(R.id.gzyy_textView5);
			
		}
	}

}
