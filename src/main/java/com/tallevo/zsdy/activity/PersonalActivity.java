/*
 * Collects a member's name, age, address, email and sex, checks them, and stores them as one row
 * in the DBTableConsult table. onCreate shows a progress dialog for two seconds, binds the views,
 * and wires the sex radio group to onCheckedChanged, which keeps the chosen value in the static
 * sex field. The confirm button rejects any empty text field, rereads the inputs with getValue,
 * runs the name, address and email checks in turn, and on success inserts the row and moves to
 * FinishdataActivity.
 */
package com.tallevo.zsdy.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.db.DBHelp;
import com.tallevo.zsdy.db.DBTableConsult;
import com.tallevo.zsdy.util.Regular_Util;

/**
 * 完善个人资料
 * 
 * 
 */
public class PersonalActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	EditText edit_name, edit_address, edit_mailbox, edit_age;;
	RadioGroup radio_sex;
	RadioButton radio_man, radio_woman;
	/**
	 * Static, so it is shared by every instance and kept after this screen closes; it stays null
	 * until a radio button is checked.
	 */
	public static String sex;
	Button btn_yes, personal_back;
	String name, age, address, mailbox;
	Intent intent;
	Regular_Util regular_Util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);

		// The dialog is dismissed by a background thread after a fixed two-second sleep,
		// independent of any loading; if the sleep is interrupted, stopProgressDialog is skipped.
		startProgressDialog();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					stopProgressDialog();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		});
		thread.start();

		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_age = (EditText) findViewById(R.id.edit_age);
		edit_address = (EditText) findViewById(R.id.edit_address);
		edit_mailbox = (EditText) findViewById(R.id.edit_mailbox);
		radio_sex = (RadioGroup) findViewById(R.id.radio_sex);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);
		btn_yes=(Button) findViewById(R.id.btn_yes);
		personal_back=(Button) findViewById(R.id.personal_back);
		regular_Util=new Regular_Util();//正则
		radio_sex.setOnCheckedChangeListener(this);
		getValue();
		OnClick();
		ExitAppliation.getInstance().addActivity(PersonalActivity.this);// 加入Activity容器

	}

	/**
	 * 点击事件
	 */
	public void OnClick()
	{
		//个人返回
		personal_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		
		//确定
		btn_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the four text fields are checked here; sex is not, so it can still be null
				// when the row is saved.
				if (edit_name.getText().length() == 0
						|| edit_age.getText().length() == 0
						|| edit_address.getText().length() == 0
						|| edit_mailbox.getText().length() == 0) {
					Toast.makeText(PersonalActivity.this, "资料不能为空，谢谢合作。",
							Toast.LENGTH_SHORT).show();

				} else {
					// 读取当前输入的值
					getValue();
					Log.i("名字", name);
					Log.i("年龄", age);
					Log.i("地址", address);
					Log.i("邮箱", mailbox);
					Log.i("性别", String.valueOf(sex));
					// 判断数据的正确性
					// 1:姓名
					int return_name = regular_Util.getName(name);
					if (return_name != 0) {
						Toast.makeText(PersonalActivity.this.getApplicationContext(),
								"姓名输入错误", Toast.LENGTH_SHORT).show();
					} else {
						// 2：地址
						int return_address = regular_Util.getAddress(address);
						Log.i("住址", return_address + "");
						if (return_address == 1) {
							Toast.makeText(PersonalActivity.this.getApplicationContext(),
									"住址输入错误", Toast.LENGTH_SHORT).show();
						} else {
							// 3：邮箱
							int return_mail = regular_Util.getEmail(mailbox);
							Log.i("邮箱", return_mail + "");
							if (return_mail == 1) {
								Toast.makeText(PersonalActivity.this.getApplicationContext(),
										"邮箱输入错误", Toast.LENGTH_SHORT).show();
							} else {
								// 保存资料，完成资料界面读出显示
								ContentValues values = new ContentValues();
								values.put(DBTableConsult.TableField.NAME, name);
								values.put(DBTableConsult.TableField.AGE, age);
								values.put(DBTableConsult.TableField.SEX, sex);
								values.put(DBTableConsult.TableField.ADDRESS, address);
								values.put(DBTableConsult.TableField.MAILBOX, mailbox);
								// Each successful confirm inserts a new row; the value returned by
								// insert is not checked before moving on.
								DBHelp.getInstance(getApplicationContext()).getWritableDatabase()
										.insert(DBTableConsult.TableName, null, values);
								//当数据正确时，跳到完成资料界面
								intent = new Intent(PersonalActivity.this,
										FinishdataActivity.class);
								startActivity(intent);
								// Finishing here removes the form from the back stack, so going
								// back from FinishdataActivity does not return to it.
								finish();
							}

						}
					}

				}

			}
		});
	}
	/**
	 * 获取全部输入框的值
	 */
	public void getValue() {
		// Only the text fields are read; sex is kept up to date by onCheckedChanged instead.
		name = edit_name.getText().toString();
		age = edit_age.getText().toString();
		address = edit_address.getText().toString();
		mailbox = edit_mailbox.getText().toString();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (radio_man.getId() == checkedId) {
			sex = "男";
		} else if (radio_woman.getId() == checkedId) {
			sex = "女";
		}
	}
}
