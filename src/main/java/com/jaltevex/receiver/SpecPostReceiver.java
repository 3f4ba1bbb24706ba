/*
 * Starts the blocked-word download through SpecHttpPost when a broadcast carries the extra "spec"
 * equal to "getBlackWord"; other values are ignored.
 */
package com.jaltevex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltevex.specpost.SpecHttpPost;

public class SpecPostReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getStringExtra("spec").equals("getBlackWord")) {
			System.out.println("SpecPostReceiver got");
			SpecHttpPost.get_black_word();
		}
		
	}

}
