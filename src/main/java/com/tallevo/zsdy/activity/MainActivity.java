/*
 * Shows the launch screen and hands off to two other screens: one button starts HomeActivity and
 * the other starts ConsultActivity. onCreate inflates the layout, looks up both buttons, attaches
 * their listeners through OnClick and then adds this activity to the container from
 * ExitAppliation.getInstance().
 */
package com.tallevo.zsdy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;

/**
 * APP启动界面
 * 
 * 
 */
public class MainActivity extends BaseActivity {
	Button home, consult;
	/**
	 * Shared by both listeners; each click overwrites it with a new Intent just before starting
	 * the target.
	 */
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		home = (Button) findViewById(R.id.Members_Home);// 会员中心
		consult = (Button) findViewById(R.id.Medical_consulting);// 健康咨询
		OnClick();
		ExitAppliation.getInstance().addActivity(MainActivity.this);// 加入Activity容器

	}

	/**
	 * 点击事件
	 */
	private void OnClick() {
		// 会员中心
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(MainActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		});

		// 健康咨询
		consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(MainActivity.this, ConsultActivity.class);
				startActivity(intent);
			}
		});
	}
}
