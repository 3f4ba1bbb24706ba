/*
 * Shows a member card's details. onCreate reads the card number from the launching intent, binds
 * the text views, opens a cancelable progress dialog and starts requestThread. That thread runs
 * requesthttp, which posts a signed XML query, keeps the raw reply in request_result and the
 * parsed response/name text in re_value, and then sends myHandler either code 1 or
 * GUIUPDATEIDENTIFIER. The handler runs on the main thread: it dismisses the dialog and either
 * reports a failed signature check or splits re_value into fields for the views. The back key and
 * the title back button both leave through Android_Method.BackToMain.
 */
package com.jaltevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

@SuppressLint("HandlerLeak")
public class USERINFO_JALTEVEX extends Activity{
   /**
    * Message code for a normal finished query; code 1 is used for the signature-check failure
    * reply.
    */
   protected static final int GUIUPDATEIDENTIFIER = 0x101;
   private ProgressDialog pd;
   private TextView name;
   private String card_number;
   private String request_result;
   private TextView sex;
   private TextView tv_num;
   private TextView tv_phone;
   private TextView tv_card;
   private TextView tv_cardtype;//卡卷类型
   private TextView tv_enable;//可用消费次数
   private TextView tv_person;//联系人
   private TextView tv_saledate;//有效期
   private TextView tv_postid;//邮编
   private TextView tv_total_money;//总金额
   private TextView tv_available_money;//可用金额
   private TextView tv_freeze_money;//冻结金额
   /**
    * Holds the response/name text from the reply, a §-separated record; it is empty when parsing
    * throws.
    */
   private String re_value;
   private String signContent_afterTagString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity=this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); //设置窗口特徵: 窗口标题
		setContentView(R.layout.show_info);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title2); //设置自定义标题栏布局
		
		ScrollView	layout =(ScrollView) findViewById(R.id.userinfoRoot);
	    Android_Method.AutoBackground(USERINFO_JALTEVEX.this, layout,R.drawable.default_bg, R.drawable.h_bg);
		
        Intent intent = getIntent();
        // getExtras() must be non-null and hold a "card_number" entry; the number is shown in
        // tv_card at once, before the query returns.
        card_number = intent.getExtras().getString("card_number");//传递过来的会员卡号
	    name = (TextView) findViewById(R.id.name);
	    sex = (TextView) findViewById(R.id.sex);
	    tv_num = (TextView) findViewById(R.id.tv_num);
	    tv_phone = (TextView) findViewById(R.id.tv_phone);
	    tv_card = (TextView) findViewById(R.id.tv_card);
	    tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
	    tv_enable = (TextView) findViewById(R.id.tv_enable);
	    tv_person = (TextView) findViewById(R.id.tv_person);
	    tv_saledate = (TextView) findViewById(R.id.tv_saledate);
	    tv_postid = (TextView) findViewById(R.id.tv_postid);
	    tv_total_money = (TextView) findViewById(R.id.tv_total_money);
	    tv_available_money = (TextView) findViewById(R.id.tv_available_money);
	    tv_freeze_money = (TextView) findViewById(R.id.tv_freeze_money);
	    tv_card.setText(card_number);
	    // The dialog stays up until myHandler dismisses it; being cancelable lets the user close
	    // it early while the thread keeps running.
	    pd = ProgressDialog.show(USERINFO_JALTEVEX.this, "基本信息", "查询中,请稍候....");
	    pd.setCancelable(true);
	    new Thread(new requestThread()).start();
	    ExitAppliation.getInstance().addActivity(USERINFO_JALTEVEX.this);
	}
  
	/**
	 * Runs on requestThread rather than the UI thread because httpClientPost blocks; it only fills
	 * request_result and re_value and touches no views.
	 */
	public void requesthttp() 
	{
		request_result = "";
		String card = card_number.trim();//传递的会员卡号
		
		String startString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		// The trimmed card number is the only field fed to the signing helper, and the helper's
		// returned text is appended unchanged after the cardnumber element.
		String signcontent_before =  
				"card_number=" + card;
 		signContent_afterTagString =  Android_Method.MakeSigncontent_afterTag(signcontent_before); 
		
	    String requestString = "<cardnumber>" + card + "</cardnumber>"
                           + signContent_afterTagString;
		
		String xml_str = startString + "<request>" + requestString + "</request>";
		
        String url_str = "http://crm.example/interface/mobile_query.aspx";	
		
		request_result = Android_Method.httpClientPost(USERINFO_JALTEVEX.this,
       		  url_str, xml_str, "utf-8");	
		// Any exception from parsing leaves re_value empty; splitting "" then yields one element,
		// so the handler fills no views.
		try{
			re_value=Android_Method.parseXML(getStringStream(request_result), "response/name"); 			
		}catch(Exception e) {re_value="";}
	
	}
    /**
     * Returns null, not an empty stream, for null or blank input; otherwise it wraps the string's
     * UTF-8 bytes.
     */
    public static InputStream getStringStream(String sInputString){   
        ByteArrayInputStream tInputStringStream = null;   
        if (sInputString != null && !sInputString.trim().equals("")){   
          try{       
              tInputStringStream= new ByteArrayInputStream(sInputString.getBytes("UTF-8"));       
            }catch (UnsupportedEncodingException e)  { 
            	e.printStackTrace();
            }   
        }   
        return tInputStringStream;    
    }  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Only the first back press (repeat count 0) is consumed and routed to BackToMain;
		  // repeats from a held key get the default handling.
		  if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()== 0) {	
         	 Android_Method.BackToMain(USERINFO_JALTEVEX.this);	               
        		 return true;	       
        }
		return super.onKeyDown(keyCode, event);
	}
	 public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
         if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         } else {
        	 if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
         }
   	 }	
      //标题栏--点击返回按钮
   	  public void title_back(View v)   
   	  {
   		Android_Method.BackToMain(USERINFO_JALTEVEX.this);	 
   	  }
  	//异步加载
		class requestThread implements Runnable {		
			  @SuppressLint("HandlerLeak")
  	          public void run() {			  	
			  requesthttp();		
			  Message message = new Message();
			  // Only the exact reply 验签未通过 selects code 1; every other reply, including "timeout",
			  // goes to the display branch.
			  if (request_result.equals("验签未通过"))
		      		message.what = 1;
			  else	      			
		      message.what = GUIUPDATEIDENTIFIER;
      		myHandler.sendMessage(message);	      			 
		   }
		}
		//对应handler
		 Handler myHandler = new Handler() {
			  public void handleMessage(Message msg) {
			  switch (msg.what) {
				  case 1:
					   pd.dismiss();
			       	   Toast.makeText(USERINFO_JALTEVEX.this,
     		     		   "验签校验失败", Toast.LENGTH_LONG).show();
			       	    break;
	              case GUIUPDATEIDENTIFIER:
		            	pd.dismiss();
		            	// On a "timeout" reply the dialog still closes, but the views keep their
		            	// previous text.
		            	if(!"timeout".equals(request_result)){	
		            		String[] info=re_value.split("§");		
		            		// At least twelve fields are needed because index 11 is read. For
		            		// example, a 12-part record maps parts 0–11 to postcode, contact,
		            		// uses, card type, total, frozen, available, name, sex, phone, number
		            		// and expiry. Shorter records leave the views unchanged.
		            		if (info.length > 11)
							try{
								name.setText(info[7]);
								sex.setText(info[8]);
								tv_phone.setText(info[9]);
								tv_num.setText(info[10]);
								tv_enable.setText(info[2]);//可用消费次数
								tv_person.setText(info[1]);//联系人
								tv_cardtype.setText(info[3]);//卡卷类型
								tv_postid.setText(info[0]);//邮编
								tv_available_money.setText(info[6]);//可用金额
								tv_saledate.setText(info[11]);//有效期
								tv_total_money.setText(info[4]);//总金额
								tv_freeze_money.setText(info[5]);//冻结金额					 
				          		 	
							}catch(Exception ex){}
		            		
		            		
		            	}    	
	             	break;
			   }
			  super.handleMessage(msg);
			  }
			};
}
