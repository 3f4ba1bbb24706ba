/*
 * Shows one department's screen: an int "select" extra picks the title text, and an XListView
 * fills its rows from SubjectsAdapter. Tapping a row opens ParticularsActivity and passes the row
 * position as "su_pa_select". The phone, quiz and back buttons call a fixed number, open
 * QuizActivity and finish this screen. The XListView refresh and load-more callbacks are both
 * empty. As in the other consult screens, a progress dialog is shown at start and closed by a
 * thread after two seconds.
 */
package com.tallevo.zsdy.activity.consult_item;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.adapter.SubjectsAdapter;
import com.tallevo.zsdy.widget.xlistview.XListView;

public class SubjectsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	TextView subjects_text;
	Button subjects_back;
	EditText subjects_edit;
	XListView subjects_list;
	Button subjects_phone;
	Button subjects_quiz;

	/**
	 * Holds the "select" extra, which chooses the department title in onCreate.
	 */
	int select;

	SubjectsAdapter subjectsAdapter;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subjects);
		
		startProgressDialog();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2*1000);
					SubjectsActivity.this.stopProgressDialog();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		
		
		subjects_text=(TextView) findViewById(R.id.subjects_text);
		subjects_back=(Button) findViewById(R.id.subjects_back);
		subjects_edit = (EditText) findViewById(R.id.subjects_edit);
		subjects_list = (XListView) findViewById(R.id.subjects_list);
		subjects_phone= (Button) findViewById(R.id.subjects_phone);
		subjects_quiz=(Button) findViewById(R.id.subjects_quiz);
		// listViewListener is a field initializer, which runs before onCreate, so it is already
		// non-null here.
		subjects_list.setXListViewListener(listViewListener);

		// If the launching Intent has no "select" extra, select is 0 and the first title is used.
		getExtra();
		Log.i("科目的结果是", select+"");
		// Each value from 0 to 16 maps to one title; for example, select 3 takes the fourth case.
		// Any other value hits default and leaves whatever text the layout gives subjects_text.
		switch (select) {
		case 0:
			subjects_text.setText("妇产科");
			break;
		case 1:
			subjects_text.setText("儿科");
			break;
		case 2:
			subjects_text.setText("内科");
			break;
		case 3:
			subjects_text.setText("皮肤病科");
			break;
		case 4:
			subjects_text.setText("整形美容科");
			break;
		case 5:
			subjects_text.setText("男性泌尿科");
			break;
		case 6:
			subjects_text.setText("骨科");
			break;
		case 7:
			subjects_text.setText("外科");
			break;
		case 8:
			subjects_text.setText("心理科");
			break;
		case 9:
			subjects_text.setText("心血管科");
			break;
		case 10:
			subjects_text.setText("脑神经科");
			break;
		case 11:
			subjects_text.setText("口腔科");
			break;
		case 12:
			subjects_text.setText("眼科");
			break;
		case 13:
			subjects_text.setText("耳鼻喉");
			break;
		case 14:
			subjects_text.setText("中医科");
			break;
		case 15:
			subjects_text.setText("肿瘤科");
			break;
		case 16:
			subjects_text.setText("内分泌科");
			break;
		default:
			break;
		}

		// The adapter is built from the context alone, so the rows do not depend on select.
		subjectsAdapter = new SubjectsAdapter(getApplicationContext());
		subjects_list.setAdapter(subjectsAdapter);

		// This must run after the findViewById calls, because the listeners are attached to the
		// button fields.
		OnClick();
		
		// Row taps go to this activity's own onItemClick.
		subjects_list.setOnItemClickListener(this);
		
		ExitAppliation.getInstance().addActivity(this);
	}

	public void OnClick() {
		subjects_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone_number="13000000000";
				phone_number = phone_number.trim();
				if (phone_number != null && !phone_number.equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone_number));
					startActivity(intent);
				}
			}
		});
		
		subjects_quiz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(SubjectsActivity.this, QuizActivity.class);
				startActivity(intent);
			}
		});
		
		subjects_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 从Intent获取数据
	public void getExtra() {
		select = getIntent().getIntExtra("select", 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row position becomes the "su_pa_select" extra, which ParticularsActivity
		// reads with a default of 0.
		intent=new Intent(SubjectsActivity.this, ParticularsActivity.class);
		intent.putExtra("su_pa_select", position);
		startActivity(intent);
	}
	
	//下拉刷新
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
		}
	};
}
