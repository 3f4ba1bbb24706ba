/*
 * Subclasses the platform RadioButton with only the layout-inflation constructor, passing context
 * and attributes through.
 */
package com.jaltevex.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 个人资料页性别选项所用的单选按钮。
 */
public class RadioButton extends android.widget.RadioButton {

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
