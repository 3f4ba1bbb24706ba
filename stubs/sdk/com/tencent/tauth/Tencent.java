/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent, which can't be had: only the members
 * the app calls. There is no QQ client here, so a log-in or a share answers the listener's
 * onError (QQ not installed) on the main thread, where the SDK calls its listeners.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	private static void notInstalled(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError(-6, "未安装QQ客户端", null));
			}
		});
	}
}
