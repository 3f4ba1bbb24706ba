/*
 * Lets a member bind a health-card number. On create, requestThread either reuses the card list
 * cached in CommonFields.bindCardNum_All or fetches it with requesthttp, then posts CARDNUM to
 * myHandler, which fills cornerListView1 through setListData. Tapping a card row copies its number
 * into bind_cardnum. The OK button checks the input, shows a progress dialog and runs
 * requestThreadInsert, which posts BIND to askHandler to report result_code. The two message codes
 * share a value but go to different Handler objects.
 */
package com.jaltevex.hyzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.custom.CornerListView;
import com.jaltevex.custom.CustomScrollView;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BindCardNumActivity extends Activity {
	/**
	 * BIND and CARDNUM are both 0; they are told apart by the handler that receives them, not by
	 * their value.
	 */
	protected static final int BIND = 0;
	protected static final int CARDNUM = 0;
	private SimpleAdapter adapter = null;
	private CustomProgressDialog cpd;
	private TextView bind_cardnum;
	private CornerListView cornerListView1;
	/**
	 * Row 0 is a header, so list positions and indexes into this list match, with card rows
	 * starting at 1.
	 */
	private ArrayList<Map<String, Object>> listData1;
	CustomScrollView scrollView;
	private String request_result;
	private String result_code;
	private String result_msg;
	private String result_login;
	private String card_num;
	private String id_card;
	private EditText idCard_edit;
	private Button button_bindCard_ok;
	private ItemM_Entity cardItems;

	private int page = 1;
	private int page_rows = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_bind_card_num);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linnerListwp1);
		TextView tView = (TextView) findViewById(R.id.textView1);
		String titleString = "绑定卡号";
		tView.setText(titleString);
		bind_cardnum = (TextView) findViewById(R.id.bing_cardnum_text1);
		cornerListView1 = (CornerListView) findViewById(R.id.cornerListView_wp);
		scrollView = (CustomScrollView) findViewById(R.id.customScrollView_bindNum);

		// Loads the card list off the main thread; the result is applied later through myHandler.
		new Thread(new requestThread()).start();

		idCard_edit = (EditText) findViewById(R.id.idCard_edit);
		button_bindCard_ok = (Button) findViewById(R.id.button_bindCard_ok);

		onclick();

		ExitAppliation.getInstance().addActivity(this);
	}

	private void onclick() {
		button_bindCard_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkText only requires a card number, so an empty ID number is still sent.
				if (!checkText()) {
					return;
				}
				cpd = CustomProgressDialog.createDialog(BindCardNumActivity.this);
				cpd.show();
				new Thread(new requestThreadInsert()).start();
			}
		});
	}

	/**
	 * Turns the bind reply code into feedback: "0", "1" and "4" show a toast, and "2" opens a
	 * success dialog. Any other code, including "" after a parse failure, only dismisses the
	 * progress dialog.
	 */
	Handler askHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIND:
				cpd.dismiss();
				if (result_code.equals("0")) {
					Toast.makeText(BindCardNumActivity.this, "已经绑定过此卡号！", Toast.LENGTH_SHORT).show();
				}
				if (result_code.equals("1")) {
					Toast.makeText(BindCardNumActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
				}
				if (result_code.equals("4")) {
					Toast.makeText(BindCardNumActivity.this, "身份证输入有误!", Toast.LENGTH_SHORT)
							.show();
				}
				if (result_code.equals("2")) {
					new AlertDialog.Builder(BindCardNumActivity.this)
							.setMessage("绑定成功！")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// After a successful bind, the card and ID fields are
											// emptied for the next entry.
											clearInfo();
										}
									}).show();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class requestThreadInsert implements Runnable {
		@Override
		public void run() {
			requesthttpBind();
			Message message = new Message();
			message.what = BIND;
			askHandler.sendMessage(message);
		}
	}

	protected boolean checkText() {
		// Trimmed values are stored in fields so that requesthttpBind, running on the worker
		// thread, reads the same input that was checked.
		card_num = bind_cardnum.getText().toString().trim();
		id_card = idCard_edit.getText().toString().trim();
		if (card_num.length() == 0) {
			Toast.makeText(this, "请先选择要绑定的卡号。", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void clearInfo() {
		bind_cardnum.setText("");
		idCard_edit.setText("");
	}

	private void requesthttpBind() {
		// The user-entered values go through TextUtils.htmlEncode so markup characters cannot
		// break the XML; for example "a<b" becomes "a&lt;b".
		String xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request>" + "<topic><version>1.0</version>"
				+ "<charset>UTF-8</charset></topic>" + "<detail>"
				+ "<mobile_num>" + CommonFields.member_mobile
				+ "</mobile_num>" + "<card_num>" + TextUtils.htmlEncode(card_num)
				+ "</card_num>" + "<id_card>" + TextUtils.htmlEncode(id_card)
				+ "</id_card>" + "</detail>" + "<sign>"
				+ "<signcontent>YOUR_SIGN_CONTENT</signcontent>"
				+ "</sign>" + "</request>";
		String url_str = "http://crm.example/interface/Mobile_bind_cardNum.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");
		try {
			// The code is read from response/result and the message from response/errorstr. If
			// either read throws, all three result fields are reset to "".
			result_code = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/result");
			result_msg = Android_Method.parseXML(Android_Method
					.getStringStream(request_result), "response/errorstr");
		} catch (Exception e) {
			result_code = "";
			result_login = "";
			result_msg = "";
		}
	}

	// 访问网络获取数据
	@SuppressLint("HandlerLeak")
	public void requesthttp() {
		// Example body: <page>1</page><page_rows>50</page_rows> followed by the member's mobile
		// number.
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request>"
				+ "<page>"
				+ page
				+ "</page>" + "<page_rows>"
				+ page_rows
				+ "</page_rows>"
				+ "<mobile_num>"
				+ CommonFields.member_mobile
				+ "</mobile_num>" + "</request>";
		String url_str = "http://crm.example/interface/Mobile_search_bindCard.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");

		try {
			cardItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
			// Caching the parsed list lets the next visit skip the request. If parsing throws,
			// neither cardItems nor the cache changes.
			CommonFields.bindCardNum_All = cardItems;// 缓存卡号信息
		} catch (Exception e) {
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CARDNUM:
				setListData(cardItems);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void title_back(View v) {
		BindCardNumActivity.this.finish();
	}

	/*********** 获取数据 ***********/
	private void setListData(ItemM_Entity itemm) {

		// An empty card list hides the whole scroll view instead of showing only the header.
		if (itemm.getItems().size() != 0) {
			listData1 = new ArrayList<Map<String, Object>>();

			// The header row goes first, so card rows begin at position 1.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", "健康卡卡号");
			map.put("text2", "状态");
			listData1.add(map);

			for (int i = 0; i < itemm.getItems().size(); i++) {
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("text", itemm.getItems().get(i).getCard_number());
				// Only cards with check_flag "1" get a status text. Other rows have no text2
				// entry, which SimpleAdapter shows as empty text.
				if (itemm.getItems().get(i).getCheck_flag().equals("1")) {
					map1.put("text2", "已绑定");
				}
				listData1.add(map1);
			}
			adapter = new SimpleAdapter(
					getApplicationContext(),
					listData1,
					R.layout.activity_bind_card_num_item,
					new String[] { "text", "text2" },
					new int[] {
							R.id.bind_card_item_text,
							R.id.bind_card_item_text2});
			cornerListView1.setOnItemClickListener(new itemClickListener());
			cornerListView1.setAdapter(adapter);

			// The list sits inside a scroll view, so its height is set to show every row at once.
			setListViewHeightBasedOnChildren(cornerListView1);
		} else {
			scrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sums the measured height of every row plus the dividers between them. Example: 3 rows of 60
	 * px with 2 px dividers gives 180 + 2 × 2 = 184. It does nothing if no adapter is set.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/*********** 健康卡卡号点击 ***********/
	class itemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position 0 is the header row, so taps on it are ignored.
			if (position != 0) {
				String itemString = listData1.get(position).get("text").toString();
				bind_cardnum.setText(itemString);
			}
		}
	}

	class requestThread implements Runnable {
		@Override
		public void run() {
			// Depends on CommonFields.bindCardNum_All being non-null. A cached list with at least
			// one item is reused, and only an empty cache triggers the network request.
			if (CommonFields.bindCardNum_All.getItems().size() > 0) {
				cardItems = CommonFields.bindCardNum_All;
			} else {
				requesthttp();
			}
			Message message = new Message();
			message.what = CARDNUM;
			myHandler.sendMessage(message);
		}
	}
}
