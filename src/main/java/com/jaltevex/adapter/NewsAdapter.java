/*
 * Shows news items as jkzx_news_item rows, each with a picture, a title and a tip. The picture is
 * resolved in order: CommonFields.theHashMap by position, then the bitmap stored on the item,
 * which wins when present. Only if both miss is it loaded through Android_Method.getBitmap from
 * the item's picture URL, and the result is saved in both places. A load that throws or yields
 * null shows the zwtp drawable. The constructor clears the map because its position keys belong to
 * whatever list last filled it.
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

public class NewsAdapter  extends BaseAdapter {

	private Context mycontext;
	ItemM_Entity newsItems;
	public NewsAdapter(Context context,ItemM_Entity newsItems) {
		mycontext = context;
		this.newsItems = newsItems;
		CommonFields.theHashMap.clear();
	}
	@Override
	public int getCount() {
		return newsItems.getItems().size();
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
			view = View.inflate(mycontext, R.layout.jkzx_news_item, null);
			holder = new ViewHolder(view);		
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// This becomes false only when the load throws; a null result leaves it true, and the null
		// check below picks the placeholder.
		boolean getHeadOk=true;
		Bitmap head = CommonFields.theHashMap.get(position);
		// Any exception here is swallowed, and head keeps whatever the map returned.
		try {
			if(newsItems.getItems().get(position).getBitmap()!=null){
			    head = newsItems.getItems().get(position).getBitmap();
			}
		} catch (Exception e) {		
		}

		// The load runs synchronously inside getView, during binding, and only when neither cache
		// holds a bitmap.
		if(head == null){			
			try {	
				head = Android_Method.getBitmap(newsItems.getItems().get(position).getNews_pic());	
				CommonFields.theHashMap.put(position, head);
				newsItems.getItems().get(position).setBitmap(head);
			} catch (Exception e) {
				getHeadOk = false;
			}
		}
		// A thrown load or a null bitmap both fall back to zwtp, so a recycled row never keeps the
		// previous item's picture.
		if (getHeadOk&&head!=null) {
			holder.news_imageView.setImageBitmap(head);
		} else {		
			holder.news_imageView.setImageResource(R.drawable.zwtp);
		}
		// The existing params are changed in place, and the numbers are pixels: 105 wide by 85
		// high.
		ViewGroup.LayoutParams params = holder.news_imageView.getLayoutParams();
		params.width=105;
		params.height=85;				
		holder.newsTitle_textView.setText(newsItems.getItems().get(position).getNews_title());	
		holder.newsTip_textView.setText(newsItems.getItems().get(position).getNews_tip());		
		return view;
	}	
	
	/**
	 * Holds the picture and two text views found once in an inflated row.
	 */
	class ViewHolder {
		ImageView news_imageView;
		TextView newsTitle_textView;
		TextView newsTip_textView;
		public ViewHolder(View view){		
			news_imageView =(ImageView) view.findViewById(R.id.news_imageView);
			newsTitle_textView = (TextView) view
					.findViewById(R.id.newsTitle_textView);
			newsTip_textView = (TextView) view
					.findViewById(R.id.newsTip_textView);		
		}

	}

	
}
