/*
 * Lists consultation entries fetched as XML for the phone number in the launching intent, and
 * pages more in as the user scrolls to the end. A requestThread posts and parses off the UI
 * thread, then sends CHECK to myHandler. The handler dismisses the progress dialog and calls
 * initList, which appends loadedItems into data and rebuilds the adapter and footer. Tapping a row
 * stores its ids in CommonFields and opens DepartAnswerActivity.
 */
package com.jaltevex.hyzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.SubjectsAdapter1;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.jyzx.DepartAnswerActivity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

public class ZxckActivity extends Activity implements OnScrollListener {

	/**
	 * Runs on every return to this screen, including after DepartAnswerActivity closes, so the
	 * shared CommonFields.theHashMap starts empty each time.
	 */
	@Override
	protected void onResume() {
		// 每次回到该页面时清空hashmap
		if (!CommonFields.theHashMap.isEmpty()) {
			CommonFields.theHashMap.clear();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 记录当前运行的activity
		CommonFields.activity = this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_zxck);
		// 注意使用在setContentView(resId);的后面
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);

		TextView tView = (TextView) findViewById(R.id.textView1);
		tView.setText("咨询查看");
		

		// A missing extra leaves this null, and requesthttp then sends the text "null" because of
		// String.valueOf.
		phone_number = getIntent().getStringExtra("phone_number");
		
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_zxck);
		Android_Method.AutoBackground(this, backLayout, R.drawable.bkcolor,
				R.drawable.bkcolor);	
		
		listView = (ListView) findViewById(R.id.zxck_listView);
		 listView.setCacheColorHint(0x0);

		initFooterView();

		// 监听
		listView.setOnScrollListener(this);
		// The dialog stays up until myHandler handles CHECK, which is sent only after the request
		// and parse finish.
		showCustomDialog();
		Thread requestThread = new Thread(new requestThread());
		requestThread.start();
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes data's items directly, because the footer is added as not
				// selectable and clicks on it are not delivered.
				CommonFields.ask_id = data.getItems().get(position).getAskID();
				CommonFields.create_id = data.getItems().get(position).getCreateID();
				Intent intent = new Intent(ZxckActivity.this,
						DepartAnswerActivity.class);
				startActivity(intent);
			}

		});		
		

		// 加入activity到自定义的组
		ExitAppliation.getInstance().addActivity(this);
	}
	
	private String phone_number;
	
	private ListView listView;
	private TextView tvListFooter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.zxck, menu);
		return true;
	}

	private CustomProgressDialog cpd;

	// 显示进度条
	private void showCustomDialog() {

		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
	}

	// 初始化最底部栏
	private View footerView;

	private void initFooterView() {
		footerView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.listfooter, null, false);
		footerView.setFocusable(false);
		footerView.setClickable(false);
		// 获取控件
		tvListFooter = (TextView) footerView.findViewById(R.id.automore);
	}

	// 全局变量
	private int page = 1;
	private int page_rows = 10000;

	private String request_result;

	/**
	 * Keeps the network call off the UI thread; the result reaches the views only through the
	 * CHECK message.
	 */
	class requestThread implements Runnable {

		@Override
		public void run() {
			requesthttp();
			Message msg = new Message();
			msg.what = CHECK;
			ZxckActivity.this.myHandler.sendMessage(msg);
		}

	}

	private ItemM_Entity loadedItems;

	/**
	 * Builds the request from page, page_rows, phone_number and CommonFields.searchText, escaping
	 * the two strings, then posts it and parses the reply into loadedItems.
	 */
	public void requesthttp() {
		// 拼接到请求中的值需转义，避免破坏XML结构
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request><page>" + page + "</page><page_rows>" + page_rows
				+ "</page_rows><mobile>" + TextUtils.htmlEncode(String.valueOf(phone_number))
				+ "</mobile><searchtext>" + TextUtils.htmlEncode(String.valueOf(CommonFields.searchText)) +
				"</searchtext>" + "<versionTag>0</versionTag></request>";

		// 咨询查看地址
		String url_str = "http://service.example/interface/Mobile_Ask_Answer_Member.aspx";

		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");
		// Any exception is swallowed, so loadedItems keeps what the last successful parse stored,
		// or null before the first one.
		try {
			loadedItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));

		} catch (Exception e) {
		}

	}

	private ItemM_Entity data;

	protected static final int CHECK = 0;
	protected static final int GUIGOTANSWER = 1;
	protected static final int GUISENDMSG = 2;

	/**
	 * Stays empty until loadMore sets "add". initList creates a fresh ItemM_Entity only while it
	 * is empty, so the first load replaces the data and later loads append to it.
	 */
	private String addFlag = "";

	/**
	 * Created during construction on the UI thread, so it is bound to the main looper and
	 * handleMessage can touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK:
				// 将对话框消除
				cpd.dismiss();
				initList(listView, addFlag);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	SubjectsAdapter1 subjectsAdapter;

	protected void initList(ListView list, String flag) {
		// 注意需要用到判断
		if (flag.equals("")) {
			// 新的实体
			data = new ItemM_Entity();
		}
		// 将item加到原有数据中
		appendLoadedItems(data);
		// A new adapter wraps the same data object on each load. setFooterStatus runs before
		// setAdapter because older Android versions accept footers only before an adapter is set.
		subjectsAdapter = new SubjectsAdapter1(getApplicationContext(), data);
		setFooterStatus(list);
		list.setAdapter(subjectsAdapter);
		// Restores the position loadMore computed, keeping the user near the rows they were
		// reading.
		list.setSelection(firstVisibleItem);
	}

	private void appendLoadedItems(ItemM_Entity data) {
		if (loadedItems != null) {
			try {
				// 将请求到的item加到data中
				for (Item_Entity item : loadedItems.getItems()) {
					data.getItems().add(item);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the load-more footer unless Android_Method.listEnd is "1"; with no footer,
	 * onScrollStateChanged treats the list as complete.
	 */
	private void setFooterStatus(ListView list) {
		// 首先去掉最底部栏
		int footCount = list.getFooterViewsCount();
		// Removes the footer first, so it is never added twice across reloads.
		if (footCount > 0) {
			list.removeFooterView(footerView);
		}
		// 添加尾部，对话框响应
		if (Android_Method.listEnd.equals("1")) {

		} else {
			tvListFooter.setText("向上滑动加载更多");
			list.addFooterView(footerView, null, false);
			// 首次加载时记录底部栏的高度
			if (firstLoadFlag == 1) {
				// Only on the first load: the captured height plus 20 becomes the base that
				// loading enlarges by 15.
				tvListFooterHeight = tvListFooter.getHeight() + 20;
			}
			loadMoreToggleFlag = 1;
		}
	}

	private int loadMoreToggleFlag = 0;
	private int firstLoadFlag = 1;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount;
	private int tvListFooterHeight;

	public void title_back(View v) {
		Android_Method.backToActivity(this, MemberCenterActivity.class);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of 0 limits backToActivity to the initial press, not the auto-repeats
			// while the key is held.
			if (event.getRepeatCount() == 0) {
				// 返回会员中心
				Android_Method.backToActivity(this, MemberCenterActivity.class);
			}
			break;
		default:
			break;
		}

		return false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible position, footer included; for example, a first index of 5
		// with 8 visible gives 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1; // 当前的可视View的最后的索引

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = subjectsAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex;
		int noFooter;
		// The footer takes one position after the data rows, so with 10 rows the end is index 10,
		// and 9 without a footer.
		if (listView.getFooterViewsCount() > 0) {
			noFooter = 0;
			lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		} else {
			noFooter = 1;
			lastIndex = itemsLastIndex;
		}

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// No footer after the first page means listEnd marked the end, so only a toast is
			// shown.
			if(noFooter==1 && page>1){
				Toast.makeText(this, "已到最后一条记录！", Toast.LENGTH_SHORT).show();
			}else{
				// The first idle stop at the end without the flag only arms it and enlarges the
				// footer; a later stop triggers loadMore.
				if (loadMoreToggleFlag != 0) {
					Log.i("LOADMORE", "loading...");
					tvListFooter.setText("加载更多中...");
					tvListFooter.setHeight(tvListFooterHeight + 15);
					loadMore();
					/* 加载更多(自动加载) */
					firstLoadFlag = 0;
				} else {
					// 需要设置初始化向上滑动的tvListFooter值
					loadMoreToggleFlag = 1;
					tvListFooter.setHeight(150);
				}
			}
		}
	}

	private int firstVisibleItem = 0;

	public void loadMore() {

		addFlag = "add";

		page++;
		// 请求的最后一个位置
		firstVisibleItem = subjectsAdapter.getCount();

		if (listView.getFooterViewsCount() > 0) {
			// Backs off by one screen so the restored row is near the old bottom; for example, 20
			// rows with 8 visible gives 13.
			firstVisibleItem = firstVisibleItem - visibleItemCount + 1;
		}

		// A zero delay still queues the load behind the current scroll callback on the main
		// thread.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 显示进度条
				showCustomDialog();
				// 重新执行更新数据项操作
				Thread requestThread = new Thread(new requestThread());
				requestThread.start();
				// 提示内容发生改变
				subjectsAdapter.notifyDataSetChanged();
			}

		}, 0);
	}
}
