/*
 * Lists the doctors of the department chosen earlier, read from CommonFields.dep_id, in an
 * expandable list. onCreate shows a progress dialog and starts requestThread, which posts an XML
 * search to the server, parses the reply into docItems and sends LISTDOC to myHandler. The handler
 * runs on the UI thread, dismisses the dialog and calls initList, which turns the parsed items
 * into row maps through PutToHash and sets a new DoctorExpandableListAdapter. Only one request is
 * made: page stays 1 and addFlag stays empty in this class.
 */
package com.jaltevex.mfyh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.DoctorExpandableListAdapter;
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
 * 科室说明： 1、按科室列出医生
 */
public class DoctorActivity extends Activity{
	private static final int MenuItem1 = 1;
	private static final int MenuItem2 = 2;
	private static final int MenuItem3 = 3;

	private ExpandableListView eListView = null;
	private ExpandableListAdapter adapter = null;

	private ItemM_Entity docItems;
	/**
	 * Running row number stored under "number"; with a single request rows are numbered from 1.
	 */
	private int number = 0;
	private int page = 1;
	private String addFlag = "";

	private List<HashMap<String, Object>> data;
	protected static final int LISTDOC = 0;
	private int visibleLastIndex = 0;
	private int firstVisibleItem = 0;
	private int visibleItemCount;

	// 进度条对话框
	private ProgressDialog pd;
	private String request_result;
	private CustomProgressDialog cpd;

	// 分组条目下的孩子（下部医院信息布局）
	private Button button_bed = null;
	private String[] groups = null;
	private String[][] children = null;
	private int[] groupImg = null;

	// 模拟列表数据
	private ArrayList<HashMap<String, Object>> doctor_list = new ArrayList<HashMap<String, Object>>() {
		{
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(R.layout.activity_mfyh_doctor);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);

		LinearLayout mfyhDocRoot = (LinearLayout) this
				.findViewById(R.id.mfyhDocRoot);
		TextView tvTitle = (TextView) this.findViewById(R.id.textView1);
		tvTitle.setText("免费约号-医生");

		Android_Method.AutoBackground(DoctorActivity.this, mfyhDocRoot,
				R.drawable.bkcolor, R.drawable.bkcolor);

		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
		// The request starts before eListView is looked up; LISTDOC is handled on the main thread
		// only after onCreate returns, by which time eListView is set.
		new Thread(new requestThread()).start();

		// 配置信息
		Resources res = getResources();

		eListView = (ExpandableListView) this
				.findViewById(R.id.expandableListView_doc);
		eListView.setDivider(null);
		eListView.setCacheColorHint(0);
		// No default group arrow is drawn.
		eListView.setGroupIndicator(null);
		// 加入Activity,待程序退出时一并退出
		ExitAppliation.getInstance().addActivity(this);

	}

	@SuppressLint("HandlerLeak")
	public void requesthttp() {
		// Doctor search body: the department id comes from the earlier choice, the hospital id is
		// left empty and the search text is escaped.
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request>" + "<searchtype>doc</searchtype>"
				+ "<searchtext>" + escapeXml(CommonFields.searchText) + "</searchtext>"
				+ "<areaname></areaname>" + "<hosid></hosid>" + "<depid>"
				+ CommonFields.dep_id + "</depid>" + "<tag>0</tag>" + "<page>"
				+ page + "</page>" + "</request>";
		String url_str = "http://crm.service.example/interface/mobile_mfyh_post.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");

		// 解析查询到的记录返回到实体类中
		try {
			// A swallowed parse failure leaves docItems null, so the list is built with no rows.
			docItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
		} catch (Exception e) {
		}
	}

	// 转义用户输入中的XML特殊字符
	private static String escapeXml(String text) {
		if (text == null)
			return null;
		return TextUtils.htmlEncode(text);
	}

	// 在处理器中使用列表初始化
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		// Runs on the UI thread because the Handler was created with the activity on the main
		// thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LISTDOC:
				cpd.dismiss();
				initList(eListView, addFlag);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initList(ExpandableListView expandListView, String addFlag) {
		if (addFlag.equals(""))
			data = new ArrayList<HashMap<String, Object>>();

		PutToHash(data);
		// This local adapter hides the field of the same name, which stays null.
		ExpandableListAdapter adapter = new DoctorExpandableListAdapter(data,
				expandListView, this);
		expandListView.setAdapter(adapter);
		// firstVisibleItem is never changed here, so the list opens at its first row.
		expandListView.setSelection(firstVisibleItem);
	}

	/**
	 * Copies each parsed item into a map with keys number, doc_id, doc_name, hos_name, dep_name,
	 * doc_sex, doc_title, doc_expertin and doc_head for the adapter; an exception ends the loop
	 * but keeps rows already added.
	 */
	private void PutToHash(List<HashMap<String, Object>> result) {
		HashMap<String, Object> item;
		if (docItems != null) {
			try {
				List<Item_Entity> itemslist = docItems.getItems();
				Iterator<Item_Entity> iterator = itemslist.iterator();
				while (iterator.hasNext()) {
					item = new HashMap<String, Object>();
					item.put("number", ++number);

					Item_Entity obj = iterator.next();

					item.put("doc_id", obj.getDocID());
					item.put("doc_name", obj.getDocName());
					item.put("hos_name", obj.getHospitalName());
					item.put("dep_name", obj.getDepartmentName());
					item.put("doc_sex", obj.getDocSex());
					item.put("doc_title", obj.getDocTitle());
					item.put("doc_expertin", obj.getDocExpertin());
					item.put("doc_head", obj.getDocHeadUrl());

					result.add(item);
				}

			} catch (Exception e) {
			}
		}
	}

	// 返回
	public void title_back(View view) {
		finish();
	}

	class requestThread implements Runnable {
		@Override
		public void run() {
			requesthttp();

			// LISTDOC is sent even when parsing failed, so the progress dialog is dismissed.
			Message message = new Message();
			message.what = DoctorActivity.LISTDOC;
			myHandler.sendMessage(message);
		}
	}
}
