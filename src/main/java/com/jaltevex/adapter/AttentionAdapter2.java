/*
 * Lists followed hospitals the way AttentionAdapter does, with the same recycled ViewHolder rows,
 * the shared position-keyed picture cache and the zwtp placeholder. It also writes each item's
 * follow count into a ranking text view. A private helper can scale a picture and overlay a rank
 * badge for the first three positions as a two-layer drawable.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
 *关注医院（含关注热度）
 */
public class AttentionAdapter2 extends BaseAdapter{
	
	private Context mycontext;
	ItemM_Entity areaItems;
	
	public AttentionAdapter2(Context applicationContext,ItemM_Entity data) {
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
		
			if (convertView == null) {
				view = View.inflate(mycontext, R.layout.activity_attention_hospital_item2, null);
				holder = new ViewHolder(view);
				//给view添加一个tag
				view.setTag(holder);
			}else {
				view = convertView; 
				holder = (ViewHolder) convertView.getTag();
			}
		
			
			boolean getHeadOk = true;
			// Pictures are cached per position. A miss loads from getHos_pic and stores the
			// bitmap, while a thrown exception or a null bitmap shows zwtp.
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
        	params.width = 105;
        	params.height = 85;
			holder.gzyy_textView1.setText(areaItems.getItems().get(position).getHospitalName());
			holder.gzyy_textView2.setText(areaItems.getItems().get(position).getHos_remark());
			holder.gzyy_textView5.setText(areaItems.getItems().get(position).getHos_address());
			// The follow count goes into gzyy_pm_textView1, the field the holder labels as the
			// popularity ranking.
			holder.gzyy_pm_textView1.setText(areaItems.getItems().get(position).getGz_count());
		return view;
	}
	
	// 前三名的图片上叠加排名角标
	private void top3addPic(Bitmap head,int position,ViewHolder holder){
		// Scales the picture to exactly 230 by 179 whatever its aspect ratio. For example, a 460
		// by 358 source gives factors 0.5 and 0.5, while a 230 by 230 source gives 1.0 and about
		// 0.78.
		Bitmap addPicBit =null;
		int width = head.getWidth();
		int height = head.getHeight();
		int newWidth = 230;
		int newHeight = 179;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap headNew = Bitmap.createBitmap(head, 0, 0, width, height, matrix,
				true);
		// Only positions 0, 1 and 2 select a badge (top11, top22, top33), each read out of its
		// BitmapDrawable resource.
		if (position==0) {
			addPicBit = ((BitmapDrawable) mycontext.getResources().getDrawable(R.drawable.top11)).getBitmap();
		}else if (position==1) {
			addPicBit = ((BitmapDrawable) mycontext.getResources().getDrawable(R.drawable.top22)).getBitmap();
		}else if (position==2) {
			addPicBit = ((BitmapDrawable) mycontext.getResources().getDrawable(R.drawable.top33)).getBitmap();
		}
		
		Drawable[] array = new Drawable[2];
		array[0] = new BitmapDrawable(headNew);
		array[1] = new BitmapDrawable(addPicBit);

		// Layer 0, the scaled picture, fills the bounds. Layer 1, the badge, is drawn on top and
		// inset 20 pixels from the right and bottom edges, so it sits toward the top-left corner.
		LayerDrawable la = new LayerDrawable(array);

		la.setLayerInset(0, 0, 0, 0, 0);
		
		la.setLayerInset(1, 0, 0, 20, 20);

		// 显示叠加后的图片
		holder.gzyy_imageView1.setImageDrawable(la);
	}
	
	class ViewHolder {

		ImageView gzyy_imageView1;
		TextView gzyy_textView1;
		TextView gzyy_textView2;
		TextView gzyy_textView5;
		TextView gzyy_pm_textView1;  //关注热度排名

		public ViewHolder(View view) {
			gzyy_imageView1 = (ImageView) view.findViewById(R.id.gzyy_imageView1);
			gzyy_textView1 = (TextView) view.findViewById(R.id.gzyy_textView1);
			gzyy_textView2 = (TextView) view.findViewById(R.id.gzyy_textView2);
			gzyy_textView5 = (TextView) view.findViewById(R.id.gzyy_textView5);
			gzyy_pm_textView1 = (TextView) view.findViewById(R.id.gzyy_pm_textView1);
		}
	}

}
