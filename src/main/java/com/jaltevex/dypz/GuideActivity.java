/*
 * Shows the guide home screen. It sets up a custom title bar and fills an ExpandableListView with
 * four group headings from string resources, each with one child text, through
 * CommonExpandableListAdapter. The accompany button opens OrderActivity and closes this screen.
 * onCreate also stores the activity in CommonFields and registers it with ExitAppliation.
 */
package com.jaltevex.dypz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.CommonExpandableListAdapter;
import com.jaltevex.entity.CommonFields;

/**
 * 
 * @Description: 导医陪诊模块——导医陪诊首页
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	private ExpandableListView eListView = null;
	private ExpandableListAdapter adapter = null;
	private String[] groups = null;
	private String[][] children = null;
	private int[] groupImg = null;
	private Button accompany_button;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		// Window features must be requested before setContentView adds content, and the custom
		// title layout can only be set after it, so these three calls must stay in this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_dypz_guide);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linnerListwp1);
		TextView textview1 = (TextView) findViewById(R.id.textView1);
		textview1.setText("导医陪诊");
		Resources res = getResources();
		String a1_1 = res.getString(R.string.a1);
		String a1_2 = res.getString(R.string.a2);
		String a1_3 = res.getString(R.string.a3);
		String a1_4 = res.getString(R.string.a4);
		groups = new String[]{a1_1,a1_2,a1_3,a1_4};
		
		String a2_1 = res.getString(R.string.a1_1);
		String a2_2 = res.getString(R.string.a2_1);
		String a2_3 = res.getString(R.string.a3_1);
		String a2_4 = res.getString(R.string.a4_1);
		// Child rows are matched to groups by index, so children[i] belongs under groups[i].
		// Adding a group needs a matching child array at the same position.
		children = new String[][]{
				{a2_1},{a2_2},{a2_3},{a2_4}
		};
		
		groupImg = new int[]{
				R.drawable.rightarrow,
				R.drawable.rightarrow,
				R.drawable.rightarrow,
				R.drawable.rightarrow,
				R.drawable.rightarrow,
				R.drawable.rightarrow
		};
		
		eListView = (ExpandableListView)findViewById(R.id.expandableListView2);
		// A zero (transparent) cache color hint stops the list from painting a solid color behind
		// rows while it scrolls over a custom background.
		eListView.setCacheColorHint(0);
		adapter = new CommonExpandableListAdapter(groups, children, GuideActivity.this,eListView);
		eListView.setAdapter(adapter);
		// Passing null removes the default expand/collapse arrow from each group row.
		eListView.setGroupIndicator(null);
		accompany_button = (Button) findViewById(R.id.button_phone2);
		accompany_button.setOnClickListener(this);
		ExitAppliation.getInstance().addActivity(this);
	}

	private final static int MenuItem1 = Menu.FIRST;
	private final static int MenuItem2 = Menu.FIRST + 1;
	private final static int MenuItem3 = Menu.FIRST + 2;

	public void title_back(View v) {
		finish();
	}

	// 跳转到陪诊登记页面
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_phone2:
			Intent intent = new Intent();
			// The shared static CommonFields.tempStr is set before launching, so the next screen
			// can read which service was chosen.
			CommonFields.tempStr = "陪诊";
			intent.setClass(GuideActivity.this, OrderActivity.class);
			startActivity(intent);
			// Finishing here takes this screen off the back stack, so leaving the order screen
			// does not come back to it.
			finish();
			break;
		}
	}

}
