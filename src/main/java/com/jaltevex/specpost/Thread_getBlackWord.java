/*
 * Runs on a worker thread: posts a fixed XML request, stores the parsed response/result text in
 * CommonFields.blackWords, then sends message 1 to a TheHandler. That handler builds the list on
 * the Looper of the thread that constructed this Runnable.
 */
package com.jaltevex.specpost;

import android.annotation.SuppressLint;
import android.os.Message;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

/**
 * 获取禁用词。
 */
class Thread_getBlackWord implements Runnable {
	private static final int GETBLACKWORD = 1;
	private int page = 1;
	private static String request_result;
	private static String result_words;
	
	TheHandler myHandler = new TheHandler();

	@Override
	public void run() {

		requesthttp_getBlackWord();
		Message msg = new Message();
		msg.what = GETBLACKWORD;
		myHandler.sendMessage(msg);

	}

	@SuppressLint("HandlerLeak")
	public static void requesthttp_getBlackWord() {

		String xml_str;
		xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request><tag>0</tag></request>";

		request_result = Android_Method
				.httpClientPost(
						"http://crm.service.example/interface/mobile_getblackword_post.aspx",
						xml_str, "utf-8");

		try {
			result_words = Android_Method.parseXML(
					Android_Method.getStringStream(request_result),
					"response/result");
			
			// substring(1) drops the first character, so "#a,b" gives "a,b". An empty result
			// throws and, like any parse failure, is swallowed, leaving the earlier blackWords
			// value in place.
			CommonFields.blackWords = result_words.substring(1);
			System.out.println("result_words = " + CommonFields.blackWords);

		} catch (Exception e) {
		}

	}

}
