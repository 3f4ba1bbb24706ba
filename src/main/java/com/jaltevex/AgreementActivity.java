/*
 * Shows the agreement screen: a custom title bar labelled 协议 and a text view filled with the
 * contents of the bundled asset agreement.txt. title_back closes the screen.
 */
package com.jaltevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

public class AgreementActivity extends Activity {
	private TextView textview_agreement;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this activity as the shared CommonFields.activity, which later code can reach
		// without a reference.
		CommonFields.activity=this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_agreement);

		// 获得自定义标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.agreementRoot);
		TextView tView = (TextView) findViewById(R.id.textView1);
		String titleString = "协议";
		tView.setText(titleString);
		
		textview_agreement=(TextView)findViewById(R.id.textview_agreement);
		// The text comes from the app's assets at each creation, so changing agreement.txt changes
		// the screen without touching the layout.
		textview_agreement.setText(Android_Method.getFromAssets(this, "agreement.txt"));
		Android_Method.AutoBackground(this, layout, R.drawable.bkcolor,
				R.drawable.bkcolor);
		// Registers with ExitAppliation so a global exit also finishes this screen.
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_agreement, menu);
		return true;
	}
	/**
	 * title_back：返回
	 * 
	 * @param v
	 */

	public void title_back(View v) {
		// 返回
		finish();
	}

}
