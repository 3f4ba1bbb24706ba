/*
 * Launches a background fetch of blocked words only while the shared list is still empty.
 */
package com.jaltevex.specpost;

import com.jaltevex.entity.CommonFields;

public class SpecHttpPost {
	
	public static void get_black_word(){
		
		if (CommonFields.blackWordsArrayList.size() == 0) {
			Thread thread = new Thread(new Thread_getBlackWord());
			thread.start();
		}
	}
	
	
}
