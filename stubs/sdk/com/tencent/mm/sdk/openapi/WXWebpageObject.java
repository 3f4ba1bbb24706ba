/* Stand-in for the WeChat SDK's web-page message com.tencent.mm.sdk.openapi.WXWebpageObject (SDK not to be had). */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
