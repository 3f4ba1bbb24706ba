/*
 * Lists a member's bed-order records, paging them from the server. onCreate reads phone_number
 * from the intent, shows a progress dialog and runs requesthttp on a worker thread. The thread
 * then posts CHECK to myHandler, which on the UI thread dismisses the dialog and rebuilds the list
 * through initList. An idle scroll that ends on the last row calls loadMore, which sets addFlag
 * and increments page before repeating the request, so later pages are appended to the same data
 * object. Whether "load more" is offered depends on the footer view, on Android_Method.listEnd and
 * on loadMoreToggleFlag and firstLoadFlag.
 */
package com.jaltevex.hyzx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.PzjlAdapter1;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.Pzjl_ItemM_Entity;
import com.jaltevex.entity.Pzjl_Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

public class BcjlActivity extends Activity implements AbsListView.OnScrollListener {
	private View footerView;
	private TextView tvListFooter;
	/**
	 * Base height for the expanded footer: the footer text height plus 20, captured only while
	 * firstLoadFlag is 1.
	 */
	private int tvListFooterHeight;
	private ListView listView;
	private PzjlAdapter1 pzjlAdapter;
	private CustomProgressDialog cpd;
	private Pzjl_ItemM_Entity data;
	private Pzjl_ItemM_Entity loadedItems;
	private String request_result;
	protected static final int CHECK = 0;
	private String phone_number;
	private String addFlag = "";
	private int page = 1;
	/**
	 * One request asks for up to 10000 rows, so a single page usually holds the whole list.
	 */
	private int page_rows = 10000;
	/**
	 * Stays 1 until the first loadMore; while it is 1, setFooterStatus re-reads the footer height.
	 */
	private int firstLoadFlag = 1;
	private int firstVisibleItem = 0;
	/**
	 * Set to 1 whenever the footer is added. Nonzero means the next idle scroll that reaches the
	 * end starts loadMore.
	 */
	private int loadMoreToggleFlag = 0;
	private int visibleItemCount;
	/**
	 * Adapter position of the last visible row, footer included, kept current by onScroll.
	 */
	private int visibleLastIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_bcjl);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		TextView tView = (TextView) findViewById(R.id.textView1);
		String titleString = "病床记录";
		tView.setText(titleString);
		phone_number = getIntent().getStringExtra("phone_number");

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_bcjl);
		Android_Method.AutoBackground(this, layout, R.drawable.bkcolor,
				R.drawable.bkcolor);
		listView = (ListView) findViewById(R.id.bcjl_listView);
		listView.setCacheColorHint(0);
		initFooterView();
		listView.setOnScrollListener(this);
		showCustomDialog();
		// The request runs off the main thread because Android refuses network calls there; view
		// updates come back through myHandler.
		new Thread(new requestThread()).start();
		ExitAppliation.getInstance().addActivity(this);
	}

	// 添加footer（加载更多）
	private void initFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the footer stays detached until setFooterStatus adds it to
		// the list.
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		footerView.setFocusable(false);
		footerView.setClickable(false);
		tvListFooter = (TextView) footerView.findViewById(R.id.automore);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bcjl, menu);
		return true;
	}

	private void showCustomDialog() {
		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
	}

	class requestThread implements Runnable {
		@Override
		public void run() {
			// CHECK is posted after the request whatever its outcome, so the progress dialog is
			// always dismissed.
			requesthttp();
			Message message = new Message();
			message.what = CHECK;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * Created during construction on the main thread, so this Handler runs messages on the main
	 * looper, where views may be touched.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK:
				cpd.dismiss();
				initList(listView, addFlag);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void requesthttp() {
		// Example body for page 2: <mobile>…</mobile><page>2</page><page_rows>10000</page_rows>.
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><mobile>"
				+ phone_number
				+ "</mobile><page>"
				+ page
				+ "</page><page_rows>" + page_rows + "</page_rows></request>";
		String url_str = "http://crm.example/interface/Mobile_Member_Bedorderlist.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");

		// If parsing throws, the assignment is skipped and loadedItems keeps whatever value it had
		// before.
		try {
			loadedItems = Pzjl_ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
		} catch (Exception e) {
		}
	}

	protected void initList(ListView list, String flag) {
		// An empty addFlag means a first load, so data starts from a new, empty entity. After
		// loadMore sets "add", new rows are appended instead: 10 rows then 5 more give 15.
		if (flag.equals("")) {
			data = new Pzjl_ItemM_Entity();
		}
		appendLoadedItems(data);
		// A new adapter is built for each load, and setSelection then puts back the scroll
		// position that loadMore computed.
		pzjlAdapter = new PzjlAdapter1(getApplicationContext(), data);
		setFooterStatus(list);
		list.setAdapter(pzjlAdapter);
		list.setSelection(firstVisibleItem);
	}

	/**
	 * The parameter hides the data field. Nothing is appended when loadedItems is null, and an
	 * exception while copying stops the copy part-way.
	 */
	private void appendLoadedItems(Pzjl_ItemM_Entity data) {
		if (loadedItems != null) {
			try {
				for (Pzjl_Item_Entity item : loadedItems.getItems()) {
					data.getItems().add(item);
				}
			} catch (Exception e) {
			}
		}
	}

	private void setFooterStatus(ListView list) {
		// Any existing footer is removed first, so the footer is never added twice.
		int footCount = list.getFooterViewsCount();
		if (footCount > 0) {
			list.removeFooterView(footerView);
		}

		// listEnd is shared static state in Android_Method. When it is "1", no footer is added and
		// loadMoreToggleFlag stays as it was.
		if (!Android_Method.listEnd.equals("1")) {
			tvListFooter.setText("向上滑动加载更多");
			list.addFooterView(footerView);
			if (firstLoadFlag == 1) {
				tvListFooterHeight = tvListFooter.getHeight() + 20;
			}
			loadMoreToggleFlag = 1;
		}
	}

	// 加滚动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: firstVisibleItem 5 with 6 visible rows gives visibleLastIndex 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = pzjlAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex;
		int noFooter = 1;
		// The footer takes one extra position after the data. With 10 items and a footer,
		// lastIndex is 10, so the check only matches when the footer is on screen.
		if (listView.getFooterViewsCount() > 0) {
			lastIndex = itemsLastIndex + 1;
			noFooter = 0;
		} else {
			lastIndex = itemsLastIndex;
			noFooter = 1;
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// On page 1, reaching the end without a footer skips this message and goes on to the
			// load or arm branches below.
			if (noFooter == 1 && page > 1) {
				Toast.makeText(this, "已到最后一条记录！", Toast.LENGTH_SHORT).show();
			} else if (loadMoreToggleFlag != 0) {
				Log.i("LOADMORE", "loading...");
				tvListFooter.setText("加载更多中...");
				tvListFooter.setHeight(tvListFooterHeight + 15);
				loadMore();
				firstLoadFlag = 0;
			} else {
				// When loading is not yet armed, the first idle scroll to the end arms it and
				// makes the footer 150 px tall; the next one loads.
				loadMoreToggleFlag = 1;
				tvListFooter.setHeight(150);
			}
		}

	}

	/**
	 * Advances to the next page and sets addFlag so initList appends rows. firstVisibleItem is set
	 * so that, after the rebuild, the rows that were last on screen stay in view. Example: 10
	 * items, 6 visible, footer present gives 10 - 6 + 1 = 5.
	 */
	public void loadMore() {
		addFlag = "add";
		page++;
		firstVisibleItem = pzjlAdapter.getCount();
		if (listView.getFooterViewsCount() > 0) {
			firstVisibleItem = firstVisibleItem - visibleItemCount + 1;
		}

		// A zero delay still queues the work on the main thread, so it runs after the current
		// scroll callback returns.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showCustomDialog();
				new Thread(new requestThread()).start();
				pzjlAdapter.notifyDataSetChanged();
			}
		}, 0);
	}

	public void title_back(View v) {
		// Opens MemberCenterActivity through Android_Method.backToActivity and then closes this
		// screen.
		Android_Method.backToActivity(this, MemberCenterActivity.class);
		BcjlActivity.this.finish();
	}

}
