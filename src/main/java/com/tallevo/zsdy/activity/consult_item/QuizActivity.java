/*
 * Builds a question form with name, age, phone and symptom fields, a sex radio group and a button
 * that picks a department from a dialog. During onCreate it posts an XML request through
 * Android_Method.httpClientPost and parses the XML reply with a pull parser into a DeptItemMap.
 * initList then flattens that map into the quiz_string array of department names. The department
 * dialog lists quiz_string and writes the chosen name onto the button. The sex choice goes into a
 * public static field, and submit finishes the screen and shows a toast.
 */
package com.tallevo.zsdy.activity.consult_item;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.adapter.DialogAdapter;
import com.tallevo.zsdy.entity.DeptItem;
import com.tallevo.zsdy.entity.DeptItemMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class QuizActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	EditText quiz_name;
	String quiz_name_string;
	EditText quiz_age;
	String quiz_age_string;
	EditText quiz_phone;
	String quiz_phone_string;
	EditText quiz_symptom;
	String quiz_symptom_string;
	RadioGroup quiz_sex;
	RadioButton quiz_man;
	RadioButton quiz_woman;
	/**
	 * Because this field is static, one value is shared by all instances and outlives the
	 * activity. It stays null until a radio button is checked, and onCheckedChanged sets it to one
	 * of two literals.
	 */
	public static String quiz_sex_string;//性别
	Button quiz_classes;
	String quiz_classes_string;//提问科目
	Button quiz_submit;

	//dialog
	private Dialog dialog;
	DialogAdapter dialogAdapter;
	ListView dialog_listView;
	
	private String request_result;// 后台返回的xml文件
	/**
	 * It is read only when building the request XML, and this class never changes it, so every
	 * request asks for page 1.
	 */
	private int page = 1;// 请求的页码
	
	private DeptItemMap deptItems;// his大科室的所有东西
	
	/**
	 * It stays null until initList runs. Both the dialog adapter and the item click handler index
	 * into it.
	 */
	private String[] quiz_string = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this activity through the static CommonFields.activity field.
		CommonFields.activity = this;
		// Window features must be requested before setContentView, or Android throws
		// AndroidRuntimeException. setFeatureInt, which installs the title2 layout, comes after
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//定义标题栏(必须) 
		setContentView(R.layout.activity_quiz);
		// 自定义标题栏
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		LinearLayout linnerListwp1 = (LinearLayout) findViewById(R.id.linnerListwp1);
		// 设置标题栏文字
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("我要提问");
		
		startProgressDialog();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2*1000);
					QuizActivity.this.stopProgressDialog();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();

		quiz_name=(EditText) findViewById(R.id.quiz_name);
		quiz_age=(EditText) findViewById(R.id.quiz_age);
		quiz_phone=(EditText) findViewById(R.id.quiz_phone);
		quiz_symptom=(EditText) findViewById(R.id.quiz_symptom);
		quiz_sex=(RadioGroup) findViewById(R.id.quiz_sex);
		quiz_man=(RadioButton) findViewById(R.id.quiz_man);
		quiz_woman=(RadioButton) findViewById(R.id.quiz_woman);
		quiz_classes=(Button) findViewById(R.id.quiz_classes);
		quiz_submit=(Button) findViewById(R.id.quiz_submit);
		// The activity is its own listener, so onCheckedChanged receives every check change in
		// quiz_sex.
		quiz_sex.setOnCheckedChangeListener(this);

		OnClick();//响应点击事件
		
		// Copies the current text of the four EditTexts into the matching string fields. Nothing
		// else in this class calls it again.
		getValue();
		
		// The request runs inline, and its result feeds initList right away. quiz_string is
		// therefore filled before onCreate returns and before any click can open the department
		// dialog.
		requesthttp();
		
		ExitAppliation.getInstance().addActivity(QuizActivity.this);
	}

	/**
	 * For page 1 the body sent is <request><page>1</page><page_rows>200</page_rows></request> with
	 * a UTF-8 XML declaration. The reply string is kept in request_result and then parsed.
	 */
	private void requesthttp( ) {
		// 生成接口的xml
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><page>"
				+ page + "</page><page_rows>200</page_rows></request>";
		// 生成发送的地址
		String url_str = "http://crm.example/interface/Mobile_dept_Post.aspx";
		// 发送请求
		request_result = Android_Method.httpClientPost(QuizActivity.this, url_str, xml_str, "utf-8");
		
		// A parse exception is swallowed, and deptItems then keeps its previous value.
		try {
			deptItems = parseXML(Android_Method.getStringStream(request_result));// xml解析
		} catch (Exception e) {
		}
		
		// Turns the parsed map into the quiz_string array used by the department dialog.
		initList(deptItems);
	}
	
	/**
	 * xml解析
	 */
	private DeptItemMap parseXML(InputStream stringStream) {

		// The map is created before parsing starts, and errors are caught below, so a failure
		// partway through still returns the items collected so far.
		DeptItemMap deptItems = new DeptItemMap();
		
		try {
			// The current <stu> element. It is created on <stu>, its name is set on <dep_name> and
			// it is added to the map on </stu>. For example, <stu><dep_name>A</dep_name></stu>
			// yields one item named A.
			DeptItem item = null;// 子节点
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stringStream, "UTF-8");
			int etype = parser.getEventType();// 获得事件类型
			while (etype != XmlPullParser.END_DOCUMENT) {

				switch (etype) {
				case XmlPullParser.START_TAG:
					String current_tag = parser.getName();// 获取节点名称
					
					if (current_tag.equals("stu"))
						item = new DeptItem();// 完成实例化
					// A <dep_name> that comes before any <stu> finds item null; the
					// NullPointerException is caught by the outer catch, which ends parsing.
					if (current_tag.equals("dep_name"))
					item.setDept_name(parser.nextText());// 科室名称
					// The text of an <end> element goes into the static Android_Method.listEnd and
					// is not stored in the map.
					if (current_tag.equals("end"))
						Android_Method.listEnd = parser.nextText();
					break;
				case XmlPullParser.END_TAG:
					// Items are added only when their </stu> closes, so a <stu> with no <dep_name>
					// still adds an item whose name was never set.
					if (parser.getName().equals("stu")) {
						deptItems.addItem(item);

					}
					break;
				}
				etype = parser.next();// 进入下一个标签
			}
		} catch (Exception e) {
		}
		
		return deptItems;
	}
	
	/**
	 * Keeps the order returned by getDeptItems. An empty map gives a zero-length array, and the
	 * dialog then lists nothing.
	 */
	private void initList(DeptItemMap deptItems) {

		ArrayList<DeptItem> list = deptItems.getDeptItems();
		List<String> list_str = new ArrayList<String>();
		String category_name = null;
		for (DeptItem deptItem : list) {

			category_name = deptItem.getDept_name();// 哪个类别
			list_str.add(category_name);
		}
		// Passing an array of the exact size lets toArray fill that array instead of allocating a
		// new one.
		quiz_string = list_str.toArray(new String[list_str.size()]);

	}

	public void OnClick() {
		quiz_classes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new Dialog and adapter are built on every click, so each opening shows the
				// current contents of quiz_string.
				dialog = new Dialog(QuizActivity.this);
				dialog.setTitle("提问科目");
				dialog.show();
				
				View viewDialog = LayoutInflater.from(QuizActivity.this).inflate(R.layout.quiz_dialog, null);
				// The content view is set after show(), and the list inside it is looked up from
				// the inflated view rather than from the activity.
				dialog.setContentView(viewDialog);
				
				dialog_listView = (ListView)viewDialog.findViewById(R.id.dialog_listView);
				dialogAdapter = new DialogAdapter(QuizActivity.this, quiz_string);
				dialog_listView.setAdapter(dialogAdapter);
				dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes quiz_string directly, which matches the row because the
						// adapter was built from the same array.
						quiz_classes.setText(quiz_string[position]);
						dialog.dismiss();
					}

				});
			}
		});
		
		quiz_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toast uses the application context, so it can still display after finish()
				// has closed this activity.
				finish();
				Toast.makeText(getApplicationContext(), "未实现", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Reads the EditText contents at the moment of the call; later typing is not reflected in the
	 * string fields.
	 */
	public void getValue() {
		quiz_name_string = quiz_name.getText().toString();
		quiz_age_string = quiz_age.getText().toString();
		quiz_phone_string = quiz_phone.getText().toString();
		quiz_symptom_string = quiz_symptom.getText().toString();
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checkedId that matches neither button, such as -1 when the group is cleared, leaves
		// quiz_sex_string unchanged.
		if (quiz_man.getId() == checkedId) {
			quiz_sex_string="男";
		} else if (quiz_woman.getId() == checkedId) {
			quiz_sex_string="女";
		}
	}
	
	/**
	 * Its public signature taking a View matches what an android:onClick attribute in a layout
	 * requires; nothing in this class calls it.
	 */
	public void title_back(View v) {
		finish();
	}
}
