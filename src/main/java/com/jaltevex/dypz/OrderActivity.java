/*
 * Shows a registration form that collects name, age, mobile number, remarks and sex, and submits
 * them to a remote service. Sex is picked from a popup dropdown that starts on the first entry of
 * initData's list. tijiao validates the fields, shows a progress dialog and starts a worker
 * thread. The worker builds an escaped XML request, posts it and stores the parsed result code in
 * fields. It then messages accompanyHandler on the main thread, which dismisses the dialog and
 * reports the outcome. The form fields are written on the UI thread before the thread starts, and
 * the result fields are written by the worker before it sends its message.
 */
package com.jaltevex.dypz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.MyspinnerAdapter;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class OrderActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The message code the worker uses to tell the handler that a submission has finished.
	 */
	protected static final int ACCOMPANY_TIJIAO = 0;
	private String name_str;
	private String age_str;
	private String mobile_str;
	private String remark_str;
	private String sex_str;
	private String request_result;
	private String result_success;
	private String result_login;
	private String result_msg;
	private ProgressDialog pd;
	private CustomProgressDialog cpd;
	private RadioButton radio_man;
	private RadioButton radio_woman;
	private EditText real_name, age,mobile_num,remark;
	PopupWindow popupWindow;
	String xml_str = "";
	TextView textView;
	LinearLayout spinnerlayout;
	ImageView imageView;
	LinearLayout layout;
	ListView listView;
	ArrayList<String> list;
	MyspinnerAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_bcyy_dypz_order);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linnerListwp1);
		TextView textview1 = (TextView) findViewById(R.id.textView1);
		textview1.setText("导医陪诊-登记");
		real_name = (EditText) findViewById(R.id.editText_name);
		age = (EditText) findViewById(R.id.editText_age);
		mobile_num = (EditText) findViewById(R.id.editText_mobile);
		remark = (EditText) findViewById(R.id.editText_desc);
		// initData must run before the adapter is built, since the adapter wraps list. Item 0 then
		// puts "男" in the sex field, so that field starts non-empty.
		initData();
		adapter = new MyspinnerAdapter(OrderActivity.this, list);
		textView = (TextView) findViewById(R.id.textView_sex);
		textView.setText((CharSequence) adapter.getItem(0));
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid);
		imageView = (ImageView) findViewById(R.id.imageView1);
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_accompany_order, menu);
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (radio_man.getId() == checkedId) {
			sex_str = "男";
		} else if (radio_woman.getId() == checkedId) {
			sex_str = "女";
		}
	}

	/**
	 * Builds a new popup on every call, as wide as the spinner row and anchored just below it.
	 * Tapping an item writes that item into txt and closes the popup. Closing by any route
	 * restores the spinner's single-item background.
	 */
	public void showWindow(View anchor, TextView txt) {
		// 浮动下拉框布局
		layout = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(anchor);
		popupWindow.setWidth(spinnerlayout.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(anchor, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				spinnerlayout.setBackgroundResource(R.drawable.preference_single_item);
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				txt.setText(list.get(position));
				popupWindow.dismiss();
				// Nulling the field after dismissing means the next clickImg always builds a fresh
				// popup.
				popupWindow = null;
			}

		});
	}

	public void clickImg(View v) {
		
		// After initData the list holds two items, so the spinner row switches to its first-item
		// background to look joined to the dropdown below it.
		if (list.size() > 0) {
			spinnerlayout.setBackgroundResource(R.drawable.preference_first_item);
		}
		showWindow(spinnerlayout, textView);
	}

	public void title_back(View v) {
		finish();
	}

	/**
	 * Checks run in order: any empty field, then the mobile format, then a numeric age. Only the
	 * first failure is reported, and the request is sent only when all three pass. Sex is read
	 * from the dropdown text, not the radio buttons.
	 */
	public void tijiao(View v) {
		name_str = real_name.getText().toString().trim();
		age_str = age.getText().toString().trim();
		mobile_str = mobile_num.getText().toString().trim();
		remark_str = remark.getText().toString().trim();
		sex_str = textView.getText().toString().trim();
		if (name_str.length() == 0 || age_str.length() == 0 || mobile_str.length() == 0
				|| remark_str.length() == 0 || sex_str.length() == 0) {
			Toast.makeText(this, "资料不能为空，谢谢合作。", Toast.LENGTH_SHORT)
					.show();
		} else if (!Android_Method.isMobileNO(mobile_str)) {
			// The mobile error is shown twice: as red error text on the field itself and as a long
			// toast.
			SpannableStringBuilder  ssbuilder = Android_Method.GetStringBuilder(Color.RED,"请填写正确的手机号码！");
			mobile_num.setError(ssbuilder);
			Toast.makeText(this, "请填写正确的手机号码！", Toast.LENGTH_LONG)
					.show();
		} else if(!Android_Method.isNumeric(age_str)){
			Toast.makeText(this, "年龄格式有误，请重新填写！", Toast.LENGTH_LONG)
			.show();
		}else {
			accompany_tijiao();
		}
	}

	private void accompany_tijiao() {
		// The progress dialog is shown before the thread starts, so it covers the whole network
		// call. Only the handler dismisses it.
		showCustomDialog();
		new Thread(new RequestThreadAccompany()).start();
	}

	private void showCustomDialog() {
		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
	}

	/**
	 * This Handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there and can safely show toasts and dialogs.
	 */
	Handler accompanyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACCOMPANY_TIJIAO:
				cpd.dismiss();
				// Result codes: "0" means the daily limit of three submissions was reached, "1"
				// means failure (also forced on a parse error) and "2" means success. Any other
				// value only closes the progress dialog.
				if (result_success.equals("0")) {
					Toast.makeText(OrderActivity.this,
							"每日提交不能超过三次！", Toast.LENGTH_SHORT)
							.show();
				}
				if (result_success.equals("1")) {
					Toast.makeText(OrderActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				}
				if (result_success.equals("2")) {
					new AlertDialog.Builder(OrderActivity.this)
							.setMessage("你已提交成功！我们的客服人员会联系你！")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											try {
												clearInfo();
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}

									}).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 转义XML特殊字符
	private static String escapeXml(String s) {
		// Null passes through unchanged; string concatenation then turns it into the text "null".
		if (s == null) {
			return s;
		}
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again. For example, "<" becomes "&lt;" and not "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public void requesthttpAccompany() {
		// The two request bodies differ only in member_id: it is filled when
		// CommonFields.member_mobileID is set and left as an empty element otherwise.
		if(CommonFields.member_mobileID!=null){
			xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><topic><version>1.0</version><charset>UTF-8</charset></topic><detail><user_name>"
					+ escapeXml(name_str)
					+ "</user_name><mobile_num>"
					+ escapeXml(mobile_str)
					+ "</mobile_num><age>"
					+ escapeXml(age_str)
					+ "</age><remark>"
					+ escapeXml(remark_str)
					+ "</remark><type>1</type><is_telephone>0</is_telephone><sex>"
					+ escapeXml(sex_str)
					+ "</sex><versionTag>0</versionTag><member_id>"
					+ escapeXml(CommonFields.member_mobileID)
					+ "</member_id></detail><sign><signcontent>YOUR_SIGN_CONTENT</signcontent></sign></request>";
		}else{
			xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><topic><version>1.0</version><charset>UTF-8</charset></topic><detail><user_name>"
				+ escapeXml(name_str)
				+ "</user_name><mobile_num>"
				+ escapeXml(mobile_str)
				+ "</mobile_num><age>"
				+ escapeXml(age_str)
				+ "</age><remark>"
				+ escapeXml(remark_str)
				+ "</remark><type>1</type><is_telephone>0</is_telephone><sex>"
				+ escapeXml(sex_str)
				+ "</sex><versionTag>0</versionTag><member_id></member_id></detail><sign><signcontent>YOUR_SIGN_CONTENT</signcontent></sign></request>";
		}
		String url_str = "http://crm.example/interface/Mobile_bedOreder_Accompany.aspx";
		// This call blocks on the network and runs only on the worker thread. The response text is
		// parsed twice, once for each XPath-style path.
		request_result = Android_Method.httpClientPost(OrderActivity.this,
				url_str, xml_str, "utf-8");
		try {
			result_success = Android_Method.parseXML(Android_Method.getStringStream(request_result),
					"response/result");
			result_msg = Android_Method.parseXML(Android_Method.getStringStream(request_result),
					"response/errorstr");
		} catch (Exception e) {
			// A parse failure is treated as code "1", so the handler shows the failure toast
			// instead of staying silent.
			result_success = "1";//按提交失败提示
			result_login = "";
			result_msg = "";
		}
	}

	/**
	 * Runs the request off the UI thread, then posts ACCOMPANY_TIJIAO once requesthttpAccompany
	 * returns. The result fields are written before the message is sent.
	 */
	class RequestThreadAccompany implements Runnable {
		public void run() {
			requesthttpAccompany();
			Message message = new Message();
			message.what = ACCOMPANY_TIJIAO;
			accompanyHandler.sendMessage(message);
		}
	}

	/**
	 * Clears the four text inputs after a successful submission. The sex field keeps its last
	 * choice.
	 */
	private void clearInfo() throws InterruptedException {
		real_name.setText("");
		age.setText("");
		mobile_num.setText("");
		remark.setText("");
	}
	/**
	 * The list order sets both the default sex shown in onCreate and the order of items in the
	 * dropdown.
	 */
	public void initData() {
		list = new ArrayList<String>();
		list.add("男");
		list.add("女");
	}
}
