/*
 * Hands its groups and texts to HealthAdapter without change.
 */
package com.tallevo.zsdy.adapter;

import android.content.Context;

/**
 * 服务指南说明的可展开列表，行样式同健康档案。
 */
public class ReferAdapter extends HealthAdapter {

	public ReferAdapter(String[] groups, String[][] children, Context context) {
		super(groups, children, context);
	}
}
