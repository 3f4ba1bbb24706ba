/*
 * Shows the details of one hospital and lets the member follow it, unfollow it, or open a route to
 * its address in Baidu Map. The hospital is picked by CommonFields.hos_id and the member by
 * CommonFields.member_mobileID, so both must be set before the page starts. Details come from the
 * per-id cache CommonFields.areaItems_hosMap, or are fetched and cached on a miss. Each
 * follow-related request runs on a background thread and writes the shared fields result_success
 * and result_msg. The thread then posts a message to a Handler, which reads those fields on the
 * main thread to toggle buttons or show a toast or dialog. Following and unfollowing also update
 * the shared followed-hospital list CommonFields.areaItems_guanzhu.
 */
package com.jaltevex.gzyy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.io.File;
import java.net.URISyntaxException;

public class HosDetailActivity extends Activity {
	
	TextView hos_name, hos_grade, hos_phone, hos_remarkAll, hos_addressAll; 
	ImageView hos_url;
	//服务器出应答信息
	private String request_result,result_success,result_login,result_msg;
	/**
	 * Parsed hospital details; only item 0 is read, both for display and when building the
	 * followed-list entry in requesthttpAsk.
	 */
	private  ItemM_Entity hosItems;
	private CustomProgressDialog cpd;
	private ProgressDialog pd;
	Button btn_gz, btn_qxgz, button_yydz;
	/**
	 * Message codes; each Handler below checks only the one code its own thread sends.
	 */
	protected static final int ASK_TIJIAO = 0;
	protected static final int ASK_TIJIAONO = 1;
	protected static final int IS_GUANZHU = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Puts this activity into the shared static field on CommonFields.
		CommonFields.activity=this;
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		this.setContentView(R.layout.activity_hos_detail);
		//设置title窗口样式
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
	
		LinearLayout linearLayoutGroup =(LinearLayout)findViewById(R.id.linnerListwp1);
		//设置title显示内容
		TextView textView = (TextView) findViewById(R.id.textView1);
		textView.setText("关注医院-医院详细页");
		
		hos_name=(TextView) findViewById(R.id.gz_textView1);
		hos_grade=(TextView) findViewById(R.id.gz_textView3);
		hos_phone=(TextView) findViewById(R.id.gz_textView5);
		hos_remarkAll=(TextView) findViewById(R.id.gz_textView7);
		hos_addressAll=(TextView) findViewById(R.id.gz_textView10);
		hos_url=(ImageView) findViewById(R.id.gz_hos_imageView1);
		
		// Runs after the detail views are looked up, since it fills them; on a cache miss it
		// fetches over the network on this thread.
		initView();
		//是不是关注了
		btn_gz = (Button) findViewById(R.id.button_gzyy);
	    btn_qxgz=(Button) findViewById(R.id.button_qxyy);
	    button_yydz =(Button) findViewById(R.id.button_yydz);
	    // The progress dialog is shown and then dismissed right after the status thread starts,
	    // without waiting for its reply.
	    showCustomDialog();
		is_guanzhu();
		cpd.dismiss();
	    onclick();
		//获取Activity用来退出
		ExitAppliation.getInstance().addActivity(this);
		
	}
	
	private void is_guanzhu(){
		
		new Thread(new RequestThreadIsGuanzhu()).start();
		
	}
	class RequestThreadIsGuanzhu implements Runnable {
		public void run() {
			requesthttpAsk2();
			Message message = new Message();
			message.what = IS_GUANZHU;
			askHandlerGuanZhu.sendMessage(message);
		}
	};
	/**
	 * Runs on the main thread once requesthttpAsk2 has set result_success.
	 */
	Handler askHandlerGuanZhu = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_GUANZHU:
				// "1" (followed) hides the follow button and "0" hides the unfollow button. Any
				// other code, such as "" after a failed request, leaves both buttons visible.
				if(result_success.equals("1")){//关注
					btn_gz.setVisibility(View.GONE); 
				}
				if(result_success.equals("0")){//没关注
					btn_qxgz.setVisibility(View.GONE); 
				}
				break;
			}
			super.handleMessage(msg);
		}
		};
	
	private void onclick() {
		btn_gz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				guanzhu_tijiao();
			}
		});
		btn_qxgz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				guanzhu_tijiao_no();
			}
		});
		button_yydz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 String hosRegion = hos_addressAll.getText().toString();
				 
					// Keeps only the text before the first comma, so "Addr A,Addr B" becomes "Addr
					// A" before it is used as the destination name.
					if(hosRegion.indexOf(",")>=0){
						hosRegion= hosRegion.split(",")[0];
					}
				    Intent intent = null;  
				    // When Baidu Map is installed, a bdapp intent URI is built with the region
				    // fixed to 北京, the trimmed address as the name, and zoom 12.
				    if (isInstalled("com.baidu.BaiduMap")) {
				        try {
				            intent = Intent. getIntent("intent://map/line?coordtype=&zoom=12" +
				                    "&region=北京" +
				                    "&name="+hosRegion+"" +
				                    "&src=yourCompanyName|yourAppName#Intent;" +
				                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
				        } catch (URISyntaxException e) {
				            e.printStackTrace();
				        }
				        startActivity(intent); //启动调用
				       
				    } else {  //没有安装百度地图客户端
				        // Without the map app, the navigation SDK is asked to prompt the user to
				        // get it.
				        BaiduMapNavigation.GetLatestBaiduMapApp(HosDetailActivity.this);
				    }
				
			}
		});
	}
	
	 /**
	  * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	  * exception is the "not installed" answer.
	  */
	 private boolean isInstalled(String packageName) {
	    try {
	        getPackageManager().getPackageInfo(packageName, 0);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	protected void guanzhu_tijiao_no() {//取消关注 
		// The dialog shown here is dismissed in askHandlerNo once the reply is handled.
		showCustomDialog();
		new Thread(new RequestThreadAskNo()).start();
	}
	class RequestThreadAskNo implements Runnable {//取消关注
		public void run() {
			requesthttpAskNo();
			Message message = new Message();
			message.what = ASK_TIJIAONO;
			askHandlerNo.sendMessage(message);
		}
	};


	Handler askHandlerNo = new Handler() {//取消关注
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ASK_TIJIAONO:
			cpd.dismiss();
			// Codes: "1" means failure, "3" means this is the last followed hospital and cannot be
			// removed, and "2" means success. Any other code only closes the progress dialog.
			if(result_success.equals("1")){//处理失败
				Toast.makeText(HosDetailActivity.this, "取消关注失败！", Toast.LENGTH_SHORT).show(); 
			}
			if(result_success.equals("3")){//只剩一家关注医院
				Toast.makeText(HosDetailActivity.this, "现在只剩一家关注医院，不能再取消关注啦！", Toast.LENGTH_SHORT).show(); 
			}
			
			if (result_success.equals("2")) {
				// The OK button has an empty handler and only closes the dialog.
				new AlertDialog.Builder(HosDetailActivity.this)  
		        .setMessage("取消关注成功！")
		        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	    
		         }
		           })
		          .show();
			}
			break;
		}
		super.handleMessage(msg);
	}
	};
	private void requesthttpAskNo() {
		// Same body as the follow request; only the endpoint differs.
		String xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request><topic><version>1.0</version><charset>UTF-8</charset></topic>"
				+ "<detail>"
				+ "<hos_id>"
				+ CommonFields.hos_id
				+ "</hos_id>"
				+ "<member_id>"
				+ CommonFields.member_mobileID
				+ "</member_id>" 
				+"<versionTag>0</versionTag>"
				+ "</detail>" 
				+"<sign><signcontent>YOUR_SIGN_CONTENT</signcontent></sign>"				
				+ "</request>";
		String url_str = "http://service.example/interface/Mobile_relative_hos_no.aspx";
		request_result = Android_Method.httpClientPost(HosDetailActivity.this, url_str, xml_str,
				"utf-8");
	
		try {
			// The response is parsed twice from the same string, once for response/result and once
			// for response/errorstr.
			result_success = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/result");
			//从关注医院列表中移除
			if (result_success.equals("2")) {//成功
				// On success, entries with this hospital id are removed from the shared followed
				// list, so other pages see the change without fetching again.
				for(int i=0;i<CommonFields.areaItems_guanzhu.getItems().size();i++){
				    String hosid_gz = CommonFields.areaItems_guanzhu.getItems().get(i).getHospitalID();
					if(CommonFields.hos_id.equals(hosid_gz)){
						CommonFields.areaItems_guanzhu.getItems().remove(i);
					}
				}
			}
			result_msg = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/errorstr");
			
		} catch (Exception e) {
			// Any exception, from a failed post or from parsing, resets the fields to "". The
			// handler then matches no code and shows nothing.
			result_success = "";
			result_login = "";
			result_msg = "";

		}

	}
	
	protected void guanzhu_tijiao() {//关注
		showCustomDialog();
		new Thread(new RequestThreadAsk()).start();
	}
	class RequestThreadAsk implements Runnable {//关注
		public void run() {
			requesthttpAsk();
			Message message = new Message();
			message.what = ASK_TIJIAO;
			askHandler.sendMessage(message);
		}
	};

	Handler askHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ASK_TIJIAO:
				cpd.dismiss();
				if(result_success.equals("0")){//已经关注过
					Toast.makeText(HosDetailActivity.this, "此医院你已经关注过啦！", Toast.LENGTH_SHORT).show(); 
				}
				if(result_success.equals("1")){//处理失败
					Toast.makeText(HosDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show(); 
				}
				if(result_success.equals("3")){//关注了3个以上了
					Toast.makeText(HosDetailActivity.this, "你已关注过3家医院，不能再关注啦", Toast.LENGTH_SHORT).show(); 
				}
				
				if (result_success.equals("2")) {
					new AlertDialog.Builder(HosDetailActivity.this)  
			        .setMessage("你已关注成功！")
			        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	    
			         }
			           })
			          .show();
				}
				break;
			}
			super.handleMessage(msg);
		}
		};

	
	private void showCustomDialog() {
		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
	}
	
	private void initView() {
		// A cached entry exists only if an earlier fetch returned at least one item.
		if (CommonFields.areaItems_hosMap.get(CommonFields.hos_id)!= null) {
			hosItems = CommonFields.areaItems_hosMap.get(CommonFields.hos_id);
		}else{
			requesthttp();
		}
		// With no items, a timeout toast is shown and the views stay empty.
		if (hosItems.getItems().size() == 0) {//未取得医院信息
			Toast.makeText(this, Android_Method.timeOutStr, Toast.LENGTH_SHORT).show();
			return;
		}
		hos_name.setText(hosItems.getItems().get(0).getHospitalName());  
		hos_grade.setText(hosItems.getItems().get(0).getHos_grade());  
		hos_phone.setText(hosItems.getItems().get(0).getHos_phone());  
		hos_remarkAll.setText(hosItems.getItems().get(0).getHos_remarkAll()); 
		hos_addressAll.setText(hosItems.getItems().get(0).getHos_addressAll()); 
		
		// An empty picture value shows the placeholder drawable; otherwise the value is passed to
		// getBitmap and the result is shown.
		if (hosItems.getItems().get(0).getHos_pic().equals("")) {//没有医院图片
			hos_url.setImageResource(R.drawable.zwtp);
		} else{
			hos_url.setImageBitmap(Android_Method.getBitmap(hosItems.getItems().get(0).getHos_pic()));
					
		} 
		
	}
	
	/**
	 * Loads the bitmap at CommonFields.hos_url into the image view.
	 */
	class Thread_setHosPic implements Runnable {//加载医院图片
		public void run() { 
			Bitmap hos_pic = Android_Method.getBitmap(CommonFields.hos_url);  
			hos_url.setImageBitmap(hos_pic);
		}
	};
	
	
	@SuppressLint("HandlerLeak")
	public void requesthttp() {//获取医院详细信息并缓存
		// Asks for page 1 with up to 200 rows, filtered to the current hospital id.
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request><page>1</page><page_rows>200</page_rows>"
				+ "<hospital_id>" + CommonFields.hos_id + "</hospital_id>"
				+ "</request>";
		String url_str = "http://service.example/interface/Mobile_hos_Post6.aspx";
		request_result = Android_Method.httpClientPost(HosDetailActivity.this, url_str, xml_str,
				"utf-8");
		try {			
			hosItems = ItemM_Entity.parseXML(Android_Method
					.getStringStream(request_result));
			// Empty results are not cached, so the next visit fetches again.
			if (hosItems.getItems().size() > 0) {//取得了才缓存
				CommonFields.areaItems_hosMap.put(CommonFields.hos_id, hosItems);
			}
			
		} catch (Exception e) {

		}

	}
	private void requesthttpAsk() {
		String xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request><topic><version>1.0</version><charset>UTF-8</charset></topic>"
				+ "<detail>"
				+ "<hos_id>"
				+ CommonFields.hos_id
				+ "</hos_id>"
				+ "<member_id>"
				+ CommonFields.member_mobileID
				+ "</member_id>" 
				+"<versionTag>0</versionTag>"
				+ "</detail>" 
				+"<sign><signcontent>YOUR_SIGN_CONTENT</signcontent></sign>"				
				+ "</request>";
		String url_str = "http://service.example/interface/Mobile_relative_hos.aspx";
		request_result = Android_Method.httpClientPost(HosDetailActivity.this, url_str, xml_str,
				"utf-8");
	
		try {
			result_success = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/result");
			//加入关注医院列表（列表未曾取得时不加，留待关注页从服务器取）
			if (result_success.equals("2") && CommonFields.areaItems_guanzhu.getItems().size() > 0) {//成功
				
				 Item_Entity item = new Item_Entity();
				item.setHospitalID(CommonFields.hos_id);
				item.setHospitalName(hosItems.getItems().get(0).getHospitalName());
				item.setHos_pic(hosItems.getItems().get(0).getHos_pic());
				item.setHos_remark(hosItems.getItems().get(0).getHos_remark());
				item.setHos_address(hosItems.getItems().get(0).getHos_address());
				
				CommonFields.areaItems_guanzhu.getItems().add(item);
			}
			result_msg = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/errorstr");
			
		} catch (Exception e) {
			result_success = "";
			result_login = "";
			result_msg = "";

		}

	}
	/**
	 * Sends no versionTag, unlike the other two requests. The reply code is read by
	 * askHandlerGuanZhu as "1" for followed and "0" for not followed.
	 */
	private void requesthttpAsk2() {//判断是否关注过此医院
		String xml_str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request><topic><version>1.0</version><charset>UTF-8</charset></topic>"
				+ "<detail>"
				+ "<hos_id>"
				+ CommonFields.hos_id
				+ "</hos_id>"
				+ "<member_id>"
				+ CommonFields.member_mobileID
				+ "</member_id>" 
				+ "</detail>" 
				+"<sign><signcontent>YOUR_SIGN_CONTENT</signcontent></sign>"				
				+ "</request>";
		String url_str = "http://service.example/interface/Mobile_relative_hos2.aspx";
		request_result = Android_Method.httpClientPost(HosDetailActivity.this, url_str, xml_str,
				"utf-8");
	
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

	/**
	 * Public with a single View parameter, the signature Android requires for an onClick method
	 * named in a layout; it closes this page.
	 */
	public void title_back(View v) {
		finish();
	}

}
