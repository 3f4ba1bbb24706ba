/*
 * Presents three payment choices and a back button, all handled by this activity's own onClick.
 * onCreate looks up the four views, registers the activity as their listener and adds it to the
 * ExitAppliation container.
 */
package com.tallevo.zsdy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;

/**
 * 支付方式的Activity
 * 
 * 
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout alipay_payment, tenpay_payment, bank_card_payment;
	Button payment_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment);
		alipay_payment = (LinearLayout) findViewById(R.id.alipay_payment);
		tenpay_payment = (LinearLayout) findViewById(R.id.tenpay_payment);
		bank_card_payment = (LinearLayout) findViewById(R.id.bank_card_payment);
		payment_back = (Button) findViewById(R.id.payment_back);
		alipay_payment.setOnClickListener(this);// 支付宝支付
		tenpay_payment.setOnClickListener(this);// 微信支付
		bank_card_payment.setOnClickListener(this);// 其他方式支付
		payment_back.setOnClickListener(this);
		ExitAppliation.getInstance().addActivity(PaymentActivity.this);// 加入Activity容器

	}

	@Override
	public void onClick(View v) {
		// Each of the four cases, including the three payment choices, only calls finish, so
		// picking a method closes this screen with no further action; clicks from any other view
		// match no case and are ignored.
		switch (v.getId()) {

		case R.id.payment_back:// 点击退出当前界面
			finish();
			break;

		case R.id.alipay_payment:// 支付宝支付
			finish();
			break;

		case R.id.tenpay_payment:// 微信支付
			finish();
			break;

		case R.id.bank_card_payment:// 其他方式支付
			finish();
			break;

		}
	}

}
