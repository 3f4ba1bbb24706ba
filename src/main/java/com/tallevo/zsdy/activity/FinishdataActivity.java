/*
 * Shows the newest saved consult record as name, age, sex, address and mailbox lines, with a
 * button that closes the screen.
 */
package com.tallevo.zsdy.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.db.DBHelp;
import com.tallevo.zsdy.db.DBTableConsult;
import com.tallevo.zsdy.db.DBTableConsult.TableField;
import com.tallevo.zsdy.entity.ConsultEntity;

/**
 * 完成资料：显示最近保存的个人资料
 */
public class FinishdataActivity extends BaseActivity {
	TextView textView1;
	Button exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishdata);
		textView1 = (TextView) findViewById(R.id.textView1);
		exit = (Button) findViewById(R.id.exit);
		// Ordering by _id descending with a limit of 1 returns only the highest-id row, the one
		// inserted last.
		Cursor c = DBHelp.getInstance(getApplicationContext()).getReadableDatabase().query(
				DBTableConsult.TableName, null, null, null, null, null, "_id desc", "1");
		// An empty table leaves the text view as the layout set it.
		if (c.moveToFirst()) {
			ConsultEntity e = new ConsultEntity(c.getInt(c.getColumnIndex("_id")),
					c.getString(c.getColumnIndex(TableField.NAME)),
					c.getInt(c.getColumnIndex(TableField.AGE)),
					c.getString(c.getColumnIndex(TableField.SEX)),
					c.getString(c.getColumnIndex(TableField.ADDRESS)),
					c.getString(c.getColumnIndex(TableField.MAILBOX)), null, null);
			// Only sex is guarded against null; a null name, address or mailbox prints as the word
			// null through string concatenation.
			textView1.setText("姓名：" + e.name + "\n年龄：" + e.age + "\n性别："
					+ (e.sex == null ? "" : e.sex) + "\n住址：" + e.address + "\n邮箱：" + e.mailbox);
		}
		c.close();
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ExitAppliation.getInstance().addActivity(this);
	}
}
