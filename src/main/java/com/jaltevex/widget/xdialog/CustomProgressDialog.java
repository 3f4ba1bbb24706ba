/*
 * Builds a centred loading dialog from a fixed theme and layout. The private constructor makes
 * createDialog the only way to get one, and the spinning animation starts whenever the window
 * gains focus.
 */
package com.jaltevex.widget.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jaltevex.R;

/**
 * 加载中对话框（旋转图标）。
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus arrives once the dialog is on screen and again whenever it comes back, so the
		// animation restarts each time.
		if (hasFocus) {
			ImageView image = (ImageView) findViewById(R.id.loadingImageView);
			image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
		}
	}
}
