/*
 * Shows and edits a member's profile. On creation a background thread posts a signed XML request
 * for the profile of the phone number passed in the intent, stores each parsed field in the get_
 * fields, then messages mHandler, which fills the form on the main thread. Pressing OK copies the
 * form into the plain fields and validates the optional ID card, family phone and email entries.
 * If they pass, a second thread uploads the fields and myHandler toasts the server's message. The
 * birthday comes from a date dialog seeded with mYear, mMonth and mDay.
 */
package com.jaltevex.hyzx;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.custom.RadioButton;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;
import com.jaltevex.util.IDCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonInfoActivity extends Activity implements View.OnClickListener {
	private TextView textView_top;	
	private TextView editText_birthday;//出生日期
	private TextView editText_sex;
	private Button button_ok;//完成
	private EditText et_name;//姓名
	private EditText editText_height;
	private EditText editText_weight;
	private EditText editText_idcard;
	private EditText editText_lookme1;
	private EditText editText_lookme2;
	private EditText editText_lookme3;
	private EditText editText_email;
	private EditText editText_phone;
	private RadioButton radio_man;
	private RadioButton radio_woman;
	private RadioButton radio_temp;
	private TextView tvsex;
	
	
	private String name;
	/**
	 * After hqneirong runs, 女 also becomes "0"; any other text, including empty, is kept as typed.
	 */
	private String sex;//男就设置为1
	private String height;
	private String weight;
	private String birthday;
	private String idcard;
	private String email;
	private String lookme1;
	private String lookme2;
	private String lookme3;	
	private String phone_number;	
	private String phone;
	/**
	 * Raw body of the latest response. Both request threads overwrite it.
	 */
	private String request_result;
	private String result_inforesult;
	private String result_error;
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
	private String result_getresult;
	private String result_errorstr;
	private String result_jieguo;
	/**
	 * Both handlers use this code; each handler gets its own messages, so the shared value does
	 * not mix them up.
	 */
	protected static final int GUIGETINFO=1;
	protected static final int GUIGETINFO2=1;
	/**
	 * The date the picker shows and last reported. mMonth is zero-based as in Calendar, so January
	 * is 0.
	 */
	private int mYear ;
	private int mMonth;
	private int mDay;	
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	
	/**
	 * Runs on the main thread. Thread_sendInfo sends its message only after sendhttp returns, so
	 * the get_ fields are already written when this reads them.
	 */
	Handler mHandler = new Handler(){		//获取完个人资料提交的handler
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
			case GUIGETINFO:
				// Only a getresult of exactly "1" fills the form. Anything else, including a parse
				// failure that left it unset, toasts result_errorstr instead.
				if("1".equals(result_getresult))
				{
					et_name.setText(get_name);
					// The server's "0" maps to 女 and any other value to 男, the reverse of the
					// mapping in hqneirong.
					if(get_sex.equals("0"))
						editText_sex.setText("女");
					else
						editText_sex.setText("男");
					editText_height.setText(get_height);
					editText_weight.setText(get_weight);
					editText_birthday.setText(get_birthday);
					editText_idcard.setText(get_idcard);
					editText_email.setText(get_email);
					editText_lookme1.setText(get_lookme1);
					editText_lookme2.setText(get_lookme2);
					editText_lookme3.setText(get_lookme3);
				}
				else{
					Toast.makeText(PersonInfoActivity.this, result_errorstr, Toast.LENGTH_LONG).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	Handler myHandler = new Handler(){   //提交个人资料之后的handler
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
			case GUIGETINFO:
				// Both branches show result_error, so success and failure differ only in the text
				// the server sends back.
				if("1".equals(result_inforesult))
				{					
					Toast.makeText(PersonInfoActivity.this, result_error, Toast.LENGTH_LONG).show();
				}
				else{					
					Toast.makeText(PersonInfoActivity.this, result_error, Toast.LENGTH_LONG).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this; //用于退出
		// requestWindowFeature must come before setContentView and setFeatureInt after it, or the
		// custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_person_info);
		// This number identifies the member in both requests and prefills the phone field.
		phone_number = getIntent().getStringExtra("phone_number");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title2);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.personInfoRoot);
		TextView tView = (TextView)findViewById(R.id.textView1);
		tView.setText("个人资料");
		textView_top = (TextView)findViewById(R.id.textView_top);
		// Focusing the title text takes initial focus away from the edit fields.
		textView_top.setFocusable(true);
		textView_top.setFocusableInTouchMode(true);
		textView_top.requestFocus();
		 /* 取得二十年前的日期 */
        final Calendar c = Calendar.getInstance();
        // The picker default is twenty years before today with the same month and day: for a
        // current year Y it opens on Y−20.
        c.add(Calendar.YEAR, -20);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        editText_birthday = (TextView)findViewById(R.id.editText_birthday);
        editText_birthday.setOnClickListener(this);
		editText_sex = (TextView)findViewById(R.id.editText_sex);
		et_name = (EditText)findViewById(R.id.editText_name);
		editText_idcard = (EditText)findViewById(R.id.editText_idcard);
		editText_lookme1 = (EditText)findViewById(R.id.editText_lookme1);
		editText_lookme2 = (EditText)findViewById(R.id.editText_lookme2);
		editText_lookme3 = (EditText)findViewById(R.id.editText_lookme3);
		editText_email = (EditText)findViewById(R.id.editText_email);
		editText_phone = (EditText)findViewById(R.id.editText_phone);
		editText_height = (EditText)findViewById(R.id.editText_height);
		editText_weight = (EditText)findViewById(R.id.editText_weight);	
		editText_phone.setText(phone_number);
	     //请求获取网络数据
			new Thread(new Thread_sendInfo()).start();
		button_ok = (Button)findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// hqneirong must run before post, because requesthttp reads the fields it fills.
				// If checkInput fails, the fields are still overwritten but nothing is sent.
				hqneirong();
				post();
			}
			/*
			 * 获取信息
			 */
			private void hqneirong() {
				name = et_name.getText().toString();
				sex = editText_sex.getText().toString();
				// Only the two displayed labels are mapped to codes; other text passes through
				// unchanged.
				if(sex.equals("男"))
					sex = "1";
				else if(sex.equals("女"))
					sex = "0";
				height = editText_height.getText().toString();
				weight = editText_weight.getText().toString();
				birthday = editText_birthday.getText().toString();
				idcard = editText_idcard.getText().toString();
				email = editText_email.getText().toString();
				lookme1 = editText_lookme1.getText().toString();
				lookme2 = editText_lookme2.getText().toString();
				lookme3 = editText_lookme3.getText().toString();			
			}
			
		});
		
		// add Activity 到容器中 用于退出
		ExitAppliation.getInstance().addActivity(this);
	}
	/**
	 * Signs the request by taking an MD5 of the query-style string
	 * version=1.0&charset=UTF-8&mobile=<phone>&key=<key>, uppercasing it and putting it in
	 * signcontent. It then posts the XML and reads each field from a new stream over the same
	 * response text.
	 */
	public void sendhttp()
	{
		String version = "version="+"1.0"+"&";
		String charset = "UTF-8";
		String find_charset = "charset="+charset+"&";
	    String mobile = "mobile="+phone_number+"&";
		String find_key = "key="+"YOUR_API_KEY";
		String str = version+find_charset+mobile+find_key;
		String md5_str = Android_Method.MD5(str);
		md5_str = md5_str.toUpperCase();
		 String xml_str = "";
		 String find_signcontent = "<signcontent>"+md5_str+"</signcontent>";
		Log.i("tagString ===", find_signcontent);
			request_result ="";
			 xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+"<request>"
						+"<mobile>"+phone_number+"</mobile>"+find_signcontent+"</request>" ;
			String url_str = "http://member.example/interface/Mobile_Member_Getinfo.aspx";
			    request_result=Android_Method.httpClientPost(this, url_str, xml_str,"utf-8");
			try {
				//解析XML
		
				get_name=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/name");
				get_sex=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/sex");
				get_height=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/height");
				get_weight=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/weight");
				get_birthday=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/birthday");
				get_idcard=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/idcard");
				get_email=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/email");
				get_lookme1=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/lookme1");
				get_lookme2=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/lookme2");
				get_lookme3=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/lookme3");
				result_getresult=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/getresult");
				result_errorstr= Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/errorstr");
			} 
			catch (Exception e) {
				// On any exception, fields parsed before the failure keep their new values, and
				// later ones keep whatever they held before.
				result_errorstr = Android_Method.timeOutStr;
			}
	}

	/**
	 * Uses the same signature as sendhttp, which covers only version, charset, mobile and key, not
	 * the form fields. Each user value goes through htmlEncode so markup characters stay inside
	 * their element; for example "A&B" is sent as "A&amp;B".
	 */
	public void requesthttp()//调用网络连接方法
	{
		String version = "version="+"1.0"+"&";
		String charset = "UTF-8";
		String mobile = "mobile="+phone_number+"&";
		String find_key = "key="+"YOUR_API_KEY";
		String str = version+"charset="+charset+"&"+mobile+find_key;		
		String md5_str = Android_Method.MD5(str);
		md5_str = md5_str.toUpperCase();
		String xml_str = "";
		String find_signcontent = "<signcontent>"+md5_str+"</signcontent>";
		xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+"<request>"
				+"<mobile>"+phone_number+"</mobile>"+"<name>"+TextUtils.htmlEncode(name)+"</name>"
				+"<sex>"+TextUtils.htmlEncode(sex)+"</sex>"
				+"<height>"+TextUtils.htmlEncode(height)+"</height>"
				+"<weight>"+TextUtils.htmlEncode(weight)+"</weight>"
				+"<birthday>"+TextUtils.htmlEncode(birthday)+"</birthday>"
				+"<idcard>"+TextUtils.htmlEncode(idcard)+"</idcard>"
				+"<email>"+TextUtils.htmlEncode(email)+"</email>"
				+"<lookme1>"+TextUtils.htmlEncode(lookme1)+"</lookme1>"
				+"<lookme2>"+TextUtils.htmlEncode(lookme2)+"</lookme2>"
				+"<lookme3>"+TextUtils.htmlEncode(lookme3)+"</lookme3>" 				
				+find_signcontent+"</request>" ;
			String url_str = "http://member.example/interface/Mobile_Member_Upinfo.aspx";
			    request_result=Android_Method.httpClientPost(this, url_str, xml_str,"utf-8");
		try {
				//解析XML		
				result_inforesult=Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/inforesult");
				// errorstr is shown to the user whether inforesult is "1" or not.
				result_error= Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/errorstr");
			} 
			catch (Exception e) {
				e.printStackTrace();
				result_error = Android_Method.timeOutStr;
			}
	}	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_person_info, menu);
		return true;
	}
	
	/**
	 * Closes the screen without uploading anything.
	 */
	public void title_back(View v){
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID produces a dialog; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// A managed dialog is created once and reused on later showDialog calls.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;

		default:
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
		default:
			break;
		}
	}
	/**
	 * Builds a yyyy-MM-dd string by zero-padding month+1 and day; for example, month index 2 and
	 * day 7 give the "-03-07" part. The string is then parsed and reformatted. If parsing fails,
	 * date keeps the current time, so today's date is displayed.
	 */
	private void updateDisplay() {
		String theDateString = new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(date);
			date = dateFormat.parse(theDateString);
		}catch(ParseException e) {
			e.printStackTrace();
		}
		editText_birthday.setText(dateFormat.format(date));
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, matching mMonth.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	public void post()
	{
		//检查输入框的输入是否正确
		if(checkInput())
			new Thread(new Thread_getInfo()).start();
    }
	/**
	 * Checks each non-empty field and skips empty ones. Every check runs even after a failure, so
	 * the toast text and focus end on the last failing field, in the order ID card, lookme1 to
	 * lookme3, email. For example, a bad ID card and a bad email give the email message with focus
	 * on email. Returns true only when all checks pass.
	 */
	private Boolean checkInput()
	{
		String toastMsg = "";
		Boolean check_flag = true;
		String temp = "";
		
		temp = editText_idcard.getText().toString().trim();
		if(!temp.equals("") && !new IDCard().verify(temp))
		{
			toastMsg = "身份证格式输入有误！";
			editText_idcard.setFocusable(true);
			editText_idcard.requestFocus();
			check_flag = false;
		}
		
		temp = editText_lookme1.getText().toString().trim();
		if(!temp.equals("") && !Android_Method.isMobileNO(temp))
		{
			toastMsg = "家庭成员手机号输入有误！";
			editText_lookme1.setFocusable(true);
			editText_lookme1.requestFocus();
			check_flag = false;
		}	
		
		temp = editText_lookme2.getText().toString().trim();
		if(!temp.equals("") && !Android_Method.isMobileNO(temp))
		{
			toastMsg = "家庭成员手机号输入有误！";
			editText_lookme2.setFocusable(true);
			editText_lookme2.requestFocus();
			check_flag = false;
		}
		
		temp = editText_lookme3.getText().toString().trim();
		if(!temp.equals("") && !Android_Method.isMobileNO(temp))
		{
			toastMsg = "家庭成员手机号输入有误！";
			editText_lookme3.setFocusable(true);
			editText_lookme3.requestFocus();
			check_flag = false;
		}
		
		
		temp = editText_email.getText().toString().trim();
		if(!temp.equals("") && !Android_Method.checkEmail(temp))
		{
			toastMsg = "邮箱格式输入有误！";
			editText_email.setFocusable(true);
			editText_email.requestFocus();
			check_flag = false;
		}
		if(!check_flag)
		{
			Toast.makeText(PersonInfoActivity.this, toastMsg, Toast.LENGTH_LONG).show();
		}
		return check_flag;	
	}
	@Override
	public void onClick(View v) {
		
			switch(v.getId()) 
			{

			// Only the birthday view registers this activity as its click listener.
			case R.id.editText_birthday:
				showDialog(DATE_DIALOG_ID);
				break;
			
			default:
				break;
			}
	}
	/**
	 * The message is sent even when sendhttp caught an error, so mHandler always runs and shows
	 * either the data or the error text.
	 */
	class Thread_sendInfo implements Runnable  //请求获取个人资料的线程
	{
		@Override
		public void run() {
			sendhttp();
			Message message = new Message();
			message.what =GUIGETINFO;
			mHandler.sendMessage(message);	
		}
	}		
	
	/**
	 * Uploads the fields captured by hqneirong, then always notifies myHandler so the result text
	 * is toasted.
	 */
	class Thread_getInfo implements Runnable //请求提交个人信息的线程
	{
		@Override
		public void run() {
			requesthttp();	
			Message message = new Message();
			message.what =GUIGETINFO;
			myHandler.sendMessage(message);	
			
		}
	}
	
	
	
			
}
