/*
 * Login screen: it builds the layout, fills phone and password from saved user data or from a
 * bundle passed in by registration, starts a version check and may post an ongoing step-counting
 * notification. Network calls run on plain threads (requestThread for login, requestThread1 for
 * the version check, requestThread2 for exit). Each thread writes its results into instance fields
 * and then sends a message to myHandler, which reads those fields on the UI thread, dismisses the
 * shared progress dialog cpd and acts on the result. A successful login registers a JPush alias,
 * copies member data into CommonFields statics, opens DYYX_MAIN and finishes. onDestroy clears the
 * shared CommonFields collections.
 */
package com.jaltevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.hyzc.Regist1Activity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.util.UpdateManager;
import com.jaltevex.walk5000.WalkActivity;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class JALTEVEX extends Activity {

	private EditText card_number;
	private EditText phone_number;
	private EditText pwd;
	private CheckBox cbRememberPwd;
	private TextView forgetPwd;

	// Static flag checked in onCreate; when true it is reset to false and the activity finishes,
	// but the rest of onCreate still runs.
	public static Boolean exitFlag = false; 

	private String pwd_v;
	private String result_login;
	private String result_name;
	private String result_msg;
	private ProgressDialog pd;
	private String cardnumber;
	private String phonenumber;
	private String password;

	// Message codes for myHandler: 0 for a finished version check, 1 for exit and 0x101 (257) for
	// a finished login. They must stay distinct so the switch can tell them apart.
	protected static final int GUIUPDATEIDENTIFIER1 = 0;
	protected static final int GUIEXITIDENTIFIER1 = 1;
	protected static final int GUILOGINIDENTIFIER = 0x101;
	private String lastVersion;// 最新的版本号
	private UpdateManager mUpdateManager; // 新版本下载
	private String downLoadURL;// 新版本下载路径
	// Raw response of whichever request ran last, since the login thread and the version thread
	// both write it; handler cases compare it with "timeout".
	private String request_result;
	public static String rememberLoginFlag;
	public static Boolean netWorkStatus;
	// notification
	private NotificationManager mNM;

	private GridView gridView = null;// 首页菜单
	private Integer[] itemImages = new Integer[] {};
	private String[] itemText = new String[] {};
	// Progress dialog shared by login and version check; Post and checkNewVersion each replace it,
	// and handler cases 0 and 0x101 dismiss the current one.
	private CustomProgressDialog cpd;
	// Holds the last response code the JPush alias callback reported.
	private int jpush_setAliasTag;
	String member_id;
	String member_type;
	private String func_name;
	private String func_img;

	// Created while the activity is constructed on the main thread, so handleMessage runs on the
	// UI thread. It reads fields that worker threads set before sending their message.
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIUPDATEIDENTIFIER1: {
				cpd.dismiss();
				String versionStr = "";
				String lastVersionStr = lastVersion;
				try {
					versionStr = getVersionName();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// Nothing is shown when the request timed out or lastVersion is empty, which is
				// also what requesthttp leaves after a parse failure.
				if ("timeout".equals(request_result) || "".equals(lastVersionStr)) {
				} else {
					// Plain string comparison, so any difference prompts an update: installed
					// "2.1" against server "2.0" still shows the dialog.
					if (!versionStr.equals(lastVersionStr)) {
						showUpdataDialog(lastVersionStr);
						
					} else {
						// The check date is stored only when the versions match; showUpdataDialog
						// stores it in the other case.
						Android_Method.SaveUserDate("checkDate",
								Android_Method.GetSysDate(5, 1));
						Log.i("Version-->", "已是最新!");
					}
				}
				break;
			}
			case GUIEXITIDENTIFIER1: {
				// 退出
				Android_Method.showExitDialog(JALTEVEX.this, "exit");
				break;
			}

			case GUILOGINIDENTIFIER: {
				cpd.dismiss();
				// A "0" loginresult means the server rejected the login, and its errorstr text is
				// shown.
				if ("0".equals(result_login)) {
					Toast.makeText(JALTEVEX.this, result_msg,
							Toast.LENGTH_LONG).show();
				} else if ("timeout".equals(request_result)) {
				} else {
					// Only "1" counts as success; any other value, including the empty string set
					// when parsing fails, shows the timeout text.
					if ("1".equals(result_login)) {
						// 绑定极光
						if (member_id != null && !member_id.equals("")) {
							JPushInterface.setAlias(JALTEVEX.this, member_id,
									tagAliasCallback);
						}
						Intent intent = new Intent();
						intent.setClass(JALTEVEX.this, DYYX_MAIN.class);
						intent.putExtra("phone_number", phone_number.getText()
								.toString().trim());
						intent.putExtra("pwd", pwd.getText().toString().trim());
						intent.putExtra("name", result_name);
						intent.putExtra("func_name", func_name);
						intent.putExtra("func_img", func_img);
						
						// These statics are how later screens learn who is logged in; onResume
						// resets member_type and member_mobile when this screen returns.
						CommonFields.member_mobileID = member_id;
						CommonFields.member_mobile = phonenumber;
						CommonFields.member_type = member_type;
						
						startActivity(intent);
						// Finishing removes the login screen, so Back from the main screen does
						// not return here.
						JALTEVEX.this.finish();
					} else {
						Toast.makeText(JALTEVEX.this, Android_Method.timeOutStr,
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取极光状态 成功失败
	 */
	TagAliasCallback tagAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			// Every result code is recorded. On code 6002 the same alias is requested again with
			// this same callback, so retries repeat until a different code arrives.
			jpush_setAliasTag = responseCode;
			if (responseCode == 6002) {
				JPushInterface.setAlias(JALTEVEX.this, alias,
						tagAliasCallback);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Shared caches in CommonFields are emptied before super.onDestroy, so a later session
		// starts with empty lists and maps.
		CommonFields.al_jyzx_depart_grid.clear();
		CommonFields.areaItems_dept1.getItems().clear();
		CommonFields.areaItems_deptMap.clear();
		CommonFields.areaItems_docMap.clear();
		CommonFields.areaItems_guanzhu.getItems().clear();
		CommonFields.areaItems_paiming.getItems().clear();
		CommonFields.areaItems_hosMap.clear();
		CommonFields.areaItems_All.getItems().clear();

		CommonFields.areaItems_youhuiMap.clear();
		CommonFields.theHashMapyouhui_pic.clear();
		CommonFields.biaoshi_map.clear();
		CommonFields.area_youhui.getItems().clear();

		CommonFields.bindCardNum_All.getItems().clear();

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 结束整个程序
		if (exitFlag) {
			exitFlag = false;
			JALTEVEX.this.finish();
		}

		init();
		// 自动更新检查
		autoCheckNewVersion();
		// 显示计步通知
		if(!CommonFields.mIsRunning){
			mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			showNotification();
		}
		
		/**
		 * 单例模式
		 */
		ExitAppliation.getInstance().addActivity(this);
	}

	private void init() 
	{
		// Android requires window features to be requested before setContentView; calling this
		// afterwards throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_dyyx__member);

		// The custom title layout can be applied only after the feature was requested and the
		// content view set.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title1);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.loginRoot);
		Android_Method.AutoBackground(this, layout, R.drawable.bkcolor,R.drawable.bkcolor);

		phone_number = (EditText) findViewById(R.id.phone);
		pwd = (EditText) findViewById(R.id.pwd);

		forgetPwd = (TextView) findViewById(R.id.textView_forgetPwd);
		// The EditText fields must be looked up first, because initLoginComponent writes into
		// them.
		initLoginComponent();
		
		// Resets the shared search state to hospital search with no text each time the login
		// screen is built.
		CommonFields.searchType = "hos";
		CommonFields.searchText = "";
		setLinkTextView();
		
		/**
		 * 过去未来预约通知
		 */
		CommonFields.notificationJump = 0;
		
		
	}

	/**
	 * 设置超链接文本
	 */
	private void setLinkTextView() {
		// The link is made clickable through the spans below; the TextView itself is not set
		// clickable.
		forgetPwd.setClickable(false);//点击是否有效果，false无效，true有见效果
		String htmlLinkText = "<font color='#6b6b6b'> <a href=\"跳转到找回密码页\"> 忘记密码  </a></font> ";//html转义字符
		forgetPwd.setText(Html.fromHtml(htmlLinkText)); 
		forgetPwd.setMovementMethod(LinkMovementMethod.getInstance());
		// 原始文缓存
		CharSequence text = forgetPwd.getText();
		// Html.fromHtml gives a Spanned with a URLSpan for the anchor. Each URLSpan is swapped for
		// a MyURLSpan over the same range, so a tap opens the recovery screen instead of treating
		// the href as a URL.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) forgetPwd.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); // 此处第3个参数要设为URLSpan.class
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans also drops the font color span; MyURLSpan.updateDrawState supplies the
			// color instead.
			style.clearSpans();// 去掉原来的链接设置
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			forgetPwd.setText(style);
		}
	}
	
	//实现点击事件接口
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// RGB 107,107,107 is 0x6b each, the same #6b6b6b as the HTML font tag, so the link
			// looks the same after the spans are replaced.
			ds.setColor(Color.argb(255, 107, 107, 107));
			ds.setUnderlineText(false);//超链接无下划线
		}

		@Override
		public void onClick(View widget) {
			widget.setBackgroundColor(Color.parseColor("#00000000"));//防止点击超链接后本身也加下划线
			// The password field is cleared before the password recovery screen opens.
			pwd.setText("");
			Intent intent = new Intent(JALTEVEX.this, GetPwdActivity.class);
			startActivity(intent);
		}
	}
	
	private void initLoginComponent() {

		// Saved values are loaded first; a bundle from registration then overwrites them with the
		// newly registered phone and password.
		initCbRememberPwd();

		// 若从注册页面传递过来数值，则登陆框数值自动填写（自动登陆）
		Bundle bundle = getIntent().getBundleExtra("theBundle");//若从注册页面成功注册后
		if (bundle != null) {

			cardnumber = bundle.getString("cardnumber");
			phonenumber = bundle.getString("phonenumber");
			password = bundle.getString("pwd");
			phone_number.setText(phonenumber);
			pwd.setText(password);

		}
	}

	private void initGridView() {

		// 表标题图片
		itemImages = new Integer[] { R.drawable.login_yygh,
				R.drawable.login_jkgl, R.drawable.login_ychz, R.drawable.login_dyjj,
				R.drawable.login_dyzs, R.drawable.login_lxwm };

		// 表标题文字
		itemText = new String[] { "预约挂号", "健康管理", "远程会诊", "导医简介", "导医招商",
				"联系我们" };

		ArrayList<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemImages.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", itemImages[i]);
			map.put("itemText", itemText[i]);
			lst.add(map);
		}

		SimpleAdapter adpter = new SimpleAdapter(this, lst,
				R.layout.main_item, new String[] { "itemImage", "itemText" },
				new int[] { R.id.imageView_ItemImage, R.id.textView_ItemText });
		gridView.setAdapter(adpter);

		gridView.setOnItemClickListener(new gridViewOnClickListener());
	}

	public void title_update(View v) {
		checkNewVersion();
	}

	public void title_exit(View v) {
		exit_event();
	}

	private void initCbRememberPwd() {

		// Android_Method gets this context before any saved user data is read.
		Android_Method.setContext(this);

		phone_number.setText(Android_Method.LoadUserDate("phone_number"));
		pwd.setText(Android_Method.LoadUserDate("pwd"));

	}

	public void setRememberLogin() {
	}

	public void clear_card(View view) {
		card_number.setText("");
	}

	public void clear_pwd(View view) {
		pwd.setText("");
	}

	// Validation checks each field on its own: if both are empty, both fields show an error mark
	// and two toasts appear. The request starts only when both are non-empty.
	public void Post(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		phonenumber = phone_number.getText().toString().trim();
		pwd_v = pwd.getText().toString().trim();

		if ("".equals(phonenumber) || "".equals(pwd_v)) {

			if ("".equals(phonenumber)) {
				SpannableStringBuilder ssbuilder = Android_Method
						.GetStringBuilder(Color.RED, "手机号码不能为空！");
				phone_number.setError(ssbuilder);
				Toast.makeText(JALTEVEX.this, "手机号码不能为空！", Toast.LENGTH_LONG)
						.show();
			}
			if ("".equals(pwd_v)) {
				SpannableStringBuilder ssbuilder = Android_Method
						.GetStringBuilder(Color.RED, "密码不能为空！");
				pwd.setError(ssbuilder);
				Toast.makeText(JALTEVEX.this, "密码不能为空！", Toast.LENGTH_LONG)
						.show();
			}
		} else {

			setRememberLogin();

			cpd = CustomProgressDialog.createDialog(JALTEVEX.this);
			cpd.show();
			// The login request runs off the UI thread; requestThread reports back through
			// myHandler with code 0x101.
			new Thread(new requestThread()).start();
		}
	}

	@SuppressLint("HandlerLeak")
	class requestThread implements Runnable {
		public void run() {
			requesthttp_checkLogin();
			Log.i("http", request_result);
			Message message = new Message();
			message.what = GUILOGINIDENTIFIER;
			myHandler.sendMessage(message);
		}
	}

	private void saveLoginData(String flag) {

		Android_Method.setContext(this);
		Android_Method.SaveUserDate("rememberLogin", flag);

	}

	// Confirm opens the wireless settings and finishes this screen; Cancel only closes the dialog.
	private void connectNetWork_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的手机未连接网络，现在进行设置？");
		builder.setTitle("手机连网提醒");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
						JALTEVEX.this.finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void requesthttp_checkLogin() {
		String wsURL = "http://crm.member-service.example/interface/Mobile_Member_Login_Check_new.aspx";

		// 用户输入需转义后再拼入XML
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request>"
				+ "<phonenumber>"
				+ TextUtils.htmlEncode(phonenumber)
				+ "</phonenumber>" + "<pwd>" + TextUtils.htmlEncode(pwd_v)
				+ "</pwd>"
				+ "<tag>0</tag>"
				+ "</request>";
		request_result = Android_Method.httpClientPost(this, wsURL, xml_str,
				"utf-8");
		// Each parseXML call gets its own stream from getStringStream. If any parse throws, the
		// name, result, message and function fields are set to empty strings, which the handler
		// shows as the timeout toast.
		try {
			result_login = Android_Method.parseXML(Android_Method
					.getStringStream(request_result), "response/loginresult");
			result_name = Android_Method.parseXML(Android_Method
					.getStringStream(request_result), "response/name");
			member_type = Android_Method.parseXML(Android_Method
					.getStringStream(request_result), "response/member_type");
			member_id = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/member_id");
			result_msg = Android_Method.parseXML(Android_Method
					.getStringStream(request_result), "response/errorstr");
			func_name = Android_Method.parseXML(Android_Method
					.getStringStream(request_result), "response/func_name");
			func_img = Android_Method.parseXML(Android_Method
					.getStringStream(request_result), "response/func_img");
		} catch (Exception e) {
			result_name = "";
			result_login = "";
			result_msg = "";
			func_name = "";
			func_img = "";
		}

	}

	/************** menu **************/

	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1 to 3 are the values onOptionsItemSelected switches on.
		menu.add(0, 1, 1, "在线升级");
		menu.add(0, 2, 2, "关于");
		menu.add(0, 3, 3, "退出");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			checkNewVersion();
			break;
		case 2:
			showAboutDialog();
			break;
		case 3:
			JALTEVEX.this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first Back event (repeat count 0) starts the exit flow, and returning true
		// consumes it so the activity is not closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exit_event();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void exit_event() {
		// The exit dialog is shown through myHandler with code 1, like the other results.
		new Thread(new requestThread2()).start();
	}

	@SuppressLint("HandlerLeak")
	class requestThread2 implements Runnable {
		public void run() {
			Message message = new Message();
			message.what = GUIEXITIDENTIFIER1;
			myHandler.sendMessage(message);
		}
	}

	// The check date is saved when the dialog is built, whichever button is pressed. Confirm hands
	// downLoadURL from the last version check to a new UpdateManager.
	protected void showUpdataDialog(String version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本升级");
		builder.setMessage("现已检测到新版本号为" + version + "，请及时升级！");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				mUpdateManager = new UpdateManager(JALTEVEX.this);
				mUpdateManager.checkUpdateInfo(downLoadURL);
				
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
		{
			// 更新检测时间
			Android_Method.setContext(this);
			Android_Method.SaveUserDate("checkDate", Android_Method
					.GetSysDate(5, 1));
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showAboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String about_message = "";

		about_message = getMobileInfo(about_message);
		builder.setTitle("关于");
		builder.setMessage(about_message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();

	}

	private String getMobileInfo(String about_message) {

		try {
			// If getVersionName throws, the catch leaves about_message as it was passed in, an
			// empty string from showAboutDialog.
			about_message = "版本名称：全国版" + "\n版本号: " + getVersionName()
					+ "\n手机型号: " + android.os.Build.MODEL + "\n手机版本: "
					+ android.os.Build.VERSION.RELEASE + "\n手机屏幕密度: "
					+ Android_Method.getdisplay(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return about_message;
	}

	protected void checkNewVersion() {
		cpd = CustomProgressDialog.createDialog(JALTEVEX.this);
		cpd.show();
		new Thread(new requestThread1()).start();
	}

	// Returns the versionName from the installed package's PackageInfo; flags 0 request no extra
	// data.
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	@SuppressLint("HandlerLeak")
	class requestThread1 implements Runnable {
		public void run() {
			requesthttp();
			Message message = new Message();
			message.what = GUIUPDATEIDENTIFIER1;
			myHandler.sendMessage(message);

		}
	}

	// Clears request_result and posts a request with client_type 1, then parses client_version and
	// file_url. On a parse exception both are set to empty, and the handler then shows no prompt.
	public void requesthttp() {
		request_result = "";

		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request>" + "<detail>" + "<client_type>1</client_type>"
				+ "</detail>" + "</request>";
		String wsURL = "http://crm.member-service.example/interface/mobile_update.aspx";
		request_result = Android_Method.httpClientPost(this, wsURL, xml_str,
				"utf-8");
		try {
			lastVersion = Android_Method.parseXML(USERINFO_JALTEVEX
					.getStringStream(request_result), "response/client_version");
			downLoadURL = Android_Method.parseXML(Android_Method
					.getStringStream(request_result), "response/file_url");

		} catch (Exception e) {
			lastVersion = "";
			downLoadURL = "";
		}
	}

	class gridViewOnClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Copies the card number and password into Android_Method statics and sets its
		 * rememberLoginFlag to "Y" or "N" from the checkbox.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent();

			Bundle theBundle = new Bundle();
			theBundle.putString("cardnumber", card_number.getText()
					.toString());
			theBundle.putString("pwd", pwd.getText().toString());

			Android_Method.cardnumber = card_number.getText().toString();
			Android_Method.pwd = pwd.getText().toString();

			if (cbRememberPwd.isChecked() == true) {
				Android_Method.rememberLoginFlag = "Y";
			} else {
				Android_Method.rememberLoginFlag = "N";
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	/**
	 * 自动更新检查
	 */
	private void autoCheckNewVersion() {
		// Runs the version check on every onCreate.
		String checkDate = Android_Method.LoadUserDate("checkDate");
		String systemDate = Android_Method.GetSysDate(0, 0);
		checkNewVersion();
	}

	
	public void Regist_page(View v)
	{
		Intent intent = new Intent();	  
		intent.setClass(JALTEVEX.this, Regist1Activity.class);
		startActivity(intent);

	}
	// Opens the main screen as member type "1" with no member mobile, without a login request.
	public void Test_page(View v)
	{
		CommonFields.member_type ="1";
		CommonFields.member_mobile = null;
		Intent intent = new Intent();	  
		intent.setClass(JALTEVEX.this, DYYX_MAIN.class);
		startActivity(intent);
	}
	
	
	// Each time this screen comes to the front the shared member type goes back to "1" and the
	// mobile is cleared; a successful login sets them again.
	@Override
	protected void onResume() {
		CommonFields.member_type ="1";
		CommonFields.member_mobile = null;
		super.onResume();
	}
	
	private void showNotification() {
		CharSequence text = getText(R.string.app_name);
		Notification notification = new Notification(R.drawable.walk_notification,
				null, System.currentTimeMillis());
		// NO_CLEAR together with ONGOING_EVENT keeps the notification in place when the user
		// clears notifications.
		notification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;
		Intent pedometerIntent = new Intent();  //计步界面
		pedometerIntent.setComponent(new ComponentName(this, WalkActivity.class));
		// CLEAR_TOP reuses a WalkActivity already in the task and drops the activities above it,
		// instead of stacking a new copy.
		pedometerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				pedometerIntent, 0);
		notification.setLatestEventInfo(this, text,
				"掌上导医正在为您计步", contentIntent);
		// The app_name string resource id serves as the notification id, so posting again replaces
		// the existing notification instead of adding another.
		mNM.notify(R.string.app_name, notification);
	}
}
