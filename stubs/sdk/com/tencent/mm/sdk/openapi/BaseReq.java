/* Stand-in for the WeChat SDK's request base class com.tencent.mm.sdk.openapi.BaseReq (SDK not to be had). */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
