/* Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (SDK not to be had). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	/**
	 * An api with no WeChat client behind it: a request is not sent (sendReq answers false, as the
	 * SDK does when WeChat is not installed); handleIntent hands WeChat's answer, carried in the
	 * intent's "_wxapi_baseresp_errcode"/"_wxapi_baseresp_errstr" extras, to the handler's onResp.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				BaseResp resp = new BaseResp() {
				};
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
				resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
