/*
 * Entry screen of the free appointment section: four expandable groups, each with a single child
 * text, built from string resources, and a button that opens AreaActivity. Groups and children go
 * to CommonExpandableListAdapter as parallel arrays. Pressing the button finishes this screen so
 * it is not left on the back stack.
 */
package com.jaltevex.mfyh;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 药会员--易挂号 免费约号
 */
public class GuideActivity extends Activity implements OnClickListener {
	/**
	 * 系统的初始菜单
	 * 
	 */
	private static final int MenuItem1 = Menu.FIRST;
	private static final int MenuItem2 = Menu.FIRST + 1;
	private static final int MenuItem3 = Menu.FIRST + 2;

	private ExpandableListView eListView = null;
	private ExpandableListAdapter adapter = null;
	private Button button_mfyh = null;

	// 分组条目下的孩子（下部医院信息布局）
	private String[] groups = null;
	private String[][] children = null;
	private int[] groupImg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Records this screen as the current activity in CommonFields.
		CommonFields.activity = this;
		// The custom title must be requested before the content view is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(R.layout.activity_mfyh_guide);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);

		LinearLayout guideRoot = (LinearLayout) this
				.findViewById(R.id.guideRoot);
		TextView tvTitle = (TextView) this.findViewById(R.id.textView1);
		tvTitle.setText("主页-免费约号");

		Resources res = getResources();
		String m1 = res.getString(R.string.m1);
		String m2 = res.getString(R.string.m2);
		String m3 = res.getString(R.string.m3);
		String m4 = res.getString(R.string.m4);
		// Group order here must match the rows of children. children[i] is shown under groups[i].
		groups = new String[] { m1, m2, m3, m4 };

		String m1_1 = res.getString(R.string.m1_1);

		String m2_1 = res.getString(R.string.m2_1);

		String m3_1 = res.getString(R.string.m3_1);

		String m4_1 = res.getString(R.string.m4_1);

		// One child per group, in the same order as groups.
		children = new String[][] { { m1_1 }, { m2_1 }, { m3_1 }, { m4_1 } };
		groupImg = new int[] { R.drawable.rightarrow, R.drawable.rightarrow,
				R.drawable.rightarrow, R.drawable.rightarrow };

		eListView = (ExpandableListView) this
				.findViewById(R.id.expandableListView1);
		// A cache colour hint of 0 makes the list draw its scroll cache transparent over the
		// background.
		eListView.setCacheColorHint(0);
		adapter = new CommonExpandableListAdapter(groups, children, this,
				eListView);
		eListView.setAdapter(adapter);
		// Hides the default expand arrow.
		eListView.setGroupIndicator(null);

		button_mfyh = (Button) findViewById(R.id.button_mfyh);
		button_mfyh.setOnClickListener(this);

		// 加入Activity,待程序退出时一并退出
		ExitAppliation.getInstance().addActivity(this);
	}

	// 管理回调事件
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the free appointment button is handled; other ids do nothing.
		case R.id.button_mfyh:
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, AreaActivity.class);
			startActivity(intent);
			// Finishing here means Back from AreaActivity does not return to this screen.
			finish();
			break;
		}
	}

	// 返回
	public void title_back(View view) {
		finish();
	}

}
