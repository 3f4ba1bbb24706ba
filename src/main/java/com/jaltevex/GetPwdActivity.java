/*
 * Runs the forgotten-password screen. getCode checks the typed phone number, makes a verification
 * code on the device, and posts the code and the number to the back end on a worker thread. The
 * worker stores the raw answer and the parsed response/result value in fields, then messages
 * myHandler, which shows success or failure on the UI thread. checkCode compares the typed code
 * with the stored one and, on a match, opens XGPwdActivity with the phone number and closes this
 * screen.
 */
package com.jaltevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

/**
 * 忘记密码：向手机发送验证码，验证后进入修改密码页面。
 */
@SuppressLint("HandlerLeak")
public class GetPwdActivity extends Activity {
	/**
	 * Message code that requestThread_getCode sends to myHandler once the request has finished and
	 * both result fields are set.
	 */
	protected static final int GUIGETCODE = 0x103;
	private EditText editText_phoneNumber;
	private EditText editText_yzm;
	private String phoneNumber;
	private String code;
	private String request_result;
	private String result_success;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIGETCODE:
				if ("1".equals(result_success)) {
					Toast.makeText(GetPwdActivity.this, "验证码已发送到：" + phoneNumber,
							Toast.LENGTH_LONG).show();
				} else if (!"timeout".equals(request_result)) {
					code = null;
					Toast.makeText(GetPwdActivity.this, "验证码发送失败,请重试",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_get_pwd);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.getPwdRoot);
		Android_Method.AutoBackground(this, layout, R.drawable.bkcolor, R.drawable.bkcolor);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText("忘记密码");

		editText_phoneNumber = (EditText) findViewById(R.id.editText_phoneNumber);
		editText_yzm = (EditText) findViewById(R.id.editText_yzm);
		findViewById(R.id.button_get_verification).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getCode();
			}
		});
		findViewById(R.id.button_get).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkCode();
			}
		});
		ExitAppliation.getInstance().addActivity(this);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		phoneNumber = editText_phoneNumber.getText().toString().trim();
		if (!Android_Method.isMobileNO(phoneNumber)) {
			editText_phoneNumber.setError(Android_Method.GetStringBuilder(Color.RED, "请填写正确的手机号码！"));
			Toast.makeText(this, "请填写正确的手机号码！", Toast.LENGTH_LONG).show();
			return;
		}
		// code is set before the thread starts because the worker reads it, together with
		// phoneNumber, from these fields.
		code = Integer.toString(Android_Method.getRandomNumber(6));
		new Thread(new requestThread_getCode()).start();
	}

	class requestThread_getCode implements Runnable {
		public void run() {
			String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<request><mobile>" + phoneNumber + "</mobile><code>" + code
					+ "</code></request>";
			String url_str = "http://crm.example/interface/Mobile_GetCode_Post.aspx";
			request_result = Android_Method.httpClientPost(GetPwdActivity.this, url_str,
					xml_str, "utf-8");
			try {
				// A parse exception leaves result_success as "", which myHandler treats as a
				// failure because it is not "1".
				result_success = Android_Method.parseXML(
						Android_Method.getStringStream(request_result), "response/result");
			} catch (Exception e) {
				result_success = "";
			}
			myHandler.sendEmptyMessage(GUIGETCODE);
		}
	}

	/**
	 * 验证码正确则进入修改密码页面
	 */
	private void checkCode() {
		String inputCode = editText_yzm.getText().toString().trim();
		// Empty input only marks the field. A mismatch shows the invalid-code toast, and so does
		// any input typed before a code was requested, because code is still null.
		if ("".equals(inputCode)) {
			editText_yzm.setError(Android_Method.GetStringBuilder(Color.RED, "请填写验证码！"));
		} else if (inputCode.equals(code)) {
			Intent intent = new Intent(this, XGPwdActivity.class);
			intent.putExtra("phone", phoneNumber);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, "验证码无效", Toast.LENGTH_LONG).show();
		}
	}

	public void title_back(View v) {
		finish();
	}
}
