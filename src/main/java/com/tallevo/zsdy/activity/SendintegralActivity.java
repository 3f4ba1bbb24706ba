/*
 * Shows the activity_sendintegral layout with a single send_exit button that closes the screen,
 * and adds the activity to the ExitAppliation container.
 */
package com.tallevo.zsdy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;

/**
 * 赠送积分
 * 
 * 
 */
public class SendintegralActivity extends BaseActivity
{
	Button send_exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendintegral);
		send_exit=(Button) this.findViewById(R.id.send_exit);
		// Called after send_exit is looked up, because OnClick dereferences it.
		OnClick();
		ExitAppliation.getInstance().addActivity(SendintegralActivity.this);// 加入Activity容器
	}
    
	/**
	 * 点击事件
	 */
	private void OnClick()
	{
		//点击返回
		send_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns to whatever activity started this one; nothing is saved or
				// sent.
				finish();
			}
		});
	}
}
