/*
 * Shows the departments of the hospital in CommonFields.hos_id as a paged list and opens
 * DoctorActivity for the one tapped. A background requestThread posts an XML search to the server,
 * parses the reply into depItems and sends LISTDEP to myHandler. The handler runs on the UI
 * thread, closes the progress dialog and rebuilds the list through initList, PutToHash and
 * setFooterStatus. Stopping twice on the footer calls loadMore, which raises page, sets addFlag so
 * rows are appended, and repeats the request. The chosen department is handed on through
 * CommonFields.dep_id and dep_name.
 */
package com.jaltevex.mfyh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
*科室 说明：
*科室列表显示
*/
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DepartmentActivity extends Activity implements OnScrollListener {
	/**
	 * Parsed reply of the latest request; the worker thread sets it and PutToHash reads it later
	 * on the UI thread.
	 */
	private ItemM_Entity depItems;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Running row number stored under "number"; it keeps counting across pages, so page 2 after 20
	 * rows starts at 21.
	 */
	private int number = 0;
	private int page = 1;
	/**
	 * Empty means initList starts a fresh data list; "add", set by loadMore, means the new page is
	 * appended to the rows already shown.
	 */
	private String addFlag = "";
	private List<HashMap<String, Object>> data;
	/**
	 * The first idle stop on the footer sets loadMoreToggleFlag to 1 and the second one loads;
	 * firstLoadFlag stays 1 until the first loadMore, so the footer height is measured only before
	 * then.
	 */
	private int toggleFlag = 0, loadMoreToggleFlag = 0, firstLoadFlag = 1;
	protected static final int LISTDEP = 0;
	/**
	 * Adapter index of the last visible row, footer included, kept current by onScroll.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Row to scroll to after the adapter is replaced; 0 on the first page.
	 */
	private int firstVisibleItem = 0;
	private View footerView;
	private TextView tvListFooter;
	private int tvListFooterHeight;
	private int visibleItemCount;

	// 进度条对话框
	private ProgressDialog pd;
	private String request_result;
	private CustomProgressDialog cpd;

	@Override
	protected void onResume() {
		// Empties the shared CommonFields.theHashMap each time this screen comes to the
		// foreground.
		if (!CommonFields.theHashMap.isEmpty()) {
			CommonFields.theHashMap.clear();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		// The custom title feature must be requested before setContentView; setFeatureInt then
		// installs the title2 layout.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.activity_mfyh_department);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);

		RelativeLayout mfyhDepRoot = (RelativeLayout) this
				.findViewById(R.id.mfyhDepRoot);
		TextView tvTitle2 = (TextView) this.findViewById(R.id.textView1);
		tvTitle2.setText("免费约号-科室");

		listView = (ListView) findViewById(R.id.mfyh_dep_listView);

		// 取消list的分割线
		listView.setDivider(null);

		// The footer must exist before the scroll listener is set, because onScrollStateChanged
		// writes to tvListFooter.
		initFooterView();
		listView.setOnScrollListener(this);

		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
		// The HTTP call runs off the UI thread; its result comes back through myHandler.
		new Thread(new requestThread()).start();

		// 加入Activity,待程序退出时一并退出
		ExitAppliation.getInstance().addActivity(this);
	}

	private void initFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused; setFooterStatus removes and re-adds this same view.
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		footerView.setFocusable(false);
		footerView.setClickable(false);
		tvListFooter = (TextView) footerView.findViewById(R.id.automore);
	}

	@SuppressLint("HandlerLeak")
	public void requesthttp() {
		// Department search body: page and hospital id come from fields, and the search text is
		// escaped so characters such as < or & cannot break the XML.
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request>" + "<searchtype>dep</searchtype>" + "<page>"
				+ page + "</page>" + "<hosid>" + CommonFields.hos_id
				+ "</hosid>" + "<searchtext>" + escapeXml(CommonFields.searchText)
				+ "</searchtext>" + "<areaname></areaname>" + "<tag>0</tag>"
				+ "<depid></depid>" + "</request>";
		String url_str = "http://crm.service.example/interface/mobile_mfyh_post.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");

		// 解析查询到的记录返回到实体类中
		try {
			// A swallowed parse failure leaves depItems at its previous value, which is null
			// before the first success, and then PutToHash adds no rows.
			depItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
		} catch (Exception e) {
		}
	}

	// 转义用户输入中的XML特殊字符
	private static String escapeXml(String text) {
		// A null input returns null instead of throwing. For example, "a<b" becomes "a&lt;b".
		if (text == null)
			return null;
		// htmlEncode also escapes &, single quotes and double quotes.
		return TextUtils.htmlEncode(text);
	}

	// 在处理器中使用列表初始化
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		// The Handler is created with the activity on the main thread, so this runs on the UI
		// thread and may update views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LISTDEP:
				cpd.dismiss();
				initList(listView, addFlag);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initList(ListView listView, String addFlag) {
		if (addFlag.equals(""))
			data = new ArrayList<HashMap<String, Object>>();

		PutToHash(data);
		// A new adapter is built on every load over the whole data list, so earlier pages stay in
		// it.
		adapter = new SimpleAdapter(this, data, R.layout.mfyh_item,
				new String[] { "dep_name" }, new int[] { R.id.item_name });

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer is added as not selectable, so position always indexes a data row.
				CommonFields.dep_name = data.get(position).get("dep_name")
						.toString();
				// Passes the choice on to DoctorActivity through CommonFields; finishing removes
				// this screen from the back stack.
				CommonFields.dep_id = data.get(position).get("dep_id").toString();
				Intent intent = new Intent(DepartmentActivity.this,
						DoctorActivity.class);
				startActivity(intent);
				finish();
			}

		});

		// The footer is settled before setAdapter because on older Android versions addFooterView
		// must come before setAdapter.
		setFooterStatus(listView);

		listView.setAdapter(adapter);
		// Restores the position computed by loadMore, so the list does not jump back to the top
		// after the adapter is replaced.
		listView.setSelection(firstVisibleItem);
		Android_Method.closePopupKeyBoard(this);
	}

	// /读取更多所调用线程中的方法
	public void loadMore() {
		addFlag = "add";
		page++;
		firstVisibleItem = adapter.getCount();

		if (listView.getFooterViewsCount() > 0) {
			// Example: 20 rows with 8 visible and a footer gives 20 - 8 + 1 = 13, keeping the
			// previous bottom rows in view.
			firstVisibleItem = firstVisibleItem - visibleItemCount + 1;
		}

		// Posted on the handler, so the dialog and new thread start on the UI thread;
		// notifyDataSetChanged only refreshes the old adapter until LISTDEP replaces it.
		myHandler.postDelayed(new Runnable() {
			public void run() {
				cpd = CustomProgressDialog.createDialog(DepartmentActivity.this);
				cpd.show();
				new Thread(new requestThread()).start();
				adapter.notifyDataSetChanged();
			}
		}, 0);
	}

	/**
	 * Runs requesthttp, then sends LISTDEP even when parsing failed, so the progress dialog is
	 * dismissed.
	 */
	class requestThread implements Runnable {

		@Override
		public void run() {
			requesthttp();

			Message message = new Message();
			message.what = DepartmentActivity.LISTDEP;
			myHandler.sendMessage(message);

		}
	}

	/**
	 * Appends one map per parsed item with keys number, dep_id and dep_name; an exception stops
	 * the loop but keeps rows already added.
	 */
	private void PutToHash(List<HashMap<String, Object>> result) {
		HashMap<String, Object> item;
		if (depItems != null) {
			try {
				List<Item_Entity> itemslist = depItems.getItems();
				Iterator<Item_Entity> iterator = itemslist.iterator();
				while (iterator.hasNext()) {
					item = new HashMap<String, Object>();
					item.put("number", ++number);

					Item_Entity obj = iterator.next();

					item.put("dep_id", obj.getDepartmentID());
					item.put("dep_name", obj.getDepartmentName());
					result.add(item);
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * 系统的初始菜单
	 * 
	 */
	private static final int MenuItem1 = Menu.FIRST;
	private static final int MenuItem2 = Menu.FIRST + 1;
	private static final int MenuItem3 = Menu.FIRST + 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// 退出
		case MenuItem1:
			finish();
			break;
		case MenuItem2:
			break;
		case MenuItem3:
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void setFooterStatus(ListView lv) {
		int footCount = lv.getFooterViewsCount();
		if (footCount > 0) {
			// Removing first keeps at most one copy of the footer attached.
			listView.removeFooterView(footerView);
		}

		// 如果已经读取到最后一条记录则控制底部提示语工具栏的显示
		if (!Android_Method.listEnd.equals("1")) {
			tvListFooter.setText("向上滑动加载更多");
			listView.addFooterView(footerView, null, false);

			// 记录footer显示控制数据
			if (firstLoadFlag == 1) {
				tvListFooterHeight = tvListFooter.getHeight() + 20;
			}
			// Disarms loading, so each new page again needs two idle stops at the bottom.
			loadMoreToggleFlag = 0;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex;
		int nofooter = 1;
		// With a footer the last reachable index is one past the last data row: 20 rows give
		// lastIndex 20 instead of 19.
		if (listView.getFooterViewsCount() > 0) {
			lastIndex += 1;
			nofooter = 0;
		}

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// With no footer on page 1 no toast is shown and the arming branch below runs instead.
			if ((nofooter == 1) && (page > 1)) {
				Toast.makeText(this, "已到最后一条记录！", Toast.LENGTH_SHORT).show();
			} else {
				if (loadMoreToggleFlag != 0) {
					Log.i("LOADMORE", "loading...");
					tvListFooter.setText("加载更多中...");
					tvListFooter.setHeight(tvListFooterHeight + 15);
					loadMore();
					firstLoadFlag = 0;
				} else {
					loadMoreToggleFlag = 1;
					// The first stop only arms loading and enlarges the footer to 150 pixels.
					tvListFooter.setHeight(150);
				}
			}
		}
	}

	/**
	 * Returns paging to its first-page state: page 1, numbering from 1, top position and an empty
	 * list; data must already have been created by initList.
	 */
	private void resetIt() {
		page = 1;
		number = 0;
		firstVisibleItem = 0;
		tvListFooter.setHeight(tvListFooterHeight + 16);
		data.clear();
	}

	// 返回
	public void title_back(View view) {
		finish();
	}
}
