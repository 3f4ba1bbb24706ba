/*
 * Shares a web page to WeChat through one shared WXUtil. getWxUtil stores the latest Context in a
 * static field. wechatShare creates and registers the IWXAPI on first use, builds a page message
 * with an optional JPEG thumbnail, and sends it to a chat or to the timeline.
 */
package com.jaltevex.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：把网页分享给微信好友或朋友圈，结果由WXEntryActivity接收。
 */
public class WXUtil {

	/** 与WXEntryActivity相同的微信应用ID。 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static WXUtil wxUtil;
	private static Context context;
	private IWXAPI api;

	private WXUtil() {
	}

	public static WXUtil getWxUtil(Context theContext) {
		// Replaced on every call, so a share uses the Context passed most recently.
		context = theContext;
		if (wxUtil == null) {
			wxUtil = new WXUtil();
		}
		return wxUtil;
	}

	/**
	 * 分享网页（子线程中调用）：flag为0发给好友，1发到朋友圈；缩略图缩为100×100；微信打不开时提示用户。
	 */
	public void wechatShare(int flag, String url, String title, String desc, Bitmap thumb) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
			api.registerApp(APP_ID);
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createScaledBitmap(thumb, 100, 100, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only 1 picks the timeline; 0 and any other value send to a chat.
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// A false result means WeChat could not be opened; the toast is posted to the main Looper
		// because this method runs off the UI thread.
		if (!api.sendReq(req)) {
			final Context toastContext = context.getApplicationContext();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(toastContext, "未能打开微信，请确认已安装微信客户端", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
