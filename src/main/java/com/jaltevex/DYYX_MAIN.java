/*
 * Main menu screen: a grid of function tiles whose contents depend on CommonFields.member_type,
 * with taps routed to other screens by tile label. It also saves login fields on every pause. The
 * back key needs a double press, and the second press stops the walk service and exits the app. A
 * version check runs the HTTP request on a worker thread, then hands back to the UI-thread
 * handler, which compares versions and may offer a download.
 */
package com.jaltevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jaltevex.bcyy.GuideActivity;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.gzyy.AttentionHospitalActivity;
import com.jaltevex.hyzx.MemberCenterActivity;
import com.jaltevex.jkzx.HealthNewsListActivity;
import com.jaltevex.jyzx.DepartGridActivity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.util.UpdateManager;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class DYYX_MAIN extends Activity {
	/**
	 * Message code the worker thread sends when the version request ends; handled by the first
	 * case in myHandler.
	 */
	private static final int GUIUPDATEIDENTIFIER1 = 1;

	private UpdateManager mUpdateManager;
	private CustomProgressDialog cpd;
	private String lastVersion;
	private String downLoadURL;
	private String request_result;
	private GridView gridView = null;
	private String phone_number;
	private String u_name;
	private String pwd, func_name, func_img;
	/**
	 * Starts at 0, so the first back press always gives a gap far above 800 ms and only shows the
	 * hint toast.
	 */
	private long mExitTime;// 监听点击返回键的时间

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Runs on every pause, not only at exit, so the saved values track the latest fields.
		saveUserDate();
		Android_Method.setFirstStartFlag(false);
		super.onPause();
	}

	/**
	 * 程序退出保存用户信息
	 */
	private void saveUserDate() {
		Android_Method.setContext(this);
		// Each field is stored under a key of its own name; for member types other than 2 or 3
		// these fields were never set and are saved as null.
		Android_Method.SaveUserDate("phone_number", phone_number);
		Android_Method.SaveUserDate("pwd", pwd);
		Android_Method.SaveUserDate("u_name", u_name);
		Android_Method.SaveUserDate("func_name", func_name);
		Android_Method.SaveUserDate("func_img", func_img);

	}

	/**
	 * Parallel to iconTextGroup: entry i of both arrays forms one tile, and both hold eight
	 * entries, so adding, removing or reordering a tile must change both arrays.
	 */
	int[] iconGroup = { R.drawable.btn_mfyh_selected,
			R.drawable.btn_dypz_selected, R.drawable.btn_bcyy_selected,
			R.drawable.btn_jyzx_selected, R.drawable.btn_hyzj_selected,
			R.drawable.btn_gzyy_selected, R.drawable.btn_jkzx_selected,
			R.drawable.btn_map_location_selected,

	};

	String[] iconTextGroup = { "预约挂号", "导医陪诊", "病床预约", "就医咨询", "会员中心",
			"关注医院", "健康资讯", "导医地图" };
	
	/**
	 * Seven-tile set for member type 1: it drops 会员中心 and 关注医院, and adds 电话咨询 at index 4 with its
	 * own icon; it must stay index-aligned with iconTextGroup1.
	 */
	int[] iconGroup1 = { R.drawable.btn_mfyh_selected,
			R.drawable.btn_dypz_selected, R.drawable.btn_bcyy_selected,
			R.drawable.btn_jyzx_selected, R.drawable.btn_hjzx_selected,
			R.drawable.btn_jkzx_selected, R.drawable.btn_map_location_selected, };

	String[] iconTextGroup1 = { "预约挂号", "导医陪诊", "病床预约",  "就医咨询","电话咨询",  
			"健康资讯", "导医地图" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dyyx_main);
		// 设置背景
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainRoot);
		Android_Method.AutoBackground(this, layout, R.drawable.bkcolor,
				R.drawable.bkcolor);
		gridView = (GridView) findViewById(R.id.gridView);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		// Only these member types read login extras, so for them the starting intent must carry a
		// bundle; key "name" fills u_name.
		if (CommonFields.member_type.equals("2")||CommonFields.member_type.equals("3")) {
			phone_number = bundle.getString("phone_number");
			pwd = bundle.getString("pwd");
			u_name = bundle.getString("name");
			func_name = bundle.getString("func_name");
			func_img = bundle.getString("func_img");
		}
		// 用SimpleAdapter加载数据到grid上面
		SimpleAdapter saImageItems = initSimpleAdapter();
		// 添加Item到网格中
		gridView.setAdapter(saImageItems);

		// 添加点击事件
		gridView.setOnItemClickListener(new gridViewOnClickListener());

		ExitAppliation.getInstance().addActivity(this);

	}

	/**
	 * Builds one map per tile with keys ItemImage and ItemText, bound to the image and text views
	 * of main_item. Type "1" gets the seven-tile set, and any other value gets the eight-tile set.
	 */
	private SimpleAdapter initSimpleAdapter() {
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		if (CommonFields.member_type.equals("1")) {
			for (int i = 0; i < iconGroup1.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", iconGroup1[i]);// 添加图像资源的ID
				map.put("ItemText", iconTextGroup1[i]);// 按序号做ItemText
				list.add(map);
			}
		} else {
			for (int i = 0; i < iconGroup.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", iconGroup[i]);// 添加图像资源的ID
				map.put("ItemText", iconTextGroup[i]);// 按序号做ItemText
				list.add(map);
			}
		}

		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				list,// 数据来源
				R.layout.main_item,// item的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },
				// ImageItem的XML文件里面的一个ImageView,一个TextView ID
				new int[] { R.id.imageView_ItemImage, R.id.textView_ItemText });

		return saImageItems;

	}

	// 当GridView中的元素被按下的时候会触发该方法
	// 参数1：代表的GridView控件本身
	// 参数2：当前按下的view视图对象（Layout视图）
	// 参数3：当前按下的视图在GridView中的索引
	// 参数4：当前按下的行在GridView中的索引
	class gridViewOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 拿到GridView对象的Adapter
			Adapter adapter = parent.getAdapter();
			// 通过适配器拿到数据源对应索引的map
			Map ItemText = (Map) adapter.getItem(position);
			// Dispatch goes by label, not position, so one listener serves both tile sets.
			// Position 4 is 电话咨询 for type 1 but 会员中心 otherwise, and renaming a label in the arrays
			// means changing the matching string below.
			String fun = (String) ItemText.get("ItemText");

			if (fun.equals("病床预约")) {
				Intent intent = new Intent(DYYX_MAIN.this, GuideActivity.class);
				startActivity(intent);
			}
			if (fun.equals("预约挂号")) {
				Intent intent = new Intent(DYYX_MAIN.this,
						com.jaltevex.mfyh.GuideActivity.class);
				startActivity(intent);
			}
			if (fun.equals("导医陪诊")) {
				Intent intent = new Intent(DYYX_MAIN.this,
						com.jaltevex.dypz.GuideActivity.class);
				startActivity(intent);
			}
			if (fun.equals("会员中心")) {
				Intent intent = new Intent(DYYX_MAIN.this,
						MemberCenterActivity.class);
				// Only the member center receives the phone number taken from the login extras.
				intent.putExtra("phone_number", phone_number);
				startActivity(intent);
			}
			if (fun.equals("就医咨询")) {
				Intent intent = new Intent(DYYX_MAIN.this,
						DepartGridActivity.class);
				startActivity(intent);
			}
			if (fun.equals("导医地图")) {
				Intent intent = new Intent(DYYX_MAIN.this,
						LocationOverlay.class);
				startActivity(intent);
			}
			if (fun.equals("电话咨询")) {
				// Opens a dialer through jumpPhone instead of starting an activity.
				Android_Method.jumpPhone(DYYX_MAIN.this, "4006-000000");
			}
			if (fun.equals("关注医院")) {
				Intent intent = new Intent(DYYX_MAIN.this,
						AttentionHospitalActivity.class);
				startActivity(intent);
			}
			if (fun.equals("健康资讯")) {
				Intent intent = new Intent(DYYX_MAIN.this,
						HealthNewsListActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 1 is the one onOptionsItemSelected acts on.
		menu.add(0, 1, 1, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Returns to JALTEVEX and finishes this screen; the call to super below still runs
		// afterwards.
		case 1:

			Intent intent = new Intent();
			intent.setClass(this, JALTEVEX.class);
			startActivity(intent);
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 版本比较
	 * 
	 * @param v
	 */
	public void title_update(View v) {
		checkNewVersion();
	}

	public void title_back(View v) {
		// Sets the shared jump flag to 1 before navigating back to JALTEVEX.
		CommonFields.notificationJump = 1;
		Android_Method.backToActivity(DYYX_MAIN.this, JALTEVEX.class);
	}

	/**
	 * 按返回键时，连按两次，程序退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// With a first press at t=10000 ms, a second press at 10500 gives 500 ≤ 800 and exits.
			// A press at 10900 gives 900 > 800, so the hint shows again and the timer restarts.
			if ((System.currentTimeMillis() - mExitTime) > 800) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Exit order: stop the walk service by broadcast, save the step count as a string
				// under todayStep, cancel the notification whose id is R.string.app_name, clear
				// mIsRunning, then finish all registered activities.
				Android_Method.sendSpecBroadCast(DYYX_MAIN.this,
						"stopWalkService");
				//把历史步数保存到本地
				Android_Method.SaveUserDate("todayStep",String.valueOf(CommonFields.mStepValue));
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(R.string.app_name);
				CommonFields.mIsRunning = false;
				ExitAppliation.getInstance().exit();
			}
			// Consuming the back key keeps the default finish() from closing only this screen.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 检测屏幕的方向：纵向或横向
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏， 在此处添加额外的处理代码
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏， 在此处添加额外的处理代码
		}
	}

	/**
	 * Created as a field during construction, which runs on the main thread, so handleMessage runs
	 * there. That lets it dismiss cpd and show toasts after the worker thread finishes.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIUPDATEIDENTIFIER1:
				String nowVersion = "";
				// lastVersion was written by requesthttp on the worker thread before the message
				// was sent.
				String serviceVersion = lastVersion;
				try {
					nowVersion = getVersionName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 关闭进度条
				cpd.dismiss();
				// Compares nothing after a "timeout" result or an empty server version, which the
				// parse-failure path produces. Otherwise it uses plain string equality: installed
				// "1.2" against server "1.2" gives the toast, and any difference, even an older
				// server version, opens the dialog.
				if (!"timeout".equals(request_result) && !"".equals(serviceVersion)) {
					if (nowVersion.equals(serviceVersion)) {
						Toast.makeText(DYYX_MAIN.this, "已经是最新版本，无需升级",
								Toast.LENGTH_SHORT).show();
					} else {
						showUpdataDialog(serviceVersion);
					}
				}
				break;
			// Shows a centred welcome toast that includes u_name.
			case 257:
				Toast toast1 = Toast.makeText(getApplicationContext(), "您好："
						+ u_name + "，欢迎登录手机导医网", Toast.LENGTH_SHORT);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Blocking HTTP work kept off the UI thread; it always posts the result message, even after a
	 * failed parse.
	 */
	class requestThread1 implements Runnable {
		public void run() {
			requesthttp();
			Message message = new Message();
			message.what = GUIUPDATEIDENTIFIER1;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * 版本比较和检查
	 */
	protected void checkNewVersion() {
		// The progress dialog is shown before the thread starts and is dismissed in the handler's
		// version case.
		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
		new Thread(new requestThread1()).start();
	}

	public void requesthttp() {
		// Cleared first so a previous result cannot leak into this check.
		request_result = "";
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><detail><client_type>1</client_type></detail></request>";

		String url_str = "http://crm.hospital-guide.example/interface/mobile_update.aspx";

		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");

		// Any exception while parsing blanks both fields, and the handler then skips the
		// comparison.
		try {

			lastVersion = Android_Method.parseXML(USERINFO_JALTEVEX
					.getStringStream(request_result),
					"response/client_version");
			downLoadURL = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/file_url");
		} catch (Exception e) {
			lastVersion = "";
			downLoadURL = "";
		}
	}

	/**
	 * 更新新版本
	 * 
	 * @param lastVersion
	 *            服务器最新软件版本号
	 */
	protected void showUpdataDialog(String lastVersion) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本升级");
		builder.setMessage("新版本号为:" + lastVersion + "，请及时升级！");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { // 当点确定按钮时从服务器上下载 新的apk 然后安装
				// Uses the file URL captured by the most recent requesthttp.
				mUpdateManager = new UpdateManager(DYYX_MAIN.this);
				mUpdateManager.checkUpdateInfo(downLoadURL);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		/* 显示对话框 */
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reads versionName from this app's own package info; it throws if the package cannot be
	 * found, and the handler then compares with "".
	 */
	private String getVersionName() throws Exception { // 返回版本号
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
}
