/*
 * Shows a blood pressure detail table built from hard-coded rows. setListData fills listData1, a
 * SimpleAdapter binds each row's four keys to four TextViews, and the list height is then fitted
 * to its rows. The activity also joins the ExitAppliation group.
 */
package com.jaltevex.hyzx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.custom.CornerListView;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XueYaActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonFields.activity = this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_xue_ya);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);		
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.linnerListwp1);
		
		
		TextView tView = (TextView) findViewById(R.id.textView1);
		String titString="血压明细";
		tView.setText(titString);
		
		cornerListView1=(CornerListView)findViewById(R.id.cornerListView_xueya);		
		// Must precede the adapter constructor, which keeps a reference to listData1 rather than
		// reading it later.
		setListData();
		// Keys map by position to views, so "text4" fills xueya_item_text4. The header row lacks
		// "text4", so SimpleAdapter shows that cell empty.
		adapter = new SimpleAdapter(getApplicationContext(), listData1,
				R.layout.activity_xue_ya_item, new String[] { "text","text2","text3","text4" }, new int[]{
                R.id.xueya_item_text, R.id.xueya_item_text2,R.id.xueya_item_text3,R.id.xueya_item_text4});

		cornerListView1.setAdapter(adapter);	
		Android_Method.setListViewHeightBasedOnChildren(cornerListView1);
		
		// 加入activity到自定义的组
		ExitAppliation.getInstance().addActivity(this);
	}
	public void title_back(View v) {
		finish();
	}
	private ArrayList<Map<String, Object>> listData1;

	private SimpleAdapter adapter = null;

	
	
	/**
	 * Rebuilds the list from scratch, in display order. Row 0 holds the three column labels; each
	 * later row holds a time, a high and a low pressure, and a date under "text4".
	 */
	private void setListData() {
		listData1 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "日期");
		map.put("text2", "高压");
		map.put("text3", "低压");
		listData1.add(map);

		map = new HashMap<String, Object>();
		map.put("text", "00:00:00");
		map.put("text2", "100mmhg");
		map.put("text3", "59mmhg");
		map.put("text4", "2014/12/12");
		listData1.add(map);

		map = new HashMap<String, Object>();
		map.put("text", "09:10:59");
		map.put("text2", "110mmhg");
		map.put("text3", "58mmhg");
		map.put("text4", "2014/12/11");
		listData1.add(map);

		map = new HashMap<String, Object>();
		map.put("text", "05:00:00");
		map.put("text2", "130mmhg");
		map.put("text3", "56mmhg");
		map.put("text4", "2014/01/03");
		listData1.add(map);
	}
	 private CornerListView cornerListView1;
}
