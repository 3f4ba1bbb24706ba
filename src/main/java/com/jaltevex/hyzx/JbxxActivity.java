/*
 * Shows a member profile form, loads the profile from a server and sends back the user's edits. On
 * creation the activity fills its views, then starts a worker thread that posts a signed XML
 * request keyed by the phone number passed in the intent. The thread parses each response field
 * into the get_* fields and sends GUIGETINFO to mHandler, which copies them into the form on the
 * main thread. The save button checks the required fields in a fixed order, and checkInput
 * validates the optional ones. A second thread then posts the edited profile, and myHandler shows
 * the outcome in a toast. The birthday is chosen through a date dialog whose starting date is held
 * in mYear, mMonth and mDay.
 */
package com.jaltevex.hyzx;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.USERINFO_JALTEVEX;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;
import com.jaltevex.util.IDCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JbxxActivity extends Activity implements OnClickListener {
	private EditText et_name, et_sex, et_height, et_weight, et_idcard,
			 et_phone, et_email,et_lookme1,et_lookme2,et_lookme3;
	private TextView et_birthday;// 设置日期
	private TextView textView_top;
	private Button button_ok;
	/**
	 * Raw response body of the latest post; both the fetch thread and the save thread overwrite
	 * it.
	 */
	private String request_result;
	private String result_error;
	private String result_inforesult;
	private String result_errorstr;
	/**
	 * Set by sendhttp; mHandler fills the form only when this is "1".
	 */
	private String result_getresult;

	/**
	 * Written on the fetch thread and read by mHandler after GUIGETINFO arrives, so the message is
	 * what orders these writes before the reads.
	 */
	private String get_name;
	private String get_sex;
	private String get_height;
	private String get_weight;
	private String get_birthday;
	private String get_idcard;

	private String get_email;

	private String get_lookme1;

	private String get_lookme2;

	private String get_lookme3;
	private String phone_number;
	/**
	 * Set on the main thread by the save listener and read by requesthttp on the save thread; sex
	 * holds "1" or "0" once mapped.
	 */
	private String name;
	private String sex;
	private String height;
	private String weight;
	private String birthday;
	private String idcard;
	private String email;

	private String lookme1;

	private String lookme2;

	private String lookme3;
	/**
	 * GUIGETINFO shares the value 1 with DATE_DIALOG_ID, but they are matched in separate switches
	 * (handler vs. dialog), so they never meet.
	 */
	protected static final int GUIGETINFO = 1;
	protected static final int GUIUPINFO = 2;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Month is 0-based as Calendar returns it; updateDisplay adds 1 before showing it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_jbxx);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.jbxx);
		TextView tView = (TextView) findViewById(R.id.textView1);
		String titleString = "个人资料(可完善)";
		tView.setText(titleString);
		
		Intent intent = this.getIntent();
		 phone_number=intent.getStringExtra("phone_number");
		// Moving focus to the top text view keeps the first EditText from starting focused.
		textView_top = (TextView) findViewById(R.id.textView_top);
		textView_top.setFocusable(true);
		textView_top.setFocusableInTouchMode(true);
		textView_top.requestFocus();
		final Calendar c = Calendar.getInstance();
		// The picker first opens on today's month and day, twenty years earlier.
		c.add(Calendar.YEAR, -20);// 这样获得的是当前的时间向前推二十年的日期
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Views must be bound before the fetch thread starts, since mHandler writes into them when
		// its message arrives.
		initview();

		new Thread(new Thread_GetInfo()).start();
		// 点击保存
		button_ok = (Button) findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Required fields are checked in the order name, sex, height, weight, birthday,
				// idcard; the first empty one gets an error and nothing after it is read or sent.
				name = et_name.getText().toString();
				if ("".equals(name)) {
					SpannableStringBuilder ssbuilder = Android_Method
							.GetStringBuilder(Color.RED, "请输入姓名！");
					et_name.setError(ssbuilder);
				} else {
					sex = et_sex.getText().toString();
					if ("".equals(sex)) {
						SpannableStringBuilder ssbuilder = Android_Method
								.GetStringBuilder(Color.RED, "请输入性别！");
						et_sex.setError(ssbuilder);
					} else {
						// 男 becomes "1" and 女 becomes "0"; any other text is sent unchanged.
						if (sex.equals("男")) {
							sex = "1";
						} else if (sex.equals("女")) {
							sex = "0";
						}
						height = et_height.getText().toString();
						if ("".equals(height)) {
							SpannableStringBuilder ssbuilder = Android_Method
									.GetStringBuilder(Color.RED, "请输入身高！");
							et_height.setError(ssbuilder);
						} else {
							weight = et_weight.getText().toString();
							if ("".equals(weight)) {
								SpannableStringBuilder ssbuilder = Android_Method
										.GetStringBuilder(Color.RED, "请输入体重！");
								et_weight.setError(ssbuilder);
							} else {
// break YMDINPUT leaves this block, so an empty birthday or ID number skips reading the optional
// fields and tijiao.
YMDINPUT:
	{
		birthday = et_birthday.getText().toString();
		if ("".equals(birthday)) {
			SpannableStringBuilder ssbuilder = Android_Method
					.GetStringBuilder(Color.RED, "忘填生日哦！");
			et_birthday.setError(ssbuilder);
			break YMDINPUT;
		} else {
			idcard = et_idcard.getText().toString();
			if ("".equals(idcard)) {
				SpannableStringBuilder ssbuilder = Android_Method
						.GetStringBuilder(Color.RED, "请输入身份证号！");
				et_idcard.setError(ssbuilder);
				break YMDINPUT;
			}
		}

		// Email and the three lookme fields are optional and read without an empty check;
		// checkInput validates them only when non-empty.
		email = et_email.getText().toString();
		lookme1 = et_lookme1.getText().toString();
		lookme2 = et_lookme2.getText().toString();
		lookme3 = et_lookme3.getText().toString();
		tijiao();
								}
							}
						}
					}
				}
			}
		});
		ExitAppliation.getInstance().addActivity(this);
	}

	
	/**
	 * The upload starts only when checkInput returns true; otherwise checkInput has already shown
	 * its own toast.
	 */
	private void tijiao() {
		if (checkInput()) {
			new Thread(new Thread_UpInfo()).start();
		}
	}

	private void initview() {
		et_name = (EditText) findViewById(R.id.editText_name);
		et_sex = (EditText) findViewById(R.id.editText_sex);
		et_height = (EditText) findViewById(R.id.editText_height);
		et_weight = (EditText) findViewById(R.id.editText_weight);
		et_birthday = (TextView) findViewById(R.id.editText_birthday);
		et_birthday.setOnClickListener(this);
		et_idcard = (EditText) findViewById(R.id.editText_idcard);
		et_phone = (EditText) findViewById(R.id.editText_phone);
		et_email = (EditText) findViewById(R.id.editText_email);
		et_lookme1 = (EditText) findViewById(R.id.editText_lookme1);
		et_lookme2 = (EditText) findViewById(R.id.editText_lookme2);
		et_lookme3 = (EditText) findViewById(R.id.editText_lookme3);
		// The phone field is prefilled from the intent, but requests always use phone_number, not
		// this field's text.
		et_phone.setText(phone_number);
	}

	/**
	 * Posts GUIGETINFO whether or not the request succeeded; mHandler decides by result_getresult.
	 */
	class Thread_GetInfo implements Runnable {

		@Override
		public void run() {
			sendhttp();
			Message message = new Message();
			message.what = GUIGETINFO;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIGETINFO:

				// On failure result_errorstr is shown, which is timeOutStr if parsing threw.
				if ("1".equals(result_getresult)) {

					et_name.setText(get_name);
					// Any value other than "0", including the empty string from the 32-character
					// rule, shows 男.
					if (get_sex.equals("0")) {
						et_sex.setText("女");
					} else {
						et_sex.setText("男");
					}

					et_height.setText(get_height);
					et_weight.setText(get_weight);
					et_birthday.setText(get_birthday);
					et_idcard.setText(get_idcard);
					et_email.setText(get_email);
					et_lookme1.setText(get_lookme1);
					et_lookme2.setText(get_lookme2);
					et_lookme3.setText(get_lookme3);
				} else {
					Toast.makeText(JbxxActivity.this,
							result_errorstr, Toast.LENGTH_LONG).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Signs "version=1.0&charset=UTF-8&mobile=<phone>&key=..." with upper-case MD5 hex, sends it
	 * as signcontent in the XML body, then reads each response element from its own stream over
	 * the same text.
	 */
	public void sendhttp() {

		String mobile = "mobile=" + phone_number + "&";
		String charset = "UTF-8";
		String key = "key=YOUR_API_KEY";
		String tempString = "version=" + "1.0" + "&" + "charset=" + charset
				+ "&";
		tempString = tempString.concat(mobile);
		tempString = tempString.concat(key);
		// The signature covers only version, charset, mobile and key, not any profile field.
		String md = Android_Method.MD5(tempString).toUpperCase();
		String tagString = "<signcontent>" + md + "</signcontent>";
		String xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request>" + "<version>" + "1.0" + "</version>"
				+ "<charset>" + "UTF-8" + "</charset>" + "<mobile>"
				+ phone_number + "</mobile>" + tagString + "</request>";
		String url_str = "http://crm.example/interface/Mobile_Member_Getinfo.aspx";
		request_result = Android_Method.httpClientPost(JbxxActivity.this,
				url_str, xml_str, "utf-8");

		try {
			get_name = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/name");
			// Any value exactly 32 characters long is replaced by ""; the same rule is applied to
			// every field except email.
			if (get_name.length() == 32) {
				get_name = "";
			}
			get_sex = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/sex");
			if (get_sex.length() == 32) {
				get_sex = "";
			}
			get_height = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/height");
			if (get_height.length() == 32) {
				get_height = "";
			}
			get_weight = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/weight");
			if (get_weight.length() == 32) {
				get_weight = "";
			}
			get_birthday = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/birthday");
			if (get_birthday.length() == 32) {
				get_birthday = "";
			}
			get_idcard = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/idcard");
			if (get_idcard.length() == 32) {
				get_idcard = "";
			}

			get_email = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/email");
			// Email is kept only if an "@" appears at index 1 or later: "a@b" stays, while "@b" or
			// "abc" becomes "".
			if (get_email.indexOf("@", 1) == -1) {
				get_email = "";
			}

			get_lookme1 = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/lookme1");
			if (get_lookme1.length() == 32) {
				get_lookme1 = "";
			}

			get_lookme2 = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/lookme2");
			if (get_lookme2.length() == 32) {
				get_lookme2 = "";
			}

			get_lookme3 = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/lookme3");
			if (get_lookme3.length() == 32) {
				get_lookme3 = "";
			}
			
			result_getresult = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/getresult");
			result_errorstr = Android_Method.parseXML(
					USERINFO_JALTEVEX.getStringStream(request_result),
					"response/errorstr");
		} catch (Exception e) {
			// Fields parsed before the failure keep their new values, later ones keep their
			// previous ones, and result_getresult may still hold an older value.
			result_errorstr = Android_Method.timeOutStr;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.jbxx, menu);
		return true;
	}

	/**
	 * Its public (View) signature fits a layout onClick attribute.
	 */
	public void title_back(View v) {
		finish();
	}

	/**
	 * Same pattern as Thread_GetInfo: the network call runs off the main thread, and GUIUPINFO is
	 * always sent afterwards.
	 */
	class Thread_UpInfo implements Runnable {

		@Override
		public void run() {

			requesthttp();
			Message message = new Message();
			message.what = GUIUPINFO;
			myHandler.sendMessage(message);
		}

	}

	public void requesthttp() {

		// Signed exactly as in sendhttp, so the edited profile fields are not part of the
		// signature.
		String tempString = "version=" + "1.0" + "&" + "charset=" + "UTF-8"
				+ "&";
		String mobile = "mobile=" + phone_number + "&";
		String key = "key=YOUR_API_KEY";
		tempString = tempString.concat(mobile);
		tempString = tempString.concat(key);
		String md = Android_Method.MD5(tempString).toUpperCase();
		String tagString = "<signcontent>" + md + "</signcontent>";
		// 用户输入的内容需转义后再拼入XML
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request>" + "<version>" + "1.0" + "</version>"
				+ "<charset>" + "UTF-8" + "</charset>" + "<mobile>"
				+ phone_number + "</mobile>" + "<name>" + TextUtils.htmlEncode(name) + "</name>"
				+ "<sex>" + TextUtils.htmlEncode(sex) + "</sex>" + "<height>" + TextUtils.htmlEncode(height) + "</height>"
				+ "<weight>" + TextUtils.htmlEncode(weight) + "</weight>" + "<birthday>" + TextUtils.htmlEncode(birthday)
				+ "</birthday>" + "<idcard>" + TextUtils.htmlEncode(idcard) + "</idcard>" + "<email>"
				+ TextUtils.htmlEncode(email) + "</email>" + "<lookme1>" + TextUtils.htmlEncode(lookme1) + "</lookme1>"
				+ "<lookme2>" + TextUtils.htmlEncode(lookme2) + "</lookme2>" + "<lookme3>" + TextUtils.htmlEncode(lookme3)
				+ "</lookme3>" + tagString + "</request>";
		String url_str = "http://crm.example/interface/Mobile_Member_Upinfo.aspx";
		request_result = Android_Method.httpClientPost(JbxxActivity.this,
				url_str, xml_str, "utf-8");
		try {
			result_inforesult = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/inforesult");
			result_error = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/errorstr");
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing result_inforesult stops a "1" left over from an earlier save from being
			// reported as success.
			result_inforesult = "";
			result_error = Android_Method.timeOutStr;
		}

	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIUPINFO:
				if ("1".equals(result_inforesult)) {
					Toast.makeText(JbxxActivity.this, "修改成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(JbxxActivity.this, result_error, Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Every check runs even after one fails, and each failure moves focus and overwrites toastMsg,
	 * so the last failing field wins (email over lookme over ID number). Empty fields always pass.
	 */
	private Boolean checkInput()
	{
		String toastMsg = "";		
		String temp;
		Boolean check_flag = true;
		
		// 验证身份证号
		temp = et_idcard.getText().toString().trim();
		if ( !temp.equals("") && !(new IDCard().verify(temp)))
		{
			toastMsg = "身份证格式输入有误！";
			et_idcard.setFocusable(true);
			et_idcard.requestFocus();
			check_flag = false;
		}
		
		// 验证手机号码
		temp = et_lookme1.getText().toString().trim();
		if ( !temp.equals("") && !(Android_Method.isMobileNO(temp)))
		{
			toastMsg = "家庭成员手机号输入有误！";
			et_lookme1.setFocusable(true);
			et_lookme1.requestFocus();
			check_flag = false;
		}
		
		// 验证手机号码
		temp = et_lookme2.getText().toString().trim();
		if ( !temp.equals("") && !(Android_Method.isMobileNO(temp)))
		{
			toastMsg = "家庭成员手机号输入有误！";
			et_lookme2.setFocusable(true);
			et_lookme2.requestFocus();
			check_flag = false;
		}
		
		// 验证手机号码
		temp = et_lookme3.getText().toString().trim();
		if ( !temp.equals("") && !(Android_Method.isMobileNO(temp)))
		{
			toastMsg = "家庭成员手机号输入有误！";
			et_lookme3.setFocusable(true);
			et_lookme3.requestFocus();
			check_flag = false;
		}
		
		// 验证邮箱
		temp = et_email.getText().toString().trim();
		if ( !temp.equals("") && !(Android_Method.checkEmail(temp)))
		{
			toastMsg = "邮箱格式输入有误！";
			et_email.setFocusable(true);
			et_email.requestFocus();
			check_flag = false;
		}
		
		if (!check_flag)
			Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
			
		return check_flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editText_birthday:
			// A managed dialog: onCreateDialog builds it once, and onPrepareDialog resets it
			// before each showing.
			showDialog(DATE_DIALOG_ID);
			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * 设置控件在页面显示
	 */
	private void updateDisplay() {
		// Zero-pads month and day: year 2004, month index 2, day 5 gives "2004-03-05".
		String theDateString = new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		Date date = new Date();
		Calendar c=Calendar.getInstance();
		try {
			c.setTime(date);
			// Parsing and re-formatting normalises the text; if parsing fails, date keeps the
			// current time and the field shows today.
			date = dateFormat.parse(theDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		et_birthday.setText(dateFormat.format(date));
	}

	// 事件监听器用于选择时间后接收用户选择的结果并产生一个event
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Storing the choice first lets both updateDisplay and the next onPrepareDialog use
			// it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
}
