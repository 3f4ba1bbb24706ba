/*
 * Downloads an installer from a URL on a background thread while a horizontal progress dialog
 * shows the percent done, then hands the saved file to the system installer. checkUpdateInfo
 * builds and shows the dialog and starts the download. The worker shares the progress, apkFile and
 * cancel flag fields with the UI side and reports only by sending codes to mHandler, which
 * updates, dismisses or installs.
 */
package com.jaltevex.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载：显示下载进度，下载完成后交给系统安装。
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private String apkUrl;
	private File apkFile;
	private int progress;
	/** 取消下载 */
	private boolean interceptFlag = false;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs
	 * UpdateManager; that must be the UI thread, since every case touches the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgressDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				mProgressDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 下载apkUrl处的新版本安装包。
	 */
	public void checkUpdateInfo(String apkUrl) {
		this.apkUrl = apkUrl;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("软件版本更新");
		mProgressDialog.setMessage("正在下载新版本...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Set on the UI thread and polled by the worker loop, which then stops
						// reading and sends no completion message.
						interceptFlag = true;
					}
				});
		mProgressDialog.show();
		// mProgressDialog is assigned before the thread starts, so every message the handler
		// receives finds it.
		new Thread(new downloadApkThread()).start();
	}

	class downloadApkThread implements Runnable {
		public void run() {
			HttpURLConnection conn = null;
			try {
				String name = Uri.parse(apkUrl).getLastPathSegment();
				// Named after the URL's last path segment, so …/app/v2.apk is saved as v2.apk; a
				// URL with no path segments falls back to update.apk.
				apkFile = new File(mContext.getExternalFilesDir(null), name == null ? "update.apk" : name);
				conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				// getContentLength gives -1 when the server sends no length; the loop still saves
				// the file but then never reports progress.
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[4096];
				int numread;
				while (!interceptFlag && (numread = in.read(buf)) != -1) {
					out.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// The 100L widens the product to long so large files cannot overflow int;
						// for example, 2048 of 8192 bytes gives 204800 / 8192 = 25.
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				out.close();
				in.close();
				// A cancelled download leaves the loop early and sends nothing, so neither the
				// install nor the error toast follows.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 安装下载的安装包。
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
