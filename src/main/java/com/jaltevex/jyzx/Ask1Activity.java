/*
 * Collects a medical question (age, sex, symptom text, an optional picture, and a hospital,
 * department and doctor) and posts it to a server as XML. The hospital, department and doctor
 * pickers each fill one shared areaItems field, either from lists cached in CommonFields or by a
 * blocking XML request, and then show it in a bottom dialog. A click in that dialog writes back
 * the chosen ids hos_id, deptid and doc_id. The string kf records whether a single hospital is
 * chosen, which decides where department lists come from. Submitting validates the form, then a
 * worker thread uploads the picture over SOAP, posts the question and hands the result code to a
 * Handler that reports it on screen.
 */
package com.jaltevex.jyzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps the whole form's state in fields shared by the click handlers, the worker thread and its
 * Handler. The department selection starts from CommonFields, and clearInfo resets the hospital
 * and doctor state after a successful submit.
 */
@SuppressLint("NewApi") public class Ask1Activity extends Activity {
	EditText quiz_name, quiz_age, quiz_symptom, quiz_phone; // 提问者信息文本编辑框
	Button quiz_classes, quiz_classes_wp, quiz_classes_hos, quiz_classes_doc;
	Uri uri;
	String picPath;
	/**
	 * result_success holds the code read from response/result ("0", "1", "2" or empty), which the
	 * Handler maps to messages. result_msg holds response/errorstr, and result_login is only ever
	 * cleared.
	 */
	private String result_success, result_msg, result_login, request_result;
	/**
	 * One list shared by all three pickers. Each click handler overwrites it before building its
	 * dialog, so each item-click callback reads the list that was loaded last.
	 */
	private ItemM_Entity areaItems;
	String quiz_name_string, quiz_age_string, quiz_symptom_string,
			quiz_phone_string, quiz_classes_string;
	RadioGroup quiz_sex;
	RadioButton quiz_man, quiz_woman;
	String deptName; // 科室名称
	/**
	 * Stays 1 here, so every list request asks for the first page of up to 200 rows.
	 */
	private int page = 1; // 页号 用于 分页
	MyspinnerAdapter adapter;
	TextView textView;
	LinearLayout spinnerlayout;
	PopupWindow popupWindow;
	ArrayList<String> list;
	LinearLayout layout;
	protected static final int ASK_TIJIAO = 0;
	private CustomProgressDialog cpd;
	AskDialogAdapter dialogAdapter;
	ListView dialog_listView;
	private Dialog builder;
	private String deptid;
	/**
	 * Static, so the value outlives this instance. It holds the text shown in textView, "男" or
	 * "女".
	 */
	public static String quiz_sex_string; // 性别
	/**
	 * Picture URL sent as picture_url. It is emptied when there is no picture, and after an upload
	 * it becomes the image folder prefix plus the file name the service returns.
	 */
	String result="";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it, so these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_jyzx_ask1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linnerListwp1);
		((TextView) findViewById(R.id.textView1)).setText("我要提问");
		quiz_age = (EditText) findViewById(R.id.quiz_age);
		quiz_symptom = (EditText) findViewById(R.id.quiz_symptom);
		quiz_classes = (Button) findViewById(R.id.quiz_classes_dept);
		// The department button and deptid start from the department already held in CommonFields,
		// so submit can pass without the department picker ever being opened.
		quiz_classes.setText(CommonFields.dep_name);
		deptid = CommonFields.dep_id;
		quiz_classes_wp = (Button) findViewById(R.id.quiz_classes_pic);
		quiz_submit = (Button) findViewById(R.id.quiz_submit);
		quiz_classes_hos = (Button) findViewById(R.id.quiz_classes_hos);
		quiz_classes_doc = (Button) findViewById(R.id.quiz_classes_doc);
		// initData must run before the adapter is built because the adapter is given list.
		// getItem(0) then shows "男" as the default sex.
		initData();
		adapter = new MyspinnerAdapter(Ask1Activity.this, list);
		textView = (TextView) findViewById(R.id.textView_sexwd);
		textView.setText((CharSequence) adapter.getItem(0));
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid_wd);
		ImageView view = (ImageView) findViewById(R.id.imageView1_wd);
		setClickListeners();
		ExitAppliation.getInstance().addActivity(this);
	}

	/**
	 * Fills the two choices of the sex drop-down. Index 0 is the value shown at start.
	 */
	public void initData() {
		list = new ArrayList<String>();
		list.add("男");
		list.add("女");
	}

	/**
	 * Switches the spinner row to its open-state background while the pop-up shows. The pop-up's
	 * dismiss listener puts the single-item background back.
	 */
	public void clickImg(View v) {
		if (list.size() > 0)
			spinnerlayout
					.setBackgroundResource(R.drawable.preference_first_item);

		showWindow(spinnerlayout, textView);
	}

	/**
	 * Builds a new drop-down under anchor on every call, as wide as spinnerlayout, and writes the
	 * tapped entry of list into txt.
	 */
	public void showWindow(View anchor, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		popupWindow = new PopupWindow(anchor);
		popupWindow.setWidth(spinnerlayout.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a background drawable before outside touches can dismiss it. With
		// focusable also set, a tap outside or Back closes it and fires the dismiss listener
		// below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(anchor, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
				txt.setText(list.get(position));
				popupWindow.dismiss();
				// The next open builds a fresh window in showWindow, so the old reference is
				// dropped here.
				popupWindow = null;
			}
		});
	}

	/**
	 * Loads the department list used while no single hospital is chosen. If parsing throws, the
	 * catch leaves areaItems and CommonFields.areaItems_dept1 unchanged, so the dialog shows
	 * whatever list was loaded before.
	 */
	private void requesthttp() {
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><page>"
				+ page
				+ "</page><page_rows>200</page_rows></request>";
		String url_str = "http://crm.askservice.example/interface/Mobile_dept_Post.aspx";
		request_result = Android_Method.httpClientPost(this, url_str,xml_str,
				"utf-8");
		try {
			areaItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
			CommonFields.areaItems_dept1 = areaItems;
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the hospital list for the member in CommonFields.member_mobileID and caches it in
	 * CommonFields.areaItems_hos. The hospital button checks that cache before asking again.
	 */
	private void requesthttpHos() {
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><page>"
				+ page
				+ "</page><page_rows>200</page_rows><member_id>"
				+ CommonFields.member_mobileID
				+ "</member_id><versionTag>0</versionTag></request>";
		String url_str = "http://crm.askservice.example/interface/Mobile_hos_Post4.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");
		try {
			areaItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
			CommonFields.areaItems_hos = areaItems;
		} catch (Exception e) {
		}
	}

	String hos_id = "";
	String kf = "";
	String doc_id = "";
	/**
	 * Loads the departments of the hospital in hos_id. Only a non-empty list is cached under
	 * hos_id, so an empty answer is still shown but will be requested again on the next click.
	 */
	private void requesthttpAll() {
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><page>"
				+ page
				+ "</page><page_rows>200</page_rows><hos_id>"+hos_id+"</hos_id></request>";
		String url_str = "http://crm.askservice.example/interface/Mobile_choose_dept_Post.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");
		try {
			areaItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
			if (areaItems.getItems().size() > 0) {
				CommonFields.areaItems_deptMap.put(hos_id, areaItems);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Loads doctors for the chosen hospital and department and caches a non-empty list under the
	 * joined key hos_id+deptid. For example, hos_id "12" and deptid "5" give "125"; the doctor
	 * button looks up the same key.
	 */
	private void requesthttpdoc() {
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><page>"
				+ page
				+ "</page><page_rows>200</page_rows><hos_id>"+hos_id+"</hos_id><dept_id>"+deptid+"</dept_id></request>";
		String url_str = "http://crm.askservice.example/interface/Mobile_choose_doc_Post.aspx";
		request_result = Android_Method.httpClientPost(this, url_str, xml_str,
				"utf-8");
		try {
			areaItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
			if (areaItems.getItems().size() > 0) {
				CommonFields.areaItems_docMap.put(hos_id+deptid, areaItems);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Copies the form into the strings that submit checks and requesthttpAsk sends. deptName is
	 * read from the button label, so a label such as "选择科室" counts as no department in submit.
	 */
	public void getValue() {
		quiz_age_string = quiz_age.getText().toString();// 提问者 年龄
		quiz_symptom_string = quiz_symptom.getText().toString();// 服务内容
		deptName = quiz_classes.getText().toString();// 科室名称
		quiz_sex_string = textView.getText().toString().trim();// 性别
	}

	Button quiz_submit;

	private void setClickListeners() {

		quiz_classes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty kf means no single hospital is chosen, so the general department list
				// is used. "keshi" means a hospital is set, so any doctor picked earlier is
				// cleared and that hospital's list is loaded.
				if (kf.equals("")) {
					if (CommonFields.areaItems_dept1.getItems().size() > 0) {
						areaItems = CommonFields.areaItems_dept1;// 加载科室数据
					} else {
						requesthttp();
					}
				}else if (kf.equals("keshi")) {
					doc_id = "";
					quiz_classes_doc.setText("选择医生");
					if (CommonFields.areaItems_deptMap.get(hos_id) != null) {
						areaItems = CommonFields.areaItems_deptMap.get(hos_id);// 加载科室数据
					} else {
						requesthttpAll();
					}
				}
				// ===============提问者 选择减速科室部分=====================
				builder = new Dialog(Ask1Activity.this, R.style.CustomDialog);
				builder.setTitle("提问科室");
				builder.getWindow().setGravity(Gravity.BOTTOM);
				WindowManager wm = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				// The Activity window's attributes are read only to carry the screen width over to
				// the dialog's parameters below, so the bottom dialog spans the full display.
				ViewGroup.LayoutParams lp1 = getWindow().getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				lp1.width = dm.widthPixels;
				View viewDialog = LayoutInflater.from(Ask1Activity.this)
						.inflate(R.layout.quiz_dialog, null);
				builder.setContentView(viewDialog);

				dialog_listView = (ListView) viewDialog
						.findViewById(R.id.dialog_listView);
				dialog_listView.setCacheColorHint(0); // 防止闪烁
				dialogAdapter = new AskDialogAdapter(Ask1Activity.this,
						areaItems, "dept");
				dialog_listView.setAdapter(dialogAdapter);
				// index is the row position in the list built from areaItems, so the same list
				// supplies both the name and the id. deptName set here is overwritten from the
				// button text when getValue runs.
				dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(
							AdapterView<?> arg0, View arg1, int index, long arg3) {
						quiz_classes.setText(areaItems.getItems()
								.get(index).getDepartmentName());
						deptid = areaItems.getItems()
								.get(index).getDepartmentID();
						deptName = areaItems.getItems()
								.get(index).getDepartmentName();
						builder.dismiss();
					}
				});
				WindowManager.LayoutParams params = builder.getWindow()
						.getAttributes();
				params.width = lp1.width;
				builder.getWindow().setAttributes(params);
				builder.show();
			}
		});
		// Opens an image picker. The chosen image comes back to onActivityResult, which keeps it
		// only if its file path ends in jpg or png.
		quiz_classes_wp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 上传文档
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/*
				 * 取得相片后返回本画面
				 */
				startActivityForResult(intent, 1);
			}
		});
		quiz_classes_hos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reuses the cached hospital list when it has entries; otherwise it fetches the
				// list before the dialog is built.
				if (CommonFields.areaItems_hos.getItems().size() > 0) {
					areaItems = CommonFields.areaItems_hos;// 加载医院数据
				} else {
					requesthttpHos();
				}
				// ===============提问者 选择减速医院部分=====================
				builder = new Dialog(Ask1Activity.this, R.style.CustomDialog);
				builder.setTitle("提问医院");
				builder.getWindow().setGravity(Gravity.BOTTOM);
				WindowManager wm = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				ViewGroup.LayoutParams lp1 = getWindow().getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				lp1.width = dm.widthPixels;
				View viewDialog = LayoutInflater.from(Ask1Activity.this)
						.inflate(R.layout.quiz_dialog, null);
				builder.setContentView(viewDialog);

				dialog_listView = (ListView) viewDialog
						.findViewById(R.id.dialog_listView);
				dialog_listView.setCacheColorHint(0); // 防止闪烁
				dialogAdapter = new AskDialogAdapter(Ask1Activity.this,
						areaItems, "hos");
				dialog_listView.setAdapter(dialogAdapter);
				dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int index, long arg3) {
						quiz_classes_hos.setText(areaItems.getItems()
								.get(index).getHospitalName());
						// Picking a single hospital resets the department and doctor labels and
						// sets kf, so the next department click loads that hospital's departments.
						// Picking id "0" clears deptid and doc_id, so submit asks for a department
						// again but skips the doctor check.
						hos_id = areaItems.getItems().get(index).getHospitalID();
						if (!hos_id.equals("0")) { //不是全部医院
							quiz_classes.setText("选择科室");
							quiz_classes_doc.setText("选择医生");
							kf="keshi";
						}else {
							deptid = "";
							quiz_classes.setText("全部科室");
							doc_id = "";
							quiz_classes_doc.setText("全部医生");
							kf="";
						}
						builder.dismiss();
					}
				});
				WindowManager.LayoutParams params = builder.getWindow()
						.getAttributes();
				params.width = lp1.width;
				builder.getWindow().setAttributes(params);
				builder.show();
			}
		});
		quiz_classes_doc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Doctor lists are looked up under hos_id+deptid. With no cached entry, the list
				// is fetched using those same two ids.
				if (CommonFields.areaItems_docMap.get(hos_id+deptid) != null) {
					areaItems = CommonFields.areaItems_docMap.get(hos_id+deptid);// 加载医生数据
				} else {
					requesthttpdoc();
				}
				// ===============提问者 选择医生部分=====================
				builder = new Dialog(Ask1Activity.this, R.style.CustomDialog);
				builder.setTitle("提问医生");
				builder.getWindow().setGravity(Gravity.BOTTOM);
				WindowManager wm = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				ViewGroup.LayoutParams lp1 = getWindow().getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				lp1.width = dm.widthPixels;
				View viewDialog = LayoutInflater.from(Ask1Activity.this)
						.inflate(R.layout.quiz_dialog, null);
				builder.setContentView(viewDialog);

				dialog_listView = (ListView) viewDialog
						.findViewById(R.id.dialog_listView);
				dialog_listView.setCacheColorHint(0); // 防止闪烁
				dialogAdapter = new AskDialogAdapter(Ask1Activity.this,
						areaItems, "doc");
				dialog_listView.setAdapter(dialogAdapter);
				dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(
							AdapterView<?> arg0, View arg1, int index, long arg3) {
						quiz_classes_doc.setText(areaItems.getItems()
								.get(index).getDocName());
						doc_id = areaItems.getItems()
								.get(index).getDocID();
						builder.dismiss();
					}
				});
				WindowManager.LayoutParams params = builder.getWindow()
						.getAttributes();
				params.width = lp1.width;
				builder.getWindow().setAttributes(params);
				builder.show();
			}
		});
		// ========= 提交信息 =====================
		quiz_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getValue();
				// Checks run in order and stop at the first failure, each showing a toast. The
				// order is: empty fields, a non-numeric age, an age outside 0 to 120 inclusive
				// ("121" fails, "120" passes), no department, and then, for a single hospital, no
				// doctor.
				if (quiz_age_string.length() == 0
						|| quiz_symptom_string.length() == 0
						|| quiz_sex_string.length() == 0) {
					Toast.makeText(Ask1Activity.this, "资料不能为空，谢谢合作。",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!Android_Method.isNumeric(quiz_age_string)) {
						Toast.makeText(Ask1Activity.this,
								"年龄格式有误，请重新填写！", Toast.LENGTH_LONG).show();
					}else {
						int age = Integer.parseInt(quiz_age_string);
						if (!(age >= 0 && age <= 120)){
							Toast.makeText(Ask1Activity.this,
									"年龄大于等于0小于120！", Toast.LENGTH_LONG).show();
						}else {
							if (deptName.equals("") || deptName.equals("选择科室") || deptid.equals("") ){
								Toast.makeText(Ask1Activity.this, "请选择科室！",
										Toast.LENGTH_LONG).show();
							}else {
								// An empty hos_id (never chosen) or "0" (all hospitals) needs no
								// doctor. Any other hospital needs a doc_id that is neither empty
								// nor "0".
								if ((!hos_id.equals("") && !hos_id.equals("0"))) { //不是全部医院
									if (doc_id.equals("") || doc_id.equals("0")){
										Toast.makeText(Ask1Activity.this, "请选择医生！",
												Toast.LENGTH_LONG).show();
									}else {
										ask_tijiao();
									}
								}else {
									ask_tijiao();
								}
							}
						}
					}
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// requestCode is not examined because the image picker is the only request started here. A
		// cancelled pick leaves picPath as it was.
		if (resultCode == RESULT_OK) {
			uri = data.getData();
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				// managedQuery maps the returned content URI to a file path through the DATA
				// column. A null cursor shows the invalid-image alert, and so does any exception,
				// such as a null path reaching endsWith.
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				if (cursor != null) {
					ContentResolver cr = this.getContentResolver();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					// The test is a case-sensitive suffix match, so "a.png" passes while "a.PNG"
					// and "a.jpeg" are rejected.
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

	/**
	 * Warns that the pick is not a valid image. picPath is cleared only when the button is
	 * pressed, so an earlier accepted path stays set until then.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(Ask1Activity.this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}
				}).create();
		dialog.show();
	}

	/**
	 * Shows the progress dialog first, then runs the upload and submit off the main thread. The
	 * Handler in RequestThreadAsk closes the dialog when the work is done.
	 */
	protected void ask_tijiao() {
		showCustomDialog();
		new Thread(new RequestThreadAsk()).start();
	}

	private void showCustomDialog() {
		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param v
	 */
	public void title_back(View v) {
		// Closes this screen and returns to the previous one on the back stack.
		finish();
	}

	/**
	 * Reads the whole file at picPath into memory in 1024-byte chunks, Base64-encodes it and sends
	 * it through connectWebService. With no picture it only empties result, so picture_url goes
	 * out empty. Exceptions are just printed and leave picPath set, which makes run skip the
	 * submit.
	 */
	public void testUpload() {
		try {
			if (picPath != null) {
				String fileName = Environment.getExternalStorageDirectory().getPath();
				fileName = ".jpg"; // 设置你的文件路径和文件
				FileInputStream fis = new FileInputStream(picPath);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = fis.read(buffer)) >= 0) {
					baos.write(buffer, 0, count);
				}
				String uploadBuffer = new String(Base64.encode(baos
						.toByteArray())); // 进行Base64编码
				String methodName = "FileUploadImage";
				connectWebService(methodName, fileName, uploadBuffer);
				Log.i("connectWebService", "start");
				fis.close();
			} else {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the named SOAP 1.2 operation, passing the file name as "ImagefileName" and the Base64
	 * data as "s". A non-null response sets result to the image folder prefix plus the returned
	 * name. picPath is cleared after any call that does not throw, which lets run go on to the
	 * submit.
	 */
	private boolean connectWebService(String methodName, String fileName,
			String imageBuffer) {
		String NAMESPACE = "http://myuri.org/"; // webservice的namespace
		String URL = "http://crm.askservice.example/MobileApp/WebService/WebService.asmx"; // webservice地址
		SoapObject soapobject = new SoapObject(NAMESPACE, methodName);
		String SOAP_ACTION = "http://myuri.org/" + methodName;

		soapobject.addProperty("ImagefileName", fileName);
		soapobject.addProperty("s", imageBuffer);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = soapobject;
		// With dotNet set, ksoap2 shapes the request body the way an ASP.NET .asmx service
		// expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapobject);
		HttpTransportSE httpTransport = new HttpTransportSE(URL);

		try {
			// 调用WebServer
			httpTransport.call(SOAP_ACTION, envelope);
			String req = httpTransport.requestDump;
			if (envelope.getResponse() != null) {
				result = envelope.getResponse().toString();
				// 返回的是图片文件名，拼成完整地址
				result = "http://crm.askservice.example/MobileApp/Img/" + result;
			}
			picPath = null;
			Log.i("connectWebService", soapobject.toString());
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace(); // 这里只打印错误堆栈
		}
		return false;
	}

	/**
	 * Runs the upload and submit on a worker thread. The Handler is created along with this
	 * Runnable in ask_tijiao on the main thread, so handleMessage runs there and may safely update
	 * views.
	 */
	class RequestThreadAsk implements Runnable {
		Handler askHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case ASK_TIJIAO:
					cpd.dismiss();
					// Result codes: "0" shows the daily per-phone limit message, and "1" or empty
					// shows failure. Empty also covers a skipped submit or a reply that could not
					// be parsed. "2" shows success and offers to clear the form.
					if (result_success.equals("0")) {
						Toast.makeText(Ask1Activity.this, "同一手机号每日提交不能超过五次！",
								Toast.LENGTH_SHORT).show();
					}
					if (result_success.equals("1") || result_success.equals("")) {
						Toast.makeText(Ask1Activity.this, "提交失败",
								Toast.LENGTH_SHORT).show();
					}
					if (result_success.equals("2")) {
						new AlertDialog.Builder(Ask1Activity.this)
								.setMessage("你已提交成功！我们的专家会尽快回复你")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												try {
													clearInfo();// 清除原始信息
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).show();
					}
					break;
				}

				super.handleMessage(msg);
			}// handleMessage结束

		};

		@Override
		public void run() {
			// The upload runs first so result holds the picture URL before the question XML is
			// built. If picPath is still set afterwards, the upload threw, and the question is not
			// sent.
			testUpload();
			if (picPath == null) {
				requesthttpAsk();// 请求提交数据
			} else {
				result_success = ""; // 图片未上传，不提交
			}
			Message message = new Message();
			message.what = ASK_TIJIAO;
			askHandler.sendMessage(message);
		}

		/**
		 * Resets the text fields, labels and hospital and doctor state after a successful submit.
		 * deptid and the sex label keep their values, but the department button reads "选择科室"
		 * again, so the next submit requires a new department choice.
		 */
		private void clearInfo() {
			quiz_age.setText("");// 提问者 年龄
			quiz_symptom.setText("");// 提问者 病症描述信息
			quiz_classes.setText("选择科室");// 提问科室 名称
			quiz_classes_wp.setText("上传病例");// 病历 图片
			quiz_classes_hos.setText("全部医院");
			quiz_classes_doc.setText("选择医生");
			kf = "";
			hos_id = "";
			doc_id = "";
		}

		/**
		 * Builds the question XML from the strings set by getValue and the picker ids, posts it,
		 * and reads response/result and response/errorstr from the reply. The symptom text is
		 * HTML-encoded so that characters such as < or & typed by the user cannot break the XML.
		 */
		private void requesthttpAsk() {// 提交服务
			String xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request><topic><version>1.0</version><charset>UTF-8</charset></topic>"
					+ "<detail><asker_name>" + quiz_name_string
					+ "</asker_name><mobile_num>" + CommonFields.member_mobile
					+ "</mobile_num><age>" + quiz_age_string + "</age><remark>"
					+ TextUtils.htmlEncode(quiz_symptom_string) + "</remark><sex>" + quiz_sex_string
					+ "</sex><dept_id>" + deptid + "</dept_id><member_id>"
					+ CommonFields.member_mobileID + "</member_id><picture_url>"
					+ result + "</picture_url><versionTag>0</versionTag>"
					+ "<hos_id>"+hos_id+"</hos_id>" + "<doc_id>"+doc_id+"</doc_id>"
					+ "</detail>"
					+ "<sign><signcontent>YOUR_SIGN_CONTENT</signcontent></sign></request>";
			String url_str = "http://crm.askservice.example/interface/Mobile_ask.aspx";
			request_result = Android_Method.httpClientPost(Ask1Activity.this,
					url_str, xml_str, "utf-8");// 返回提交结果
			// If the reply cannot be parsed, all three result strings are emptied, which the
			// Handler reports as a failure.
			try {
				result_success = Android_Method.parseXML(
						Android_Method.getStringStream(request_result),
						"response/result");
				result_msg = Android_Method.parseXML(
						Android_Method.getStringStream(request_result),
						"response/errorstr");
			} catch (Exception e) {
				result_success = "";
				result_login = "";
				result_msg = "";
			}
		}
	}

	// ========= 直接拨打咨询电话 =================================
	public void zxdh(View v) {
		// Hands the fixed consultation number to Android_Method.jumpPhone; the View argument is
		// not used.
		Android_Method.jumpPhone(this, "400-000-0000");
	}
}
