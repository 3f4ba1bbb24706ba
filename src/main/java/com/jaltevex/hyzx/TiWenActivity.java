/*
 * Shows a temperature detail table built from hard-coded rows. setListData fills listData1 first,
 * a SimpleAdapter maps each row's keys to three TextViews, and the list height is then adjusted to
 * its rows. The activity also joins the ExitAppliation group.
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

public class TiWenActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonFields.activity = this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_ti_wen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.linnerListwp1);
		
		TextView tView = (TextView) findViewById(R.id.textView1);
		String titString="体温明细";
		tView.setText(titString);
		
		cornerListView1=(CornerListView)findViewById(R.id.cornerListView_tiwen);		
		// Has to run before the adapter is built, since the adapter takes listData1 by reference
		// and a null list would fail when the list asks for its count.
		setListData();
		// SimpleAdapter pairs from[i] with to[i], so "text" fills tiwen_item_text, and so on. The
		// header row has no "text3", so SimpleAdapter leaves that cell empty.
		adapter = new SimpleAdapter(getApplicationContext(), listData1,
				R.layout.activity_ti_wen_item, new String[] { "text","text2","text3" }, new int[]{
                R.id.tiwen_item_text, R.id.tiwen_item_text2,R.id.tiwen_item_text3});

		cornerListView1.setAdapter(adapter);	
		// Runs after setAdapter, when the list already holds all four rows.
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
     * Builds a new list on every call, in display order. The first map is the header row with only
     * two labels, followed by three reading rows, each with a time, a temperature and a date.
     */
    private void setListData() {
		listData1 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "日期");
		map.put("text2", "体温");
		listData1.add(map);

		map = new HashMap<String, Object>();
		map.put("text", "00:00:00");
		map.put("text2", "36.5℃");
		map.put("text3", "2014/12/24");
		listData1.add(map);

		map = new HashMap<String, Object>();
		map.put("text", "09:10:59");
		map.put("text2", "36.8℃");
		map.put("text3", "2014/12/24");
		listData1.add(map);

		map = new HashMap<String, Object>();
		map.put("text", "05:00:00");
		map.put("text2", "37.2℃");
		map.put("text3", "2014/12/24");
		listData1.add(map);
	}
    
   private  CornerListView cornerListView1;

}
