/*
 * Wraps the Tencent SDK as a lazily created singleton for QQ login and Qzone sharing.
 * getTencentUtil replaces the shared static context on every call, and the Tencent instance is
 * created from that context on first use. Login and sharing both cast the context to Activity, so
 * the most recent caller must be an Activity. Sharing builds its parameter Bundle and calls the
 * SDK on a new thread, reporting cancel, error or completion with toasts.
 */
package com.jaltevex.tencentapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 腾讯组件
 */
public class TencentUtil {
	
	private static TencentUtil tencentUtil;
	Tencent tencent;
	private static Context context;
	
	private TencentUtil(){}
	
	public static TencentUtil getTencentUtil(Context theContext){
		context = theContext;
		if (tencentUtil == null) {
			tencentUtil = new TencentUtil();
		}
		return tencentUtil;
	}
	
	
	public Tencent getTencentAPI(){
		
		// If createInstance throws, the message is printed and null is returned, leaving tencent
		// null for the login or share call that follows.
		if (tencent == null) {
			try {
				
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
				
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		return tencent;
	}
	
	
	
	public void doLogin(){
		getTencentAPI();
		IUiListener loginListener = new BaseUiListener() {
			@Override
	        protected void doComplete(Object values) {
				try {
					// Login results are expected as a JSONObject holding "openid"; a different
					// type or a missing key is silently ignored.
					JSONObject object = (JSONObject)values;
					String openid = object.getString("openid");
					System.out.println("openid = "+openid);
				} catch (Exception e) {
				}
				
	        }
	    };
	    
	    tencent.login((Activity)context, "all", loginListener);
	}
	
	public void doShareToQzone(final String url, final String title, final String desc, final String picUrl){
		getTencentAPI();
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				shareToQzone(url, title, desc, picUrl);
			}
		};
		new Thread(runnable).start();
		
	}

	private Bundle setShareParams(final String url, final String title, final String desc, final String picUrl){
		Bundle params = new Bundle();
		
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", url);
		// The image list holds exactly one entry, the given picUrl, even when that value is null.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(picUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		System.out.println("url:"+url);
		System.out.println("picUrl:"+picUrl);
		
		return params;
	}
	
	private void shareToQzone(final String url, final String title, final String desc, final String picUrl) {

		Bundle params = setShareParams(url, title, desc, picUrl);
		
		IUiListener listener = new BaseUiListener(){
		    	   
		    // These overrides replace onComplete as well, so BaseUiListener's doComplete hook is
		    // not reached for shares.
		    @Override
		    public void onCancel() {
		    	Toast.makeText(context.getApplicationContext(), "分享取消",
		    			Toast.LENGTH_SHORT).show();
		    }
		    @Override
		    public void onError(UiError e) {
		    	Toast.makeText(context.getApplicationContext(), "分享错误",
		    			Toast.LENGTH_SHORT).show();
		    	} 
		    @Override
		    public void onComplete(Object response) {
		    	Toast.makeText(context.getApplicationContext(), "分享完成",
		    			Toast.LENGTH_SHORT).show();
		    	}
		    };
		    
		tencent.shareToQzone((Activity)context, params, listener);

	}

}
