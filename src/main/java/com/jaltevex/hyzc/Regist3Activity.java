/*
 * Shows the last step of member registration with a custom title bar and background. Its confirm
 * button sets the member type and opens DYYX_MAIN, passing the mobile number and password already
 * held in CommonFields. Because the activity stores itself in CommonFields.activity, shared code
 * that reads that field sees this screen while it is being created.
 */
package com.jaltevex.hyzc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltevex.DYYX_MAIN;
import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

public class Regist3Activity extends Activity {
	private Button button_ok;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		// A window feature must be requested before setContentView, or Android throws; the
		// matching setFeatureInt call comes after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_hyzc_regist3);
		
		
		Resources res = getResources();  
		Drawable drawable = res.getDrawable(R.drawable.bkcolor);  
		getWindow().setBackgroundDrawable(drawable);  
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.regist3Root);
		Android_Method.AutoBackground(this, layout, R.drawable.bkcolor, R.drawable.bkcolor);
		TextView tView = (TextView) findViewById(R.id.textView1);
		String titleString = "会员注册";
		tView.setText(titleString);
		
		button_ok = (Button) findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The member type is written to shared static state before the launch, so it is in
				// place when the next screen starts.
				CommonFields.member_type = "2";
				Intent intent = new Intent();
				intent.setClass(Regist3Activity.this, DYYX_MAIN.class); 
				Bundle bundel = new Bundle();
				bundel.putString("phone_number", CommonFields.member_mobile);
				bundel.putString("pwd", CommonFields.member_pwd);
				// These keys are sent as empty strings rather than left out, so Bundle.getString
				// on them returns "" instead of null.
				bundel.putString("name", "");
				bundel.putString("func_name", "");
				bundel.putString("func_img", "");
				intent.putExtras(bundel);
				startActivity(intent);
			}
		});
		
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_hyzc_regist3, menu);
		return true;
	}

	/**
	 * The View parameter gives the form Android requires for a click handler named in a layout;
	 * finishing returns to the activity below in the back stack.
	 */
	public void title_back(View v) {
		Regist3Activity.this.finish();
	}

}
