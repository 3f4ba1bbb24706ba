/*
 * A ScrollView that adds only the constructor used when it is inflated from a layout, passing
 * context and attributes through.
 */
package com.jaltevex.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 绑定卡号页中装卡号列表的滚动视图。
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
