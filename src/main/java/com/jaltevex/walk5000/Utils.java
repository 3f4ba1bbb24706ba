/*
 * Holds a lazily created single instance; getInstance is synchronized, so concurrent first calls
 * share one object.
 */
package com.jaltevex.walk5000;

/**
 * 计步页面共用的工具对象，只有一个实例。
 */
public class Utils {
	private static Utils instance;

	private Utils() {
	}

	public static synchronized Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}
}
