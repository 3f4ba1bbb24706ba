/*
 * Receives the result of a WeChat share through the SDK and reports it to the user. It creates an
 * API object, passes the launching intent to it with itself as the event handler, and registers
 * with the app's exit manager. onResp then shows a toast for success or denied authorisation and
 * closes the activity, while a cancel closes it without a message.
 */
package com.jaltevex.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
		// 添加activity到管理类中
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		System.out.println("resp.errCode:" + resp.errCode + ",resp.errStr:"
				+ resp.errStr);
		// Any other error code is ignored and leaves the activity open.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "微信分享失败，请重试", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 用户点击取消并返回
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "微信分享成功", Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}

	}

}
