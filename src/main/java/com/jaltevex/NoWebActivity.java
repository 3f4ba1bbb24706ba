/*
 * Shows the network-failure screen, with a button that opens wireless settings and a back button.
 * When the screen is destroyed it resets the shared counters noWeb and jumpNoWebNum in
 * CommonFields to 0.
 */
package com.jaltevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

/**
 * 网络连接失败时显示（由NetWorkErrorReceiver打开）：可去设置网络，返回后可重试。
 */
public class NoWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_no_web);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.noweb_root);
		Android_Method.AutoBackground(this, layout, R.drawable.bkcolor, R.drawable.bkcolor);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText("网络连接失败");
		ExitAppliation.getInstance().addActivity(this);
	}

	/**
	 * 离开本页后，再次断网时重新提示
	 */
	@Override
	protected void onDestroy() {
		CommonFields.noWeb = 0;
		CommonFields.jumpNoWebNum = 0;
		super.onDestroy();
	}

	public void setNetwork(View v) {
		// The settings screen is started without finishing this one, so returning from settings
		// comes back here.
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	public void title_back(View v) {
		finish();
	}
}
