/*
 * Shows a screen with two tab buttons that swap which list fragment fills the content container,
 * and sends back navigation to the main activity. onCreate sets the custom title, stores itself in
 * CommonFields.activity and registers with ExitAppliation. It also wires both buttons to onClick,
 * then calls onClick with the jkjj button so Fragment1 is shown first. onClick resets both buttons
 * to the unselected look, then highlights the pressed one and replaces the content with its
 * fragment in one transaction.
 */
package com.jaltevex.jkzx;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltevex.DYYX_MAIN;
import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

public class HealthNewsListActivity extends FragmentActivity implements View.OnClickListener {

	private ScrollView customScrollView;
	
	private  Button  button_dyzx,button_jkjj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		 // requestWindowFeature must run before setContentView, and the custom title layout can
		 // only be applied by setFeatureInt after the content view is set.
		 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//通知应用程序窗口，想要用于应用程序自定义标题
		setContentView(R.layout.activity_health_news_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);//设置标题内容
		LinearLayout layout = (LinearLayout)findViewById(R.id.healthNewsListRoot);
		//改变标题
		TextView textView = (TextView)findViewById(R.id.textView1);
		textView.setText("资讯列表");
		
		customScrollView = (ScrollView)findViewById(R.id.customScrollView);   
        // Posting defers the scroll until the view has been laid out, so the screen starts at the
        // top once its children are measured.
        customScrollView.post(new Runnable() { 
            @Override
            public void run() { 
            	customScrollView.scrollTo(0, 0); //刚开始让屏幕在最顶部
            } 
        });
        
        button_dyzx = (Button) findViewById(R.id.button_dyzx);
        button_jkjj = (Button) findViewById(R.id.button_jkjj);
        button_dyzx.setOnClickListener(this);
        button_jkjj.setOnClickListener(this);
		
		onClick(button_jkjj);
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		
		// Both buttons are reset first so only the pressed one ends up highlighted; a view with
		// any other id leaves both unselected and commits an empty transaction.
		button_jkjj.setBackgroundResource(R.drawable.btn_hos_change);
		button_jkjj.setTextColor(getResources().getColor(R.color.text_color_blue));
		button_dyzx.setBackgroundResource(R.drawable.btn_hos_change);
				button_dyzx.setTextColor(getResources().getColor(R.color.text_color_blue));
				
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		
		switch (v.getId()) {
		case R.id.button_jkjj:
			button_jkjj.setBackgroundResource(R.drawable.btn_hos);
			button_jkjj.setTextColor(getResources().getColor(R.color.text_color_white));
			ft.replace(R.id.content, new Fragment1());
			break;
		case R.id.button_dyzx:
			button_dyzx.setBackgroundResource(R.drawable.btn_hos);
			button_dyzx.setTextColor(getResources().getColor(R.color.text_color_white));
			ft.replace(R.id.content, new Fragment2());
			break;
		}
		
		//Transaction 执行
		ft.commit();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// A repeat count of zero limits this to the first back event, so auto-repeats while the
		// key is held are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			Android_Method.backToActivity(this, DYYX_MAIN.class);
		} 
		return false;
	}
	/**
	 * Takes a View so it can serve as a click handler; it goes to the same activity as the back
	 * key.
	 */
	public  void title_back(View v) {
		Android_Method.backToActivity(this, DYYX_MAIN.class);
	}
}
