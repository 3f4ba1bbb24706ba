/*
 * Lets a user set a new password for a mobile number. onCreate fills the number field from the
 * "phone" extra and wires the submit button. When the two password entries match, the click
 * creates MyHandler on the main thread and starts myRunnable. myRunnable builds an MD5-signed XML
 * request, posts it, and reads response/passresult and response/errorstr into get_result and
 * get_text. MyHandler then shows get_text and, when get_result is "1", opens the JALTEVEX screen
 * and finishes this one. The handler is assigned before the thread starts, because the thread
 * posts to it.
 */
package com.jaltevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

public class XGPwdActivity extends Activity
{
	// 定义成员变量
	private Button bt_tj;
	private EditText et_phoneNumber,et_pwd,et_pwd_ok;
	/**
	 * name holds the phone number from the intent; phoneNumber and pwd are copied from the fields
	 * on each click and read by myRunnable.
	 */
	String name, phoneNumber,pwd;
	/**
	 * Written by the worker thread and read by MyHandler after the message arrives.
	 */
	private String request_result, get_result, get_text ;
	protected static final int XGPWD = 0x102;
	Handler MyHandler;
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
			CommonFields.activity=this;			
			  //设置自定义标题栏
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        //设置布局
	        setContentView(R.layout.activity_modify_pwd);
		    this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title2);
		    RelativeLayout layout = (RelativeLayout) findViewById(R.id.xgPwdRoot);
			Android_Method.AutoBackground(XGPwdActivity.this, layout, R.drawable.bkcolor, R.drawable.bkcolor);
			TextView page_title = (TextView)findViewById(R.id.textView1);
		    page_title.setText("修改密码");
		    Intent intent = getIntent();
		    name = intent.getStringExtra("phone");//找回密码 传递过来的手机号码
	        setupView();
	        addListener();
	        ExitAppliation.getInstance().addActivity(XGPwdActivity.this);

	 }
	
	    private void setupView()
	    {
	   	 et_phoneNumber = (EditText)findViewById(R.id.et_phoneNumber);
	   	 et_pwd = (EditText)findViewById(R.id.et_pwd);
	   	 et_pwd_ok = (EditText)findViewById(R.id.et_pwd_ok);
	   	 bt_tj = (Button)findViewById(R.id.button_tj);
	   	 et_phoneNumber.setText(name);
	    }

		private void addListener() 
		{				
			bt_tj.setOnClickListener(new OnClickListener() {
                       
				@Override
				public void onClick(View v) {
					phoneNumber = et_phoneNumber.getText().toString();
					pwd = et_pwd.getText().toString();
					String pwdok = et_pwd_ok.getText().toString();
					// Mismatched entries only show a toast, and no request is sent.
					if (!pwd.equals(pwdok))
					{
						Android_Method.GetStringBuilder(Color.RED,"密码不一致");  
						Toast.makeText(XGPwdActivity.this,"密码不一致!", Toast.LENGTH_LONG).show();
					}
					else
					{
	                    // Built inside the click, that is on the main thread, so handleMessage
	                    // runs there and may touch the UI; it is reassigned on every valid click.
	                    MyHandler = new Handler(){
						@SuppressLint("HandlerLeak")
						public void handleMessage(Message msg)
						{
							switch (msg.what)
							{			
					    		case XGPWD:
								// "1" is the success code; any other value, including the "" set
								// after a parse failure, just shows get_text.
								if (get_result.equals("1"))
								{
									
									Toast.makeText(XGPwdActivity.this, get_text + "进入登录界面", Toast.LENGTH_LONG).show();
									Intent intent = new Intent(XGPwdActivity.this, JALTEVEX.class); 
									startActivity(intent);
									XGPwdActivity.this.finish();	
								}
								else Toast.makeText(XGPwdActivity.this, get_text, Toast.LENGTH_LONG).show();
								break;
						
							}
							super.handleMessage(msg);
						}
						
					};				
						new Thread(new myRunnable()).start();
					}
				}
			});			
		}
		
		class myRunnable implements Runnable {
			
	        public void run() {
		        // The signed string joins the pairs in a fixed order (version, charset, mobile,
		        // newpassword, key), each but the last ending in "&". For example, mobile 138 and
		        // password ab give "version=1.0&charset=UTF-8&mobile=138&newpassword=ab&key=…".
		        // The raw values are signed, while the XML body below carries their HTML-encoded
		        // forms.
		        String mobile = "mobile=" + phoneNumber + "&";
		   		String newpassword  = "newpassword=" + pwd + "&";
		   		String charset = "UTF-8";
		   		String key = "key=YOUR_SIGN_KEY";
		   		
	    		String tempString = "version=1.0&";
	    		charset = "charset=" + charset + "&";
	    				
    			tempString = tempString.concat(charset)
                .concat(mobile)
                .concat(newpassword)
                .concat(key);
    			
            	String md5 = Android_Method.MD5(tempString);
            	// The uppercased digest is wrapped in the signcontent element of the request.
            	md5  = md5.toUpperCase();
            	
            	String tagString = "<signcontent>" + md5 + "</signcontent>";
	   			Log.i("tagString ===", tagString);
				
		       	String startString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		       	
	                String xml_str = startString + "<request><version>1.0</version><charset>UTF-8</charset>"
	              	      + "<mobile>" + TextUtils.htmlEncode(phoneNumber) + "</mobile><newpassword>"
	                      + TextUtils.htmlEncode(pwd) + "</newpassword>" + tagString + "</request>";  
	                
	                    	String url_str = "http://crm.example/interface/Mobile_Member_Setpas.aspx";
	                       
    			request_result = Android_Method.httpClientPost(XGPwdActivity.this, url_str, xml_str, "utf-8");	
    			Log.i("request_result",request_result);
    			// A parse failure falls to the catch, which sends the same message code with an
    			// empty get_result and Android_Method.timeOutStr as the text. If the reply was
    			// "timeout", nothing is sent and no toast appears.
    			try {			
					{
						get_result = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/passresult");
						get_text = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/errorstr");
					    Log.i("gettext",get_text);				    
			    		Message message = new Message();
			    		message.what = XGPWD;
			    		MyHandler.sendMessage(message);
					}				
				} catch (Exception e) {			
					e.printStackTrace();	
					if (!"timeout".equals(request_result)) {
						get_result = "";
						get_text = Android_Method.timeOutStr;
						MyHandler.sendEmptyMessage(XGPWD);
					}
				}  
	        }
		}		
		//标题栏--点击返回按钮
		 public void title_back(View v)   
		 {
				// The title-bar back button only finishes this screen.
				XGPwdActivity.this.finish();	
		 }		
}
