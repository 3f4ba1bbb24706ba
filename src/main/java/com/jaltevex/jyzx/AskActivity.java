/*
 * Collects a consultation question from a form (name, age, phone, symptom, sex picked from a popup
 * list, and a department picked from a server-loaded list), with an optional attached image, and
 * submits it to a remote service. onCreate binds the views, fills the two-item sex list and loads
 * the department list with requesthttp before any dialog can use it. The submit button validates
 * the fields gathered by getValue, then ask_tijiao shows a progress dialog and runs
 * RequestThreadAsk on a new thread. That thread uploads the chosen image over SOAP, which stores
 * the image URL in result and clears picPath, then posts the form as XML and hands the result code
 * to a handler for display. The fields filled by getValue, deptid, picPath, result and
 * result_success are shared between the UI thread and that background thread.
 */
package com.jaltevex.jyzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.jaltevex.adapter.AskDialogAdapter;
import com.jaltevex.adapter.MyspinnerAdapter;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.util.Android_Method;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("NewApi")
public class AskActivity extends Activity {

	EditText quiz_name, quiz_age, quiz_phone, quiz_symptom;
	String quiz_name_string, quiz_age_string, quiz_phone_string,
			quiz_symptom_string, deptName, quiz_classes_string, deptid;
	/**
	 * Public and static, so it keeps the last submitted sex label across instances; getValue sets
	 * it from the popup's text view.
	 */
	public static String quiz_sex_string;
	RadioGroup quiz_sex;
	Button quiz_classes, quiz_classes_wp, quiz_submit;
	/**
	 * Never changes from 1, so the department request always asks for the first page.
	 */
	private int page = 1;
	private String result_success, result_msg, result_login, request_result;
	private ItemM_Entity areaItems;
	AskDialogAdapter dialogAdapter;
	private Dialog builder;
	ListView dialog_listView;
	protected static final int ASK_TIJIAO = 0;
	private ProgressDialog pd;
	Uri uri;
	private String picPath;

	/**
	 * URL of the uploaded image, sent as picture_url; empty when no image was chosen.
	 */
	String result = "";

	PopupWindow popupWindow;
	MyspinnerAdapter adapter;
	LinearLayout layout, spinnerlayout;
	ArrayList<String> list;
	TextView textView;
	RadioButton quiz_man, quiz_woman;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom-title feature to be requested before setContentView, and
		// setFeatureInt to be called after it, so these three calls must stay in this order.
		CommonFields.activity = this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_jyzx_ask);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		LinearLayout layout_wp = (LinearLayout) findViewById(R.id.linnerListwp1);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText("我要提问");
		quiz_name = (EditText) findViewById(R.id.quiz_name);
		quiz_age = (EditText) findViewById(R.id.quiz_age);
		quiz_phone = (EditText) findViewById(R.id.quiz_phone);
		quiz_symptom = (EditText) findViewById(R.id.quiz_symptom);
		quiz_classes = (Button) findViewById(R.id.quiz_classes);
		quiz_classes_wp = (Button) findViewById(R.id.quiz_classes_wp);
		quiz_submit = (Button) findViewById(R.id.quiz_submit);

		// 性别下拉框
		initData();
		adapter = new MyspinnerAdapter(this, list);
		textView = (TextView) findViewById(R.id.textView_sexwd);
		// Shows the first entry ("男") by default, so the sex value is never empty unless the list
		// changes.
		textView.setText((CharSequence) adapter.getItem(0));
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid_wd);
		ImageView btnimageview = (ImageView) findViewById(R.id.imageView1_wd);
		setClickListeners();

		// Called during onCreate, so areaItems is filled before the department dialog can be
		// opened.
		requesthttp();
		ExitAppliation.getInstance().addActivity(this);
	}

	/**** 网络spinner ***/
	public void initData() {
		list = new ArrayList<String>();
		list.add("男");
		list.add("女");
	}

	public void clickImg(View v) {
		// While the popup is open, the row uses the first-item background; the dismiss listener in
		// showWindow restores the single-item one.
		if (list.size() > 0) {
			spinnerlayout
					.setBackgroundResource(R.drawable.preference_first_item);
		}
		showWindow(spinnerlayout, textView);
	}

	/**
	 * A new PopupWindow and list layout are built on every call, sized to the spinner row's
	 * current width and anchored just below v.
	 */
	public void showWindow(View v, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter); // 设置内容
		popupWindow = new PopupWindow(v); // v为弹出框的座标基准View
		popupWindow.setWidth(spinnerlayout.getWidth()); // 设置弹框宽度
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT); // 设置弹框高度
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(v, 0, 0);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				spinnerlayout
						.setBackgroundResource(R.drawable.preference_single_item);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Copies the chosen label into the text view that getValue later reads; dismissing
				// here also fires the background-restoring listener.
				txt.setText(list.get(position));
				popupWindow.dismiss();
				popupWindow = null;
			}

		});
	}

	/***** 请求数据 ****/
	private void requesthttp() {
		String xml_str;
		xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><page>"
				+ page + "</page><page_rows>200</page_rows></request>";
		String url_str = "http://crm.clinic.example/interface/Mobile_dept_Post.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");

		try {
			// If the request or parsing throws, the empty catch leaves areaItems unchanged (null
			// on first load).
			areaItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
		} catch (Exception e) {

		}
	}

	public void getValue() {
		quiz_name_string = quiz_name.getText().toString();
		quiz_age_string = quiz_age.getText().toString();
		quiz_phone_string = quiz_phone.getText().toString();
		quiz_symptom_string = quiz_symptom.getText().toString();
		// deptName comes from the button label, which is either its placeholder or a name set by
		// the department dialog.
		deptName = quiz_classes.getText().toString();
		quiz_sex_string = textView.getText().toString().trim();
	}

	/******************************************************************/
	/***************************
	 * 按钮监听器
	 ************************/
	/******************************************************************/

	private void setClickListeners() {

		quiz_classes.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Each click builds a new dialog and adapter over the current areaItems; show is
				// called before setContentView replaces its content with the list layout.
				builder = new Dialog(AskActivity.this);
				builder.setTitle("提问科室");
				builder.show();
				View viewDialog = LayoutInflater.from(AskActivity.this)
						.inflate(R.layout.quiz_dialog, null);
				builder.setContentView(viewDialog);
				dialog_listView = (ListView) viewDialog
						.findViewById(R.id.dialog_listView);
				// 显示科室列表
				dialogAdapter = new AskDialogAdapter(AskActivity.this,
						areaItems, "dept");
				dialog_listView.setAdapter(dialogAdapter);
				dialog_listView
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// position indexes areaItems.getItems() directly, and the label,
								// deptid and deptName are all set from the same item, so they stay
								// consistent.
								quiz_classes.setText(areaItems.getItems()
										.get(position).getDepartmentName());
								deptid = areaItems.getItems().get(position)
										.getDepartmentID();
								deptName = areaItems.getItems().get(position)
										.getDepartmentName();
								builder.dismiss();
							}
						});
			}
		});

		quiz_classes_wp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1; onActivityResult does not check the code and handles any OK
				// result as an image pick.
				startActivityForResult(intent, 1);
			}
		});

		quiz_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getValue();
				// Any empty field stops submission before the phone, age and department checks
				// run.
				if (quiz_name_string.length() == 0 || quiz_age_string.length()==0 || quiz_phone_string.length()==0
						|| quiz_symptom_string.length()==0 || quiz_sex_string.length()==0) {
					Toast.makeText(AskActivity.this, "资料不能为空，谢谢合作。", Toast.LENGTH_SHORT).show();
					return;
				}
				// 判断手机号码，年龄值是否正确
				if (!(Android_Method.isMobileNO(quiz_phone_string))) {
					SpannableStringBuilder builder = Android_Method
							.GetStringBuilder(Color.RED, "请填写正确的手机号码！");
					quiz_phone.setError(builder);
					Toast.makeText(AskActivity.this, "请填写正确的手机号码！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// 判断年龄格式化
				if (!(Android_Method.isNumeric(quiz_age_string))) {
					Toast.makeText(AskActivity.this, "年龄格式有误，请重新填写！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// isNumeric has already passed, so parseInt is expected to succeed here.
				int age = Integer.parseInt(quiz_age_string);
				// 判断年龄合理值
				if (age < 0 || age > 120) {
					Toast.makeText(AskActivity.this, "年龄大于等于0小于120！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Rejects an empty label or the "选择科室" placeholder that clearInfo restores.
				if (deptName.equals("") || deptName.equals("选择科室")) {
					Toast.makeText(AskActivity.this, "请选择科室！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// 请求数据
				ask_tijiao();

			}
		});
	}

	// 监听文件选择
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			uri = data.getData();
			try {
				String[] projection = { MediaStore.Images.Media.DATA };

				// Looks up the file path through the MediaStore DATA column; a null cursor, or any
				// exception such as a null path, leads to alert.
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				if (cursor != null) {
					ContentResolver cr = this.getContentResolver();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					String path = cursor.getString(column_index);

					// The suffix test is case-sensitive and has no dot: "/sdcard/a.png" is
					// accepted, while "a.gif" or "a.PNG" shows the alert and leaves picPath
					// unchanged.
					if (path.endsWith("jpg") || path.endsWith("png")) {
						picPath = path;
						quiz_classes_wp.setText("已选中图片");
					} else {
						alert();
					}
				} else {
					alert();
				}
			} catch (Exception e) {
				alert();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void alert() {
		Dialog dialog = new AlertDialog.Builder(AskActivity.this)
				.setTitle("提示").setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Pressing OK clears picPath, so a previously accepted image is dropped
						// after a rejected pick.
						picPath = null;
					}

				}).create();
		dialog.show();
	}

	// 提交
	protected void ask_tijiao() {
		pd = ProgressDialog.show(this, "我要提问", "提交中,请稍候....");
		// Dialog is cancelable, but the request thread keeps running; the handler still dismisses
		// pd when it finishes.
		pd.setCancelable(true);
		new Thread(new RequestThreadAsk()).start();
	}

	// 提交请求线程
	class RequestThreadAsk implements Runnable {

		@Override
		public void run() {

			// Runs on the background thread; on a successful SOAP call it sets result to the image
			// URL and sets picPath to null.
			testUpload();

			// picPath is still non-null only when the upload failed before connectWebService
			// cleared it, for example if reading the file threw.
			if (picPath == null) {
				requesthttpAsk();
			} else {
				result_success = ""; // 图片未上传，不提交
			}
			Message message = new Message();
			message.what = ASK_TIJIAO;
			askHandler.sendMessage(message);
		}

		/**
		 * Created when RequestThreadAsk is constructed in ask_tijiao, on the UI thread, so
		 * handleMessage runs there and can touch views.
		 */
		Handler askHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case ASK_TIJIAO:

					pd.dismiss();

					// Server codes: "0" means the daily limit per phone was hit; "1" or ""
					// (including a skipped or failed request) means failure; "2" means success.
					if (result_success.equals("0")) {
						Toast.makeText(AskActivity.this, "同一手机号每日提交不能超过两次！",
								Toast.LENGTH_SHORT).show();
					}
					if (result_success.equals("1") || result_success.equals("")) {
						Toast.makeText(AskActivity.this, "提交失败",
								Toast.LENGTH_SHORT).show();
					}
					if (result_success.equals("2")) {

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								AskActivity.this).setMessage("你已提交成功！我们的专家会尽快回复你");
						dialog.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// clearInfo resets only the text fields and button
											// labels; deptid, picPath and the sex label keep their
											// values.
											clearInfo();

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).show();

					}

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

		/*****************************************************
		 * 清空输入值
		 ************************************************/

		private void clearInfo() {
			quiz_name.setText("");
			quiz_age.setText("");
			quiz_phone.setText("");
			quiz_symptom.setText("");
			quiz_classes.setText("选择科室");
			quiz_classes_wp.setText("上传病例图");

		}

		/******************************* 请求数据 **************************/

		private void requesthttpAsk() {
			String xml_str;
			xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request>"
					+ "<topic><version>1.0</version><charset>UTF-8</charset></topic>"
					+ "<detail>" + "<asker_name>"
					+ TextUtils.htmlEncode(quiz_name_string)
					+ "</asker_name>"
					+ "<mobile_num>"
					+ quiz_phone_string
					+ "</mobile_num>"
					+ "<age>"
					+ quiz_age_string
					+ "</age>"
					+ "<remark>"
					+ TextUtils.htmlEncode(quiz_symptom_string)
					+ "</remark>"
					+ "<sex>"
					+ quiz_sex_string
					+ "</sex>"
					+ "<dept_id>"
					+ deptid
					+ "</dept_id>"
					+ "<member_id>"
					+ CommonFields.member_mobileID
					+ "</member_id>"
					+ "<picture_url>"
					+ result
					+ "</picture_url>"
					+ "</detail>"
					+ "<sign>"
					+ "<signcontent>YOUR_SIGN_CONTENT</signcontent>"
					+ "</sign>" + "</request>";
			String url_str = "http://crm.clinic.example/interface/Mobile_ask.aspx";
			request_result = Android_Method.httpClientPost(AskActivity.this,
					url_str, xml_str, "utf-8");
			try {
				// The response is parsed twice, once for the result code and once for the error
				// string, each from a fresh stream.
				result_success = Android_Method.parseXML(Android_Method
						.getStringStream(request_result), "response/result");
				result_msg = Android_Method.parseXML(Android_Method
						.getStringStream(request_result),
						"response/errorstr");

			} catch (Exception e) {
				// Clearing result_success to "" makes the handler show the failure toast.
				result_success = "";
				result_login = "";
				result_msg = "";
			}

		}
	}

	public void title_back(View v) {
		// Closes this screen and returns to the previous activity on the back stack.
		AskActivity.this.finish();
	}

	/**** 网络上传图片 ****/
	public void testUpload() {
		try {
			// 目前file文件来自与上面的onActivityResult（）选择图片处得Uri中得到
			if (picPath != null) {
				// The whole file is read into memory in 1024-byte chunks, Base64-encoded and sent
				// as a single string; the name is always ".jpg" even for PNG files.
				String sdDir = Environment.getExternalStorageDirectory()
						.getPath();// 获得SD卡路径
				String fileName = ".jpg";
				// 用文件输入流读取图片
				FileInputStream fis = new FileInputStream(picPath);
				// 写入到ByteArrayOutputStream
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				// 从磁盘读取图片到byte数组输出流里面
				while ((count = fis.read(buffer)) >= 0) {
					baos.write(buffer, 0, count);
				}
				// 从输出流里面写入到String
				String uploadBuffer = new String(Base64.encode(baos
						.toByteArray()));
				String methodName = "FileUploadImage";
				connectWebService(methodName, fileName, uploadBuffer);
				Log.i("connectWebService", "start");
				// 关闭流
				fis.close();
			} else {
				// With no image, result is reset so requesthttpAsk sends an empty picture_url.
				result = "";
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**************************
	 * 连接WebService的方法
	 **********************************/
	private boolean connectWebService(String methodName, String fileName,
			String imageBuffer) {
		String namespace = "http://myuri.org/";
		String url = "http://crm.clinic.example/MobileApp/WebService/WebService.asmx";
		// Builds a SOAP 1.2 request for methodName with two parameters, ImagefileName and s (the
		// Base64 data); dotNet is set for a .NET-style service.
		SoapObject soapObject = new SoapObject(namespace, methodName);
		String soapAction = "http://myuri.org/" + methodName;
		soapObject.addProperty("ImagefileName", fileName);
		soapObject.addProperty("s", imageBuffer);

		// 将SoapObject对象包装到SoapSerializationEnvelope中，
		// 并将DotNet设置为true
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		// 将SoapObject对象设置为soapSerializationEnvelope对象的传出SoapObject
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			httpTransport.call(soapAction, envelope);
			String requestDump = httpTransport.requestDump;
			// 获取服务器返回的数据
			if (envelope.getResponse() != null) {
				// The service returns a file name, and the image base URL is prefixed to it: a
				// reply "x.jpg" becomes the base path followed by x.jpg.
				result = envelope.getResponse()
						.toString();
				result = "http://crm.clinic.example/MobileApp/Img/" + result;
			}
			// Cleared after any call that does not throw, even when the response is null, so
			// RequestThreadAsk goes on to submit the form.
			picPath = null;
			Log.i("connectWebService", soapObject.toString());
		} catch (Exception e) {
			// 输出异常信息
			String s = e.getMessage();
			e.printStackTrace();
		}
		// Returns false on every path; testUpload ignores the value, and the outcome is seen only
		// through result and picPath.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_jyzx_ask, menu);
		return true;
	}

	public void zxdh(View v) {
		// Passes the fixed service number to Android_Method.jumpPhone.
		Android_Method.jumpPhone(AskActivity.this, "4000-000000");
	}

}
