/*
 * Displays a service guide as an expandable list of six headings, each opening to one text, both
 * read from string resources. onCreate shows a progress dialog that a background thread dismisses
 * after two seconds, builds the groups and children arrays, hands them to ReferAdapter, and wires
 * the back button. The text in edit_refer is copied into seek once, during creation.
 */
package com.tallevo.zsdy.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.adapter.ReferAdapter;

/**
 * 服务指南
 * 
 * 
 * 
 */
public class ReferActivity extends BaseActivity {
	ExpandableListView expandable_01;
	Button refer_back;
	EditText edit_refer;
	String seek;// 要搜素的
	/**
	 * Stay null until onCreate fills them.
	 */
	private String groups[] = null;
	private String children[][] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer);
		// 加载等待
		startProgressDialog();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					// Reached only when the two-second sleep finishes; an interrupt skips it and
					// leaves the dialog showing.
					stopProgressDialog();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		});
		thread.start();

		expandable_01 = (ExpandableListView) this
				.findViewById(R.id.expandable_01);
		refer_back = (Button) this.findViewById(R.id.refer_back);
		edit_refer=(EditText) this.findViewById(R.id.edit_refer);
		Resources res = ReferActivity.this.getResources();
		String sire01text = res.getString(R.string.refer_sire01);
		String sire02text = res.getString(R.string.refer_sire02);
		String sire03text = res.getString(R.string.refer_sire03);
		String sire04text = res.getString(R.string.refer_sire04);
		String sire05text = res.getString(R.string.refer_sire05);
		String sire06text = res.getString(R.string.refer_sire06);
		// groups and children must keep the same length and order, because children[i] holds the
		// entries shown under groups[i]. Each group here has exactly one child.
		groups = new String[] { sire01text, sire02text, sire03text, sire04text, sire05text, sire06text };
		String text01 = res.getString(R.string.refer_01);
		String text02 = res.getString(R.string.refer_02);
		String text03 = res.getString(R.string.refer_03);
		String text04 = res.getString(R.string.refer_04);
		String text05 = res.getString(R.string.refer_05);
		String text06 = res.getString(R.string.refer_06);
		children = new String[][] { { text01 }, { text02 }, { text03 }, { text04 },
				{ text05 }, { text06 } };
		// ReferAdapter receives the arrays by reference, so both must be fully built before this
		// call.
		expandable_01.setAdapter(new ReferAdapter(groups, children,
				ReferActivity.this));
		// Passing null removes the default expand/collapse indicator drawn beside each group.
		expandable_01.setGroupIndicator(null);
		// Runs before the user can type, so seek holds only the field's initial text.
		getValue();
		OnClick();
		ExitAppliation.getInstance().addActivity(ReferActivity.this);// 加入Activity容器
	}
	/**
	 * 获取输入框的值
	 */
	public void getValue()
	{
		seek=edit_refer.getText().toString();
	}
	
	/**
	 * 点击事件
	 */
	public void OnClick()
	{
		//服务指南点击退出
		refer_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
}
