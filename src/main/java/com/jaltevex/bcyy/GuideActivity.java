/*
 * Shows the bed-reservation guide screen. Four group titles and one child text for each are read
 * from string resources and fed to an expandable list. A button opens the registration form.
 * onCreate records the activity in CommonFields and ExitAppliation. The button handler sets
 * CommonFields.tempStr, starts OrderActivity and then finishes itself, so this guide does not stay
 * on the back stack.
 */
package com.jaltevex.bcyy;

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

public class GuideActivity extends Activity implements OnClickListener {

	private static final int MenuItem1 = Menu.FIRST;
	private static final int MenuItem2 = Menu.FIRST + 1;
	private static final int MenuItem3 = Menu.FIRST + 2;
	private ExpandableListView eListView = null;
	private ExpandableListAdapter adapter = null;
	private Button button_bed = null;

	private String[] groups = null;
	private String[][] children = null;
	private int[] groupImg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = GuideActivity.this;
		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, or
		// the custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(R.layout.activity_bcyy_guide);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linnerListwp1);
		TextView textView = (TextView) findViewById(R.id.textView1);
		// Sets the custom title bar text to "bed reservation".
		textView.setText("病床预约");

		Resources res = getResources();
		String f1 = res.getString(R.string.f1);
		String f2 = res.getString(R.string.f2);
		String f3 = res.getString(R.string.f3);
		String f4 = res.getString(R.string.f4);
		groups = new String[] { f1, f2, f3, f4 };
		
		String f1_1 = res.getString(R.string.f1_1);
		String f2_1 = res.getString(R.string.f2_1);
		String f3_1 = res.getString(R.string.f3_1);
		String f4_1 = res.getString(R.string.f4_1);
		// Each group has exactly one child, and the rows follow the order of groups, so f2_1
		// appears under f2.
		children = new String[][] { { f1_1 }, { f2_1 }, { f3_1 }, {f4_1} };
		groupImg = new int[] { R.drawable.rightarrow, R.drawable.rightarrow, R.drawable.rightarrow, R.drawable.rightarrow };
		eListView = (ExpandableListView) this.findViewById(R.id.expandableListView1);
		// A cache colour hint of 0 is transparent, so the list background still shows while it
		// scrolls instead of a solid fill.
		eListView.setCacheColorHint(0);
		eListView.setAdapter(new CommonExpandableListAdapter(groups, children, this, eListView));
		// Passing null removes the default expand indicator from the group rows.
		eListView.setGroupIndicator(null);
		button_bed = (Button) findViewById(R.id.button_bed);
		button_bed.setOnClickListener(this);
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_bed:
			Intent intent = new Intent();
			// Puts the "bed" label into the shared CommonFields before the order screen starts.
			CommonFields.tempStr = "病床";
			intent.setClass(this, OrderActivity.class);
			startActivity(intent);
			GuideActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Public and taking a View, which is the signature an android:onClick attribute in the title
	 * layout needs; it simply closes this screen.
	 */
	public void title_back(View v) {
		GuideActivity.this.finish();
	}
}
