/*
 * Shows the message thread for the question whose id is in CommonFields.ask_id, and lets the
 * member who created the question post replies. Background runnables post XML to the server and
 * leave their results in items or result_send. Each then sends a message to myHandler, which
 * dismisses cpd and either rebuilds the list or starts a reload. initList copies items into data
 * through PutToHash and builds a new adapter on every call. The scroll callbacks and
 * setFooterStatus manage a "load more" footer, and Android_Method.listEnd decides whether that
 * footer is shown.
 */
package com.jaltevex.jyzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.AnswerSubjectsAdapter;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

public class DepartAnswerActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {
	private ItemM_Entity data;
	private ItemM_Entity items;
	private String searchText = "";
	private int number = 0;
	/**
	 * loadMore increments this. onScrollStateChanged uses page > 1 to choose between the
	 * end-of-list toast and loading more.
	 */
	private int page = 1;// 页数,从1开始
	/**
	 * Sent as page_rows in every thread request, so one response may carry up to this many
	 * messages.
	 */
	private int page_rows = 10000;
	/**
	 * While this is empty, initList starts from a new ItemM_Entity. Once loadMore sets it to
	 * "add", initList appends to the existing data instead.
	 */
	private String addFlag = "";// 表明本次是否为加载更多
	private String request_result;
	private int toggleFlag = 0;
	/**
	 * 0 means the next idle stop at the bottom only enlarges the footer, and the stop after that
	 * calls loadMore. setFooterStatus sets it back to 0 whenever it shows the footer.
	 */
	private int loadMoreToggleFlag = 0;// 判断是否为加载更多的变量
	/**
	 * Stays 1 until the first load-more. While it is 1, setFooterStatus measures the footer height
	 * into tvListFooterHeight.
	 */
	private int firstLoadFlag = 1;
	private ProgressDialog pd;
	private CustomProgressDialog cpd;
	ListView listView;
	private int visibleLastIndex = 0;// 最后的可视项索引
	private int visibleItemCount;// 当前窗口可见项总数
	/**
	 * Row restored after each rebuild, and set by loadMore. The onScroll parameter of the same
	 * name shadows it, so scrolling does not change this field.
	 */
	private int firstVisibleItem = 0;
	AnswerSubjectsAdapter subjectsAdapter;
	private View footerView;
	private TextView tvListFooter;
	private int tvListFooterHeight;
	/**
	 * Holds the loginresult value from the reply post, where "1" means the reply was stored.
	 * initList clears it after jumping to the last row.
	 */
	private String result_send = "";
	// 用来通知Handler要干什么了
	protected static final int GUISENDMSG = 2;
	protected static final int GUIGOTANSWER = 1;
	private int goto_last = 0;
	private Button btn_fs,btn_phone,btn_ask;
	private EditText editText_hf;

	/**
	 * Created on the main thread together with the activity, so handleMessage runs on the UI
	 * thread while the network work stays on the worker threads.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIGOTANSWER:
				// 关闭进度框
				cpd.dismiss();
				initList(listView, addFlag);
				break;
			case GUISENDMSG:
				// 关闭进度框
				cpd.dismiss();
				// result_send为插入成功的标识1->成功
				if (result_send.equals("1")) {
					// After a stored reply, the whole thread is fetched again. initList then sees
					// result_send "1" and scrolls to the newest message.
					new Thread(new requestThread()).start();
					editText_hf.setText("");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		if(!CommonFields.theHashMap.isEmpty()){
			CommonFields.theHashMap.clear();
		}
		// Marks this screen as the foreground one until onPause clears the value.
		CommonFields.currentActivity="DepartAnswerActivity";
		super.onResume();
	}
	
	@Override
    protected void onPause() {
    	CommonFields.currentActivity="";
		super.onPause();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Refetches the thread without showing a new dialog. The handler dismisses whatever dialog
		// cpd still refers to.
		new Thread(new requestThread()).start();
		super.onNewIntent(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity= this;
		// 使用自定义标题栏
		 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		 // The read-only layout is used when member_type is "1" or the current member did not
		 // create the question. In that case editText_hf and btn_fs are never bound below.
		 if(CommonFields.member_type=="1"||(!CommonFields.member_mobileID.equals(CommonFields.create_id))){
			 setContentView(R.layout.activity_jyzx_depart_answer_other);
		 }else{
			 setContentView(R.layout.activity_jyzx_depart_answer);
		 }
		 getWindow().setFeatureInt(
					Window.FEATURE_CUSTOM_TITLE,
					R.layout.title2);
		 
		 RelativeLayout layout =(RelativeLayout) findViewById(R.id.jyzxDepartAnswerRoot);
			TextView tView=(TextView) findViewById(R.id.textView1);
			String titleString = "就医咨询-问题详情";
			Android_Method.AutoBackground(this, layout,R.drawable.bkcolor,R.drawable.bkcolor);
			tView.setText(titleString);
		 if(CommonFields.member_type!="1" && CommonFields.member_mobileID.equals(CommonFields.create_id)){
		 //初始化组件
		 editText_hf=(EditText) findViewById(R.id.editText_hf);

		 editText_hf.addTextChangedListener(textWatcher);
		 
		 // 添加回复
		 btn_fs =(Button) findViewById(R.id.button_fs);
		 btn_fs.setOnClickListener(this);
		 }

		 listView = (ListView) findViewById(R.id.jyzx_depart_answer_listView);
		 listView.setCacheColorHint(0);
		 listView.setDivider(null);
		 initFooterView();
		
		 // Shown before the first fetch; the GUIGOTANSWER branch of myHandler dismisses it.
		 cpd = CustomProgressDialog.createDialog(this);
		 cpd.show();
		 new Thread(new requestThread()).start();
		 ExitAppliation.getInstance().addActivity(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_jyzx_depart_answer, menu);
		return true;
	}

	/**
	 * flag is addFlag: "" rebuilds data from scratch, and any other value appends to the current
	 * data.
	 */
	protected void initList(ListView list, String flag) {
		if (flag.equals("")) {
			data = new ItemM_Entity();
		}
		PutToHash(data);
		subjectsAdapter = new AnswerSubjectsAdapter(getApplicationContext(),data);
 		setFooterStatus(list);
		list.setAdapter(subjectsAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// 设置当前显示到的位置
		if (result_send.equals("1") || CommonFields.showLast==1) {
			// With 5 messages this selects row 4. With an empty list it passes -1.
			list.setSelection(data.getItems().size() - 1);
			result_send = "";
			CommonFields.showLast=0;
		} else {
			list.setSelection(firstVisibleItem);
		}
		Android_Method.closePopupKeyBoard(this);
	}

	/**
	 * Appends every element of items to data. An exception, such as items holding no list, is
	 * swallowed, so data keeps whatever was added before the failure.
	 */
	private void PutToHash(ItemM_Entity data) {
		if (items != null) {
			try {
				for (Item_Entity item : items.getItems()) {
					// 可重复放入
					data.getItems().add(item);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 异步请求问答数据
	 */
	class requestThread implements Runnable {
		public void run() {
			// 请求数据
			requesthttp();
			Message message = new Message();
			message.what = GUIGOTANSWER;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * 点击发送请求
	 */
	class requestThread_sendMsg implements Runnable {
		public void run() {
			// 请求数据
			requesthttp_sendMsg();
			Message message = new Message();
			message.what = GUISENDMSG;
			myHandler.sendMessage(message);
		}
	}
	
	@SuppressLint("HandlerLeak")
	public void requesthttp() {
		// Asks for page 1 with page_rows rows of the thread for ask_id, sending the HTML-encoded
		// CommonFields.searchText.
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><page>1</page><page_rows>"
				+ page_rows
				+ "</page_rows><ask_id>"
				+ CommonFields.ask_id
				+ "</ask_id><searchtext>"
				+ TextUtils.htmlEncode(String.valueOf(CommonFields.searchText))
				+ "</searchtext></request>";
		String url_str = "http://service.example/interface/Mobile_Ask_Answer_Memo_Post.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");
				try {
					// If the parse fails, items keeps its previous value, and the handler still
					// redraws from it.
					items = ItemM_Entity.parseXML(Android_Method
							.getStringStream(request_result));
				} catch (Exception ex) {
	
	}
	}
	
	public void title_back(View v) {
		//返回科室问答
		Android_Method.backToActivity(this,DepartQaActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event goes to DepartQaActivity, so held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			//返回科室问答
			Android_Method.backToActivity(this,DepartQaActivity.class);
		}
		return false;
	}
	
	/**
	 * Inflated once; setFooterStatus detaches and reattaches this same view on each list rebuild.
	 */
	private void initFooterView() {
		// 加载更多的脚布局
		footerView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.listfooter, null, false);
		footerView.setFocusable(false);
		footerView.setClickable(false);
		tvListFooter = (TextView) footerView.findViewById(R.id.automore);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: with the first row 3 and 5 rows visible, the last visible index is 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer takes one extra position. With 10 messages and a footer, lastIndex is 10.
		int itemsLastIndex = subjectsAdapter.getCount() - 1;// 数据集最后一项的索引
		int lastIndex;
		int noFooter = 1;
		if (listView.getFooterViewsCount() > 0) {
			lastIndex = itemsLastIndex + 1;
			noFooter = 0;
		} else {
			lastIndex = itemsLastIndex;
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// The end toast appears only when no footer is attached and at least one load-more has
			// already happened.
			if (noFooter == 1 && page > 1) {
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
					// The first stop at the bottom only enlarges the footer to 150 px. Loading
					// waits for the next stop.
					tvListFooter.setHeight(10 * 15);
				}
			}
		}
	}

	private void setFooterStatus(ListView list) {
		int footCount = list.getFooterViewsCount();
		if (footCount > 0) {
			list.removeFooterView(footerView);
		}
		// The footer is added back only while listEnd is not "1". Removing it first keeps at most
		// one footer attached.
		if (!(Android_Method.listEnd).equals("1")) {
			// 显示脚布局
			tvListFooter.setText("向上滑动加载更多");
			list.addFooterView(footerView);
			if (firstLoadFlag == 1) {
				tvListFooterHeight = tvListFooter.getHeight() + 20;
			}
			loadMoreToggleFlag = 0;
		}
	}

	private void resetIt() {
		page = 1;
		number=0;
		firstVisibleItem = 0;
		tvListFooter.setHeight(tvListFooterHeight + 6 + 10);
		data.getItems().clear();//清空数据
	}

	public void loadMore() {
		addFlag = "add";
		page = page + 1;
		// Example: with 20 rows, 8 visible and a footer attached, the list is restored to row 13.
		firstVisibleItem = subjectsAdapter.getCount();
		if (listView.getFooterViewsCount() > 0) {
			firstVisibleItem = firstVisibleItem - visibleItemCount + 1;
		}
		// Posted with zero delay, so the dialog is created and the fetch thread starts after the
		// current scroll callback returns.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run(){
				cpd = CustomProgressDialog.createDialog(DepartAnswerActivity.this);
				cpd.show();
				new Thread(new requestThread()).start();
				subjectsAdapter.notifyDataSetChanged();
			}
			}, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_fs:
			// A reply made only of whitespace is rejected here and never sent.
			if (editText_hf.getText().toString().trim().length() == 0) {
				Toast.makeText(DepartAnswerActivity.this, "请输入您要回复的内容", Toast.LENGTH_SHORT).show();
			} else {
				sendMsg();
			}
			break;
		}
	}
	
	/**
	 * 文本监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String keyword = s.toString();
			// The send button stays hidden while the box holds only whitespace.
			if (keyword.trim().length() == 0) {
				btn_fs.setVisibility(View.GONE);
			} else {
				btn_fs.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			this.temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	public void sendMsg() {
		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
		new Thread(new requestThread_sendMsg()).start();
	}
	
	@SuppressLint("HandlerLeak")
	public void requesthttp_sendMsg() {
		// Builds the request from ask_id, the member id and the trimmed, HTML-encoded reply text.
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><ask_id>"
				+ CommonFields.ask_id
				+ "</ask_id><member_id>"
				+ CommonFields.member_mobileID
				+ "</member_id><content>"
				+ TextUtils.htmlEncode(editText_hf.getText().toString().trim())
				+ "</content></request>";
		String url_str = "http://service.example/interface/Mobile_Ask_Answer_User.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");

		try {
			// Reads response/loginresult from the reply. Any failure leaves result_send as "", so
			// the handler does not reload or clear the box.
			result_send = Android_Method.parseXML(Android_Method
					.getStringStream(request_result),
					"response/loginresult");
		} catch (Exception ex) {
			result_send = "";
		}
	}
	
	private void testInitData() {
		// Fills items with five sample messages that alternate between a member entry (memberID
		// "1") and a doctor entry (docID "2").
		ItemM_Entity itemM = ItemM_Entity.getItemM();
		Item_Entity item = new Item_Entity();
		item.setDrawableStr("@drawable/head_portrait");
		item.setMemberID("1");// 用户
		item.setContent("【问题内容】");
		item.setName("用户");
		itemM.getItems().add(item);

		item = new Item_Entity();
		item.setDrawableStr("@drawable/head_portrait");
		item.setDocID("2");// 医生
		item.setContent("医生回复内容");
		item.setName("医生");
		itemM.getItems().add(item);

		item = new Item_Entity();
		item.setDrawableStr("@drawable/head_portrait");
		item.setMemberID("1");// 用户
		item.setContent("用户回复内容");
		item.setName("用户");
		itemM.getItems().add(item);

		item = new Item_Entity();
		item.setDrawableStr("@drawable/head_portrait");
		item.setMemberID("1");// 用户
		item.setContent("用户回复内容");
		item.setName("用户");
		itemM.getItems().add(item);

		item = new Item_Entity();
		item.setDrawableStr("@drawable/head_portrait");
		item.setDocID("2");// 医生
		item.setContent("医生回复内容");
		item.setName("医生");
		itemM.getItems().add(item);

		items = itemM;
	}
}
