/*
 * Shows a consultation detail screen as a list of four fixed ParticularsEntity records, one client
 * entry followed by three doctor entries, rendered through ParticularsAdapter. On creation it
 * shows a progress dialog, and a background thread dismisses it after two seconds. It then reads
 * the "su_pa_select" extra, looks up the views, builds the list and wires the buttons. The phone
 * button calls a fixed number, the quiz button opens QuizActivity and the back button finishes
 * this activity. The activity also registers itself with the shared ExitAppliation instance.
 */
package com.tallevo.zsdy.activity.consult_item;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.adapter.ParticularsAdapter;
import com.tallevo.zsdy.entity.ParticularsEntity;

import java.util.ArrayList;

public class ParticularsActivity extends BaseActivity {
	ListView particulars_list;
	Button particulars_phone;
	Button particulars_quiz;
	Button particulars_back;

	int su_pa_select;
	private ArrayList<ParticularsEntity> particularsEntities;

	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_particulars);
		// The dialog is shown before any setup work, and the worker thread started below calls
		// stopProgressDialog after a fixed 2000 ms, however long setup takes.
		startProgressDialog();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2 * 1000);
					ParticularsActivity.this.stopProgressDialog();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		
		// If the launching Intent has no "su_pa_select" extra, su_pa_select is 0.
		getExtra();

		particulars_list = (ListView) findViewById(R.id.particulars_list);
		particulars_phone = (Button) findViewById(R.id.particulars_phone);
		particulars_quiz = (Button) findViewById(R.id.particulars_quiz);
		particulars_back = (Button) findViewById(R.id.particulars_back);

		particularsEntities = new ArrayList<ParticularsEntity>();

		// Each entry takes a two-line header, the message text and a row layout resource id; the
		// first entry uses the client layout and the other three use the doctor layout.
		ParticularsEntity particularsEntity1 = new ParticularsEntity("李明\n客户",
				"小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子小孩子",
				R.layout.particulars_client_say_item);
		particularsEntities.add(particularsEntity1);

		ParticularsEntity particularsEntity2 = new ParticularsEntity("李明\n医生",
				"小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩注意啊",
				R.layout.particulars_doctor_say_item);
		particularsEntities.add(particularsEntity2);
		ParticularsEntity particularsEntity3 = new ParticularsEntity("李明\n医生",
				"小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩一定注意啊",
				R.layout.particulars_doctor_say_item);
		particularsEntities.add(particularsEntity3);
		ParticularsEntity particularsEntity4 = new ParticularsEntity("李明\n医生",
				"小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩小孩必须注意啊",
				R.layout.particulars_doctor_say_item);
		particularsEntities.add(particularsEntity4);


		// The adapter gets the list in insertion order, so the client entry comes first and the
		// doctor entries follow in the order they were added.
		particulars_list.setAdapter(new ParticularsAdapter(getApplicationContext(),
				particularsEntities));
		
		// OnClick dereferences the three button fields, so it must run after findViewById has
		// filled them; if it ran earlier it would throw NullPointerException.
		OnClick();
		
		ExitAppliation.getInstance().addActivity(this);
	}

	/**
	 * Attaches one click listener to each of the three buttons; every handler reads only fields
	 * that onCreate has already set.
	 */
	public void OnClick() {
		particulars_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone_number="13000000000";
				phone_number = phone_number.trim();
				// The trimmed literal is never empty, so the call is always made. ACTION_CALL
				// places the call directly instead of opening the dialer, and Android requires the
				// CALL_PHONE permission for it.
				if (phone_number != null && !phone_number.equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone_number));
					startActivity(intent);
				}
			}
		});
		
		particulars_quiz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores the Intent in the shared intent field before starting QuizActivity on top
				// of this screen.
				intent=new Intent(ParticularsActivity.this, QuizActivity.class);
				startActivity(intent);
				
			}
		});
		
		particulars_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 从Intent获取数据
		public void getExtra() {
			// Reads the int extra "su_pa_select", falling back to 0 when it is absent.
			su_pa_select = getIntent().getIntExtra("su_pa_select", 0);
		}
}
