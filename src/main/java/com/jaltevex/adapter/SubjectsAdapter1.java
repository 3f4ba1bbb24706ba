/*
 * Shows question entries in subjects_itme rows, each with a title, a doctor head picture, the
 * doctor's name and title, and the reply content. Head pictures are cached in
 * CommonFields.theHashMap by position, which the constructor clears because positions from an
 * earlier list would point at other entries. On a miss the picture is loaded through
 * Android_Method.getBitmap from getDocHeadUrl() and stored. When the load throws or returns null,
 * getDocSex() picks the placeholder: "男" gives nyy_s, "女" gives nvy_s, and anything else gives tx.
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

public class SubjectsAdapter1 extends BaseAdapter {
	private Context mycontext;
	ItemM_Entity areaItems;

	public SubjectsAdapter1(Context applicationContext,
			ItemM_Entity departQaItems) {
		mycontext = applicationContext;
		this.areaItems = departQaItems;
		CommonFields.theHashMap.clear();
	}

	public int getCount() {
		// The row count follows the list size, so getItems() must not return null.
		return areaItems.getItems().size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			view = View.inflate(mycontext, R.layout.subjects_itme, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text_matter.setText(areaItems.getItems().get(position)
				.getTitle());

		// getDocSex() must not be null, because toString runs before the cache check, even for a
		// row whose head is already cached.
		String sex = areaItems.getItems().get(position).getDocSex().toString();
		boolean getHeadOk = true;
		// The key is the position, so the cache stays correct only while this list keeps its
		// order.
		Bitmap head = CommonFields.theHashMap.get(position);
		if (head == null) {
			try {
				head = Android_Method.getBitmap(areaItems.getItems().get(
						position).getDocHeadUrl());
				CommonFields.theHashMap.put(position, head);
			} catch (Exception e) {
				getHeadOk = false;
			}
		} else {
			head = CommonFields.theHashMap.get(position);
		}
		// For example, if the load throws and the sex is "女", getHeadOk is false and nvy_s is
		// shown.
		if (getHeadOk && head != null) {
			holder.image_head.setImageBitmap(head);
		} else {
			if (sex.equals("男"))
				holder.image_head.setImageResource(R.drawable.nyy_s);
			else if (sex.equals("女"))
				holder.image_head.setImageResource(R.drawable.nvy_s);
			else
				holder.image_head.setImageResource(R.drawable.tx);
		}

		// Changed in place, in pixels: a 65 by 65 square.
		android.view.ViewGroup.LayoutParams params = holder.image_head
				.getLayoutParams();
		params.width = 65;
		params.height = 65;

		holder.text_yname.setText(areaItems.getItems().get(position)
				.getDocName());
		holder.text_yaddress.setText(areaItems.getItems().get(position)
				.getDocTitle());
		holder.text_reply.setText(areaItems.getItems().get(position)
				.getContent());

		// The size is set in sp on every bind, overriding whatever size the layout gives the reply
		// text.
		holder.text_reply.setTextSize(15);
		return view;
	}

	/**
	 * Holds the five views looked up once per inflated row.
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
