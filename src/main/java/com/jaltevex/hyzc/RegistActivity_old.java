/*
 * Shows registration help as an expandable list of four headings, each with one line of text, all
 * read from string resources. It also has a button that dials a fixed service number through
 * Android_Method.jumpPhone. onCreate builds the parallel groups and children arrays and hands them
 * to CommonExpandableListAdapter. The same activity is the click listener for the call button, and
 * title_back closes the screen.
 */
package com.jaltevex.hyzc;

import android.app.Activity;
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
import com.jaltevex.util.Android_Method;

public class RegistActivity_old extends Activity implements View.OnClickListener {
	private static final int MenuItem1 = Menu.FIRST;
	private static final int MenuItem2 = Menu.FIRST + 1;
	private static final int MenuItem3 = Menu.FIRST + 2;
	private Button button_call;
	private ExpandableListView eListView;
	private ExpandableListAdapter adapter;
	private String[] groups;
	private String[][] children;
	private int[] groupImg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		eListView = null;
		adapter = null;
		groups = null;
		children = null;
		groupImg = null;
		// The custom title feature has to be requested before the content view is set; the title
		// layout is then applied with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(R.layout.activity_regist_old);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.registRoot_old);

		TextView tView = (TextView) findViewById(R.id.textView1);
		String titleString = "主页-会员注册";
		tView.setText(titleString);

		Resources res = getResources();
		String h1 = res.getString(R.string.h1);
		String h2 = res.getString(R.string.h2);
		String h3 = res.getString(R.string.h3);
		String h4 = res.getString(R.string.h4);
		// groups and children are parallel: children[i] holds the rows shown under groups[i], so
		// both arrays must keep the same length and order.
		groups = new String[] { h1, h2, h3, h4 };

		String h1_1 = res.getString(R.string.h1_1);
		String h2_1 = res.getString(R.string.h2_1);
		String h3_1 = res.getString(R.string.h3_1);
		String h4_1 = res.getString(R.string.h4_1);
		children = new String[][] { { h1_1 }, { h2_1 }, { h3_1 }, { h4_1 } };

		// One arrow drawable for each of the four groups, kept in the same order as groups.
		groupImg = new int[] { R.drawable.rightarrow, R.drawable.rightarrow,
				R.drawable.rightarrow, R.drawable.rightarrow, };

		eListView = (ExpandableListView) findViewById(R.id.expandableListView1);

		// A cache colour hint of 0 is transparent, so the list does not paint a solid colour over
		// the window background while scrolling.
		eListView.setCacheColorHint(0);

		eListView.setAdapter(new CommonExpandableListAdapter(groups, children,
				this, eListView));
		// Passing null removes the default expand/collapse indicator from every group row.
		eListView.setGroupIndicator(null);

		button_call = (Button) findViewById(R.id.button_call);
		button_call.setOnClickListener(this);
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// The listener dispatches on the view id, so only button_call triggers a call; any other
		// view falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.button_call:
			Android_Method.jumpPhone(this, "4000-000000");
			break;

		default:
			break;
		}
	}

	public void title_back(View v) {
		RegistActivity_old.this.finish();
	}
}
