/*
 * Collects a bed-reservation form (name, age, mobile, remark, and a sex picked from a popup list),
 * validates it, and posts it as XML on a worker thread. tijiao reads and checks the fields, then
 * bed_tijiao shows a progress dialog and starts requestThreadBed. That thread calls
 * requesthttpbed, which builds and posts the XML and parses response/result into result_success,
 * then sends BED_TIJIAO to bedHandler. The form text is copied into the *_str fields before the
 * thread starts, so the worker never reads the views.
 */
package com.jaltevex.bcyy;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
public class OrderActivity extends Activity {

	private EditText real_name, age, mobile_num, remark;
	private String name_str, age_str, mobile_str, remark_str;
	protected static final int BED_TIJIAO = 0;
	private CustomProgressDialog cpd;
	private String request_result;
	private String result_success, result_login, result_msg;
	public static String sex_str;
	private ProgressDialog pd;
	private RadioButton radio_man, radio_woman;
	MyspinnerAdapter adapter;
	ArrayList<String> list;
	private Button btn_submit;
	LinearLayout spinnerlayout;
	TextView textView;
	ImageView imageView;
	PopupWindow popupWindow;
	ListView listView;
	LinearLayout layout;

	String xml_str = "";

	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler is tied
	 * to the main looper and handleMessage may touch the dialog and views.
	 */
	Handler bedHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BED_TIJIAO:
				cpd.dismiss();
				// Result codes: "0" means the daily limit of three submissions was reached, "1"
				// means failure (also forced when parsing throws), and "2" means success. Any
				// other value only dismisses the progress dialog.
				if (result_success.equals("0")) {
					Toast.makeText(OrderActivity.this, "每日提交不能超过三次！", Toast.LENGTH_SHORT).show();
				}
				if (result_success.equals("1")) {
					Toast.makeText(OrderActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				if (result_success.equals("2")) {
					// On success the OK button clears the text fields; the try/catch is needed
					// only because clearInfo declares InterruptedException.
					new AlertDialog.Builder(OrderActivity.this).setMessage("你已提交成功！我们的客服人员会联系你！").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = OrderActivity.this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(R.layout.activity_bcyy_dypz_order);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linnerListwp1);
		((TextView) findViewById(R.id.textView1)).setText("病床预约-登记");
		real_name = (EditText) findViewById(R.id.editText_name);
		age = (EditText) findViewById(R.id.editText_age);
		mobile_num = (EditText) findViewById(R.id.editText_mobile);
		remark = (EditText) findViewById(R.id.editText_desc);

		// Must run before the adapter is built, because the adapter is given list; the sex label
		// then starts at item 0, "男".
		initData();
		adapter = new MyspinnerAdapter(OrderActivity.this, list);

		textView = (TextView) findViewById(R.id.textView_sex);
		textView.setText((String) adapter.getItem(0));
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid);
		imageView = (ImageView) findViewById(R.id.imageView1);

		ExitAppliation.getInstance().addActivity(this);
	}

	public void showWindow(final View anchor, final TextView txt) {
		// A new popup and list are built on every open, with the width copied from spinnerlayout's
		// current measured width.
		layout = (LinearLayout) LayoutInflater.from(OrderActivity.this).inflate(R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(anchor);
		popupWindow.setWidth(spinnerlayout.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable must be set so that outside touches and the back key can dismiss
		// the popup; setFocusable lets the popup take the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(anchor, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the single-item background, undoing the switch to preference_first_item
				// made in clickImg.
				spinnerlayout.setBackgroundResource(R.drawable.preference_single_item);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen entry is written into txt, which tijiao later reads as sex_str.
				txt.setText(list.get(position));
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_bed_order, menu);
		return true;
	}

	public void title_back(View v) {
		OrderActivity.this.finish();
	}

	/**
	 * tijiao overwrites sex_str from the popup's textView before sending, so the value sent comes
	 * from the popup choice.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (radio_man.getId() == checkedId) {
			sex_str = "男";
		} else if (radio_woman.getId() == checkedId) {
			sex_str = "女";
		}
	}

	public void clickImg(View v) {
		// The background changes only when there are entries to show; with the two entries from
		// initData it always changes.
		if (list.size() > 0) {
			spinnerlayout.setBackgroundResource(R.drawable.preference_first_item);
		}
		showWindow(spinnerlayout, textView);
	}

	public void tijiao(View v) {
		name_str = real_name.getText().toString().trim();
		age_str = age.getText().toString().trim();
		mobile_str = mobile_num.getText().toString().trim();
		remark_str = remark.getText().toString().trim();
		sex_str = textView.getText().toString().trim();
		// All five values must be non-empty after trimming. Next comes the mobile check and then
		// the age check, so only the first failing check is reported.
		if (name_str.length() != 0 && age_str.length() != 0 && mobile_str.length() != 0 && remark_str.length() != 0 && sex_str.length() != 0) {
			if (!Android_Method.isMobileNO(mobile_str)) {
				SpannableStringBuilder ssbuilder = Android_Method.GetStringBuilder(Color.RED, "请填写正确的手机号码！");
				// setError shows the red message on the mobile field itself, in addition to the
				// toast.
				mobile_num.setError(ssbuilder);
				Toast.makeText(OrderActivity.this, "请填写正确的手机号码！", Toast.LENGTH_LONG).show();
			} else if (!Android_Method.isNumeric(age_str)) {
				Toast.makeText(OrderActivity.this, "年龄格式有误，请重新填写！", Toast.LENGTH_LONG).show();
			} else {
				bed_tijiao();
			}
		} else {
			Toast.makeText(OrderActivity.this, "资料不能为空，谢谢合作。", Toast.LENGTH_SHORT).show();
		}
	}

	private void bed_tijiao() {
		showCustomDialog();
		// The network call runs off the UI thread; its result reaches the screen only through
		// bedHandler.
		new Thread(new requestThreadBed()).start();
	}

	private void showCustomDialog() {
		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
	}

	// Sends the request off the UI thread, then notifies bedHandler
	class requestThreadBed implements Runnable {
		@Override
		public void run() {
			requesthttpbed();
			Message message = new Message();
			message.what = BED_TIJIAO;
			bedHandler.sendMessage(message);
		}
	}

	public void requesthttpbed() {
		// The two branches differ only in member_id, which is either CommonFields.member_mobileID
		// or empty. name and remark are escaped with TextUtils.htmlEncode, mobile and age go in as
		// validated text, and sex is an entry from list.
		if (CommonFields.member_mobileID != null) {
			xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request><topic><version>1.0</version>"
					+ "<charset>UTF-8</charset></topic><detail><user_name>" + TextUtils.htmlEncode(name_str)
					+ "</user_name><mobile_num>" + mobile_str + "</mobile_num><age>" + age_str
					+ "</age><remark>" + TextUtils.htmlEncode(remark_str) + "</remark><type>" + "0"
					+ "</type><is_telephone>" + "0"
					+ "</is_telephone><sex>" + sex_str + "</sex><versionTag>"
					+ "0" + "</versionTag><member_id>" + CommonFields.member_mobileID
					+ "</member_id></detail>"
					+ "<sign><signcontent>SIGN_CONTENT_PLACEHOLDER</signcontent></sign></request>";
		} else {
			xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request><topic><version>1.0</version>"
					+ "<charset>UTF-8</charset></topic><detail><user_name>" + TextUtils.htmlEncode(name_str)
					+ "</user_name><mobile_num>" + mobile_str + "</mobile_num><age>" + age_str
					+ "</age><remark>" + TextUtils.htmlEncode(remark_str) + "</remark><type>" + "0"
					+ "</type><is_telephone>" + "0"
					+ "</is_telephone><sex>" + sex_str + "</sex><versionTag>"
					+ "0" + "</versionTag><member_id>" + "" + "</member_id></detail>"
					+ "<sign><signcontent>SIGN_CONTENT_PLACEHOLDER</signcontent></sign></request>";
		}
		String url_str = "http://crm.example/interface/Mobile_bedOreder_Accompany.aspx";
		// Posts the XML as UTF-8 and keeps the raw response text for parsing.
		request_result = Android_Method.httpClientPost(OrderActivity.this, url_str, xml_str, "utf-8");
		try {
			// getStringStream is called anew for each parse, so each XPath-like lookup reads its
			// own stream over the same response.
			result_success = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/result");
			result_msg = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/errorstr");
		} catch (Exception e) {
			// Any parse or stream exception maps to "1", so the handler shows the failure toast
			// and never reads an unset result.
			result_success = "1";//按提交失败提示
			result_login = "";
			result_msg = "";
		}
	}

	/**
	 * Only the four text fields are cleared; the sex selection keeps its last value.
	 */
	private void clearInfo() throws InterruptedException {
		real_name.setText("");
		age.setText("");
		mobile_num.setText("");
		remark.setText("");
	}

	/**
	 * The entries shown by the sex popup, in display order.
	 */
	public void initData() {
		list = new ArrayList<String>();
		list.add("男");
		list.add("女");
	}
}
