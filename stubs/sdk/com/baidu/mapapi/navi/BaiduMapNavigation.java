/*
 * Stand-in for the Baidu map SDK's navigation class, which can't be had here: only the member the
 * app calls. The real SDK offers to fetch the Baidu map app; this one tells the user it is missing.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.widget.Toast;

public class BaiduMapNavigation {

	/** Called when the Baidu map app is not installed: says so to the user. */
	public static void GetLatestBaiduMapApp(Context context) {
		Toast.makeText(context, "未安装百度地图客户端，请先安装后再使用导航", Toast.LENGTH_LONG).show();
	}
}
