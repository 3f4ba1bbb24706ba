/*
 * Binds offer items to activity_privilege_item rows, each showing an image, a name, a remark, an
 * address and times. Images are cached in the static CommonFields.theHashMapyouhui_pic, keyed by
 * each item's record id rather than its position. Unlike the position-keyed adapters, the
 * constructor does not clear this map, so entries persist across adapter instances. On a miss the
 * image is loaded through Android_Method.getBitmap from the item's pic URL and stored under its
 * id. A load that throws or returns null falls back to zwtp.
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

public class PrivilegeAdapter extends BaseAdapter {

	private Context mycontext;
	ItemM_Entity areaItems;
	
	public PrivilegeAdapter(Context applicationContext,ItemM_Entity areaItems) {
		mycontext = applicationContext;
		this.areaItems = areaItems;
	}
	@Override
	public int getCount() {
		// The row count follows the list size, so getItems() must not return null.
		return areaItems.getItems().size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder=null;
		View view = null;
		if (convertView == null) {
			view = View.inflate(mycontext, R.layout.activity_privilege_item, null);
			holder = new ViewHolder(view);		
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		boolean getHeadOk=true;
		// The key is getRecord_id(), so two items with the same id share one cached image.
		Bitmap head = CommonFields.theHashMapyouhui_pic.get(areaItems.getItems().get(position).getRecord_id());
		if(head == null){			
			try {			
				// Only an exception sets getHeadOk false; a null bitmap is stored as is and
				// triggers a new load on the next bind.
				head = Android_Method.getBitmap(areaItems.getItems().get(position).getPic_url());	
				CommonFields.theHashMapyouhui_pic.put(areaItems.getItems().get(position).getRecord_id(), head);
			} catch (Exception e) {
				getHeadOk = false;
			}
		}	else{
			head = CommonFields.theHashMapyouhui_pic.get(areaItems.getItems().get(position).getRecord_id());
		}
		// The placeholder covers both the failed load and the null bitmap, so a reused row never
		// keeps an old image.
		if (getHeadOk&&head!=null) {
			holder.yhfw_imageView1.setImageBitmap(head);
		} else {		
			holder.yhfw_imageView1.setImageResource(R.drawable.zwtp);
		}
		// Changed in place, in pixels: 105 by 85, the same as NewsAdapter.
		ViewGroup.LayoutParams params = holder.yhfw_imageView1.getLayoutParams();
		params.width=105;
		params.height=85;		
		// All four texts are rewritten on each bind for the same reason as the image.
		holder.yhfw_textView1.setText(areaItems.getItems().get(position).getYouhui_name());
		holder.yhfw_textView2.setText(areaItems.getItems().get(position).getRemark());
		holder.yhfw_textView5.setText(areaItems.getItems().get(position).getAddress());
		holder.yhfw_pm_textView1.setText(areaItems.getItems().get(position).getTimes());					
		return view;
	}	
	
	/**
	 * Holds the image and four text views looked up once per inflated row.
	 */
	class ViewHolder {
		ImageView yhfw_imageView1;
		TextView yhfw_textView1;
		TextView yhfw_textView2;
		TextView yhfw_textView5;
		TextView yhfw_pm_textView1;
		public ViewHolder(View view){		
			yhfw_imageView1 =(ImageView) view.findViewById(R.id.yhfw_imageView1);
			yhfw_textView1 = (TextView) view
					.findViewById(R.id.yhfw_textView1);
			yhfw_textView2 = (TextView) view
					.findViewById(R.id.yhfw_textView2);
			yhfw_textView5 = (TextView) view
					.findViewById(R.id.yhfw_textView5);
			yhfw_pm_textView1 = (TextView) view
					.findViewById(R.id.yhfw_pm_textView1);
		}

	}

	
}
