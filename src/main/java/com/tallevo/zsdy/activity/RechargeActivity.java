/*
 * Shows two fixed recharge amounts, a recharge button and a back button, all handled by one
 * onClick. Back finishes the screen; the three other views each start PaymentActivity.
 */
package com.tallevo.zsdy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;

/**
 * 充值界面
 * 
 * 
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout mone188y, mone688y;
	Button recharge_back, but_recharge;
	/**
	 * Reused across clicks; each branch that navigates assigns a new Intent before starting it.
	 */
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recharge);

		mone188y = (LinearLayout) findViewById(R.id.mone188y);
		mone688y = (LinearLayout) findViewById(R.id.mone688y);
		recharge_back = (Button) findViewById(R.id.recharge_back);
		but_recharge = (Button) findViewById(R.id.but_recharge);
		mone188y.setOnClickListener(this);
		mone688y.setOnClickListener(this);
		recharge_back.setOnClickListener(this);
		but_recharge.setOnClickListener(this);
		ExitAppliation.getInstance().addActivity(RechargeActivity.this);// 加入Activity容器
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_back:
			finish();
			break;

		// 充值188元
		case R.id.mone188y:
			intent = new Intent(RechargeActivity.this, PaymentActivity.class);
			startActivity(intent);
			break;

		// 充值688元
		case R.id.mone688y:
			intent = new Intent(RechargeActivity.this, PaymentActivity.class);
			startActivity(intent);
			break;

		// 充值
		case R.id.but_recharge:
			intent = new Intent(RechargeActivity.this, PaymentActivity.class);
			startActivity(intent);
			break;
		}
	}

}
