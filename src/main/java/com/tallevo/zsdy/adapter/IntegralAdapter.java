/*
 * Passes its groups and texts unchanged to HealthAdapter.
 */
package com.tallevo.zsdy.adapter;

import android.content.Context;

/**
 * 积分说明的可展开列表，行样式同健康档案。
 */
public class IntegralAdapter extends HealthAdapter {

	public IntegralAdapter(String[] groups, String[][] children, Context context) {
		super(groups, children, context);
	}
}
