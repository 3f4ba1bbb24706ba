/*
 * Passes its groups and texts straight to HealthAdapter and adds no behaviour of its own.
 */
package com.tallevo.zsdy.adapter;

import android.content.Context;

/**
 * 余额说明的可展开列表，行样式同健康档案。
 */
public class BalanceAdapter extends HealthAdapter {

	public BalanceAdapter(String[] groups, String[][] children, Context context) {
		super(groups, children, context);
	}
}
