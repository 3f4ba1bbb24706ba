/*
 * Handles JPush broadcasts by intent action. Registration and custom messages are only logged,
 * while received and opened notifications may open DepartAnswerActivity. Both paths end in
 * gotoActivity, which parses the notification's JSON extras. When their "from" field is "jyzx", it
 * copies the record, department and member values into the static CommonFields before starting the
 * screen. A received notification jumps only while CommonFields.currentActivity names
 * DepartAnswerActivity; an opened one always goes to gotoActivity.
 */
package com.jaltevex.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.jyzx.DepartAnswerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushTestReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The NotificationManager is fetched on the first broadcast and reused by this receiver
		// instance afterwards.
		if (null == nm) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "JPush用户注册成功");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的自定义消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的通知");
			receivingNotification(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			
			openNotification(context, bundle);
			
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * 接收通知
	 * @param context
	 * @param bundle
	 */
	private void receivingNotification(Context context, Bundle bundle){
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, " title : " + title);

        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
 
        Log.d(TAG, "message : " + message);

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // extras 中含有登录密码，不输出其内容
        Log.d(TAG, "extras received");
        
        //判断消息来源
        String from = "";
        // from stays empty when the extras are malformed JSON text, so such a payload does not
        // trigger the jump below.
        try {
			JSONObject jsonObject = new JSONObject(extras);
			from = jsonObject.optString("from");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        if (from.equals("jyzx")) {
        	if (CommonFields.currentActivity.equals("DepartAnswerActivity")){//只有当前页面为DepartAnswerActivity时才跳转
        		gotoActivity(context, extras);
        	}
		}
	}
	
	/**
	 * 自动消除通知栏并跳转页面
	 * @param context
	 * @param bundle
	 */
	private void openNotification(Context context, Bundle bundle){
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		gotoActivity(context, extras);
	}
	
	
	/**
	 * 跳转页面
	 * @param context
	 * @param JsonStr
	 */
	public void gotoActivity(Context context, String JsonStr){
		
		try {
				
			// The extras are parsed again here because openNotification passes them straight
			// through without the check done in receivingNotification; any failure, including a
			// null string, is logged and ignored.
			JSONObject jsonObject = new JSONObject(JsonStr);
			
			String from = jsonObject.optString("from");
			
			if (from.equals("jyzx")) {
				String record_id = jsonObject.optString("record_id");
				String dept_id = jsonObject.optString("dept_id");
				String member_id = jsonObject.optString("member_id");
				String member_type = jsonObject.optString("member_type");
				String dept_name = jsonObject.optString("dept_name");
				String mobile = jsonObject.optString("tel_num");
				String pwd = jsonObject.optString("pwd");
				
				Intent intent = new Intent(context,
						DepartAnswerActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// Activity and cannot start one into an existing task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// These static fields are written before startActivity, so they already hold the
				// notification's values when the new screen is created; member_id fills both
				// create_id and member_mobileID, and showLast is set to 1.
				CommonFields.member_type = member_type;
				CommonFields.ask_id = record_id;
				CommonFields.create_id = member_id;
				CommonFields.member_mobileID = member_id;
				CommonFields.showLast = 1;
				CommonFields.dep_id = dept_id;
				CommonFields.dep_name = dept_name;
				CommonFields.member_mobile = mobile;
				CommonFields.member_pwd = pwd;
				
				CommonFields.notificationJump = 1;//是否从推送下来的通知位置跳转
				
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json", e);
			return;
		}
	}

}
