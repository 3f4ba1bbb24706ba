/*
 * Reacts to a network-error broadcast by setting CommonFields.noWeb, counting the event and
 * showing a centred long toast with Android_Method.timeOutStr. When jumpSelfOnNoWeb is 0, it opens
 * NoWebActivity and finishes the stored activity, but only on the broadcast that brings
 * jumpNoWebNum to 1.
 */
package com.jaltevex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.jaltevex.NoWebActivity;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

public class NetWorkErrorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		CommonFields.noWeb = 1;
		CommonFields.jumpNoWebNum++;
		
		Toast out_toast = Toast.makeText(context.getApplicationContext(),
				Android_Method.timeOutStr, Toast.LENGTH_LONG);
		out_toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		out_toast.show();
		
		if(CommonFields.jumpSelfOnNoWeb == 0){//程序处理方式
			Intent the_intent = new Intent(context, NoWebActivity.class);
			if(CommonFields.jumpNoWebNum == 1){
				the_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(the_intent);
				if (CommonFields.activity !=null) {
					CommonFields.activity.finish();
				}
			}
		}
	}	

}
