/* Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (SDK not to be had). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
