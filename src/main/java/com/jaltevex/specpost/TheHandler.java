/*
 * Turns the comma-separated CommonFields.blackWords string into blackWordsArrayList when a message
 * whose what is 1 arrives; the fetch thread posts that message after its request.
 */
package com.jaltevex.specpost;

import android.os.Handler;
import android.os.Message;

import com.jaltevex.entity.CommonFields;

class TheHandler extends Handler {
	
	private static final int GETBLACKWORD = 1;
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case GETBLACKWORD:
			System.out.println("TheHandler.GETBLACKWORD in");
			
			CommonFields.blackWordsArrayList.clear();//添加前先清空，防止意外包含现有数据
			
			// A blank string leaves the list empty and gotBlackWords untouched, while "a,b"
			// becomes two entries and sets gotBlackWords to 1.
			if (CommonFields.blackWords.trim().length() > 0) {
				
				CommonFields.gotBlackWords = 1;
				
				String[] words = CommonFields.blackWords.split(",");
				for (int i = 0; i < words.length; i++) {
					CommonFields.blackWordsArrayList.add(words[i]);
				}
				
				System.out.println("blackWordsArrayList size = "+CommonFields.blackWordsArrayList.size());
			}
			break;
		default:
			break;
			
		}
		
		super.handleMessage(msg);
	}

}
