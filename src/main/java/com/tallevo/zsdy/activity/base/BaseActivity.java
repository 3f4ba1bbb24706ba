/*
 * Gives every screen one lazily created loading dialog. Start shows it; stop dismisses it on the
 * UI thread and drops it, so the next start builds a new one.
 */
package com.tallevo.zsdy.activity.base;

import android.app.Activity;

import com.jaltevex.widget.xdialog.CustomProgressDialog;

/**
 * 所有界面的基类：加载等待对话框。
 */
public class BaseActivity extends Activity {
	private CustomProgressDialog progressDialog;

	/**
	 * 显示加载等待对话框。
	 */
	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 关闭加载等待对话框；可在后台线程调用，关闭在UI线程进行。
	 */
	public void stopProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Skipping dismiss on a finishing activity avoids touching a window that is going
				// away.
				if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		});
	}
}
