/* Stand-in for the WeChat SDK's answer base class com.tencent.mm.sdk.openapi.BaseResp (SDK not to be had). */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	/** Answer codes, with the SDK's values. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
}
