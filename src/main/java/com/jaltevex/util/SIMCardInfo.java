/*
 * Reads the device's line-1 phone number through the TelephonyManager system service, which is
 * looked up once at construction.
 */
package com.jaltevex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机SIM卡信息。
 */
public class SIMCardInfo {

	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		// The cast holds because TELEPHONY_SERVICE names the TelephonyManager service.
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 本机号码（SIM卡1号线），卡上没有记录时为null。
	 */
	public String getNativePhoneNumber() {
		return telephonyManager.getLine1Number();
	}
}
