/*
 * Shows a share popup sized to the screen width, offering two WeChat targets and QQ Zone. WeChat
 * shares run on a new background thread through WXUtil, with flag 1 for the friends button and 0
 * for the plain WeChat button. The QQ Zone share runs on the calling thread through TencentUtil.
 * Both read the URL, title and text from CommonFields, so those fields must be set before this
 * activity opens. WeChat also sends CommonFields.shareBitmap, while QQ Zone gets an image URL
 * picked at random. Any touch that no view consumes finishes the activity.
 */
package com.jaltevex.jkzx;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.tencentapi.TencentUtil;
import com.jaltevex.wxapi.WXUtil;

import java.util.ArrayList;
import java.util.Random;

public class HealthNewsShareActivity extends Activity implements View.OnClickListener {
	LinearLayout layout;  
    Button  button_weixin_friends, button_weixin;
    Button  button_qzone;
    
    protected static final int SHARE_WX  = 100;
    protected static final int SHARE_TENCENT = 101;

	private WXUtil wxUtil;
	private TencentUtil tencentUtil;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_news_share);
		
		//---限制分享弹出窗口的大小-------
		WindowManager.LayoutParams params=getWindow().getAttributes(); 
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// The width matches the display's pixel width, and the y offset of 500 pixels moves the
		// window from its gravity position.
		params.width=dm.widthPixels; 
        params.y=500;	
        getWindow().setAttributes(params);
        //---限制分享弹出窗口的大小-------end
        
        button_weixin_friends = (Button) findViewById(R.id.button_weixin_friends);
        button_weixin = (Button) findViewById(R.id.button_weixin);
        button_qzone = (Button) findViewById(R.id.button_qzone);
        button_weixin_friends.setOnClickListener(this);
        button_weixin.setOnClickListener(this);
        button_qzone.setOnClickListener(this);
        
        // The root layout is a click target too; its id falls to the default branch in onClick and
        // does nothing.
        layout=(LinearLayout) findViewById(R.id.popupItemRoot);
        layout.setOnClickListener(this);
        
        ExitAppliation.getInstance().addActivity(this);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the popup, so tapping empty space dismisses
		// it.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.button_qzone:
			share_tencent();
			break;
			
		case R.id.button_weixin_friends:
			new Thread(new Thread_share_weixin(1)).start(); 
			break;
		case R.id.button_weixin:
			new Thread(new Thread_share_weixin(0)).start(); 
			break;
		default:
			break;
		}
		
	}
	
	//---分享到微信子线程---
		class Thread_share_weixin implements Runnable{
			   
			 int flag;
			 
			 /**
			  * flag is passed unchanged to wechatShare: 1 from the friends button, 0 from the
			  * plain WeChat button.
			  */
			 Thread_share_weixin (int flag){
				 this.flag = flag;
				  }
			   
			 @Override
			 public void run() {
				 
				 // Runs on its own thread so the share call does not block the UI thread; each run
				 // stores the fetched WXUtil in the activity's field.
				 wxUtil = WXUtil.getWxUtil(HealthNewsShareActivity.this);
				 	 
				 wxUtil.wechatShare(flag, CommonFields.shareUrl, CommonFields.shareTitle, CommonFields.shareStr,CommonFields.shareBitmap);
				  
			     }   
			  }
		
		//---分享到腾讯---
		private void share_tencent() {
			 System.out.println(CommonFields.sharePicUrl);
			 tencentUtil=TencentUtil.getTencentUtil(HealthNewsShareActivity.this);
			 CommonFields.sharePicUrl.replace(".png", "_s.png").replace(".jpg", "_s.jpg");
			 String tempSharePicUrl = selectSharePicUrl();
			 tencentUtil.doShareToQzone(CommonFields.shareUrl, CommonFields.shareTitle, CommonFields.shareStr, tempSharePicUrl);
		}
		
		private String selectSharePicUrl() {
			ArrayList<String> shareUrls = new ArrayList<String>();
			shareUrls.add("http://img1.2345.com/duoteimg/qqTxImg/2013/04/22/13667110904.jpg");
			shareUrls.add("http://img1.niutuku.com/vector/13111/5750/5750-img38444.jpg");
			shareUrls.add("http://pic33.nipic.com/20131008/2531170_082537458000_2.jpg");
			
			// nextInt(size) returns 0 to size-1, so with three entries i is 0, 1 or 2 and every
			// index is valid.
			int shareUrlCount = shareUrls.size();
			Random rand = new Random();
			int i = rand.nextInt(shareUrlCount);
			return shareUrls.get(i);
		}
		
		/**
		 * Takes a View so it can act as a click handler; it only finishes the activity.
		 */
		public void close_popup(View v)
		{
			
			this.finish();
		}

}
