/*
 * Static helpers shared across the app: HTTP POST and GET with a common timeout and body reader,
 * XML text lookup by XPath, screen navigation, user settings kept in one SharedPreferences file,
 * input format checks and small UI utilities. The network methods use open to set up a connection
 * and read to turn a response into text. They report failure through their return values rather
 * than by throwing. setContext must be called before the preference methods, which otherwise do
 * nothing or return an empty string.
 */
package com.jaltevex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.USERINFO_JALTEVEX;

import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * 公用方法：网络请求、XML解析、页面跳转、用户数据保存、格式校验等。
 */
public class Android_Method {

	/** 分页列表是否已到最后一页，"1"为最后一页，由列表解析设置。 */
	public static String listEnd = "0";
	public static String rememberLoginFlag;
	public static String cardnumber;
	public static String pwd;
	/** 网络连接失败时的提示。 */
	public static String timeOutStr = "网络连接超时，请检查网络设置";

	/**
	 * 15 seconds, used by open for both the connect and the read timeout.
	 */
	private static final int TIMEOUT_MS = 15000;
	private static final String PREFS_NAME = "user_data";
	private static Context context;

	/**
	 * POST请求，返回应答文本；失败时返回"timeout"，并发出网络错误广播。
	 */
	public static String httpClientPost(Context ctx, String url, String body, String charset) {
		// Failure is seen only through the "timeout" marker returned by the overload below.
		String result = httpClientPost(url, body, charset);
		if ("timeout".equals(result) && ctx != null) {
			Intent intent = new Intent("com.jaltevex.NETWORK_ERROR");
			// The error broadcast is limited to this app's own package.
			intent.setPackage(ctx.getPackageName());
			ctx.sendBroadcast(intent);
		}
		return result;
	}

	/**
	 * POST请求，返回应答文本；失败时返回"timeout"。
	 */
	public static String httpClientPost(String url, String body, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(charset));
			out.close();
			// HttpURLConnection throws from getInputStream on error status codes, so a 4xx or 5xx
			// reply also ends in "timeout".
			return read(conn.getInputStream(), charset);
		} catch (Exception e) {
			// Every failure, whether a bad URL, a connect or read timeout or an encoding error,
			// maps to this same marker.
			return "timeout";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 发出特殊请求广播，附加"spec"。
	 */
	public static void sendSpecBroadCast(Context ctx, String spec) {
		// StepService listens for this action and stops when spec is "stopWalkService".
		Intent intent = new Intent("com.jaltevex.SPEC_POST");
		intent.putExtra("spec", spec);
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}

	/**
	 * 取XML中某路径（如"response/result"）元素的文本，没有该元素时返回""。
	 */
	public static String parseXML(InputStream in, String path) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// DefaultHandler ignores recoverable parse errors; fatal ones still make parse throw.
		builder.setErrorHandler(new DefaultHandler());
		// Example: path "response/result" becomes XPath "/response/result"; evaluated as a string
		// it gives the text of the first match, or "" when nothing matches.
		return XPathFactory.newInstance().newXPath().evaluate("/" + path, builder.parse(in));
	}

	/**
	 * 字符串转为UTF-8输入流，空串返回null。
	 */
	public static InputStream getStringStream(String str) {
		return USERINFO_JALTEVEX.getStringStream(str);
	}

	/**
	 * 下载图片，失败返回null。
	 */
	public static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null is returned as
			// is.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求，返回应答文本（按应答声明的字符集，缺省UTF-8），失败返回""。
	 */
	public static String HttpURL_Get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			// String.valueOf turns a missing content type into "null", so the check below needs no
			// null test.
			String type = String.valueOf(conn.getContentType()).toLowerCase();
			String charset = "UTF-8";
			if (type.contains("charset=")) {
				// Example: "text/html; charset=gbk; x" yields "gbk"; the name is lowercased, and
				// charset lookup ignores case.
				charset = type.substring(type.indexOf("charset=") + 8).split(";")[0].trim();
			}
			return read(conn.getInputStream(), charset);
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 外网IP：取查询页应答中第一个"a.b.c.d"，失败返回"0.0.0.0"。
	 */
	public static String GetNetIp() {
		// Matches four dot-separated groups of one to three digits; a failed GET yields "", which
		// leads to the fallback.
		Matcher m = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}")
				.matcher(HttpURL_Get("http://ip.lookup.example/ip"));
		return m.find() ? m.group() : "0.0.0.0";
	}

	/**
	 * 本机IPv4地址，没有时返回"0.0.0.0"。
	 */
	public static String getIp(Context ctx) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4; the first non-loopback one found is returned, in
					// the order the system lists interfaces and addresses.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "0.0.0.0";
	}

	/**
	 * 返回已打开的某页面（不新建），并关闭当前页面。
	 */
	public static void backToActivity(Activity from, Class<?> to) {
		Intent intent = new Intent(from, to);
		// CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance of the
		// target and delivers the intent to it through onNewIntent instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
		from.finish();
	}

	/**
	 * 返回主界面。
	 */
	public static void BackToMain(Activity from) {
		// The target is named by its class name string.
		Intent intent = new Intent().setClassName(from, "com.jaltevex.DYYX_MAIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
		from.finish();
	}

	/**
	 * 设置保存用户数据所用的Context。
	 */
	public static void setContext(Context ctx) {
		// The application context is stored, so this static field never holds an Activity.
		context = ctx.getApplicationContext();
	}

	/**
	 * 保存用户数据。
	 */
	public static void SaveUserDate(String key, String value) {
		if (context != null) {
			// commit writes synchronously; without setContext the value is dropped silently.
			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString(key, value).commit();
		}
	}

	/**
	 * 读取用户数据，没有时返回""。
	 */
	public static String LoadUserDate(String key) {
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * 保存是否首次启动的标志。
	 */
	public static void setFirstStartFlag(boolean flag) {
		if (context != null) {
			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putBoolean("firstStart", flag).commit();
		}
	}

	/**
	 * 32位小写MD5。
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// %032x keeps leading zeros, so a result is 32 hex digits; the signum of 1 keeps the
			// number positive, with no minus sign.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 手机号码：1开头的11位数字。
	 */
	public static boolean isMobileNO(String mobile) {
		// Example: "13800000000" passes; the second digit must be 3 to 9, and there must be
		// exactly 11 digits.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 是否全为数字（非空）。
	 */
	public static boolean isNumeric(String str) {
		// An empty string fails because + needs at least one digit.
		return str != null && str.matches("^\\d+$");
	}

	/**
	 * 电子邮件格式。
	 */
	public static boolean checkEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 当前日期加上amount个field（Calendar字段），格式"yyyy-MM-dd"。
	 */
	public static String GetSysDate(int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		// Example: field Calendar.DATE with amount -7 gives the date one week back; month and year
		// roll over as needed.
		calendar.add(field, amount);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * 两个"yyyy-MM-dd HH:mm:ss"时间是否相差不超过minutes分钟；中间两个参数未用（调用处都传1）。
	 */
	public static boolean inTimeRange(String time1, String time2, int unused1, int unused2,
			int minutes) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long diff = format.parse(time1).getTime() - format.parse(time2).getTime();
			// The order of the two times does not matter; example: minutes 5 allows a gap of up to
			// 300000 ms. A time that cannot be parsed gives false.
			return Math.abs(diff) <= minutes * 60000L;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * digits位随机数。
	 */
	public static int getRandomNumber(int digits) {
		// Example: digits 4 gives min 1000 and nextInt(9000), so the result is 1000 to 9999.
		// digits must be 1 to 9, because 0 makes nextInt(0) throw and larger values push 9 * min
		// past the int range.
		int min = (int) Math.pow(10, digits - 1);
		return min + new Random().nextInt(9 * min);
	}

	/**
	 * 整段着色的文字（用于setError）。
	 */
	public static SpannableStringBuilder GetStringBuilder(int color, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge uncoloured.
		builder.setSpan(new ForegroundColorSpan(color), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 按横竖屏设置根视图背景。
	 */
	public static void AutoBackground(Activity activity, View root, int portraitRes,
			int landscapeRes) {
		int orientation = activity.getResources().getConfiguration().orientation;
		root.setBackgroundResource(orientation == Configuration.ORIENTATION_LANDSCAPE
				? landscapeRes : portraitRes);
	}

	/**
	 * 关闭软键盘。
	 */
	public static void closePopupKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Falls back to the decor view so there is a window token even when nothing has focus.
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 为获得焦点的输入框打开软键盘。
	 */
	public static void openPopupKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 拨打电话。
	 */
	public static void jumpPhone(Context ctx, String number) {
		// ACTION_CALL dials at once and requires the CALL_PHONE permission.
		ctx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	/**
	 * 退出确认对话框，确定后退出程序。
	 */
	public static void showExitDialog(Activity activity, String type) {
		new AlertDialog.Builder(activity).setTitle("退出").setMessage("确定要退出程序吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ExitAppliation.getInstance().exit();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 只有一个“确定”按钮的提示框。
	 */
	public static void showOneBtnDialog(Context ctx, String message) {
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 读取assets中的文本文件（UTF-8），失败返回""。
	 */
	public static String getFromAssets(Context ctx, String fileName) {
		try {
			// read closes the asset stream once it has been read.
			return read(ctx.getAssets().open(fileName), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 按所有行的高度设置ListView高度（用于ScrollView中的列表）。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, so n rows add n-1 divider heights.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 屏幕分辨率与密度。
	 */
	public static String getdisplay(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Example result: "1080*1920 (480dpi)".
		return dm.widthPixels + "*" + dm.heightPixels + " (" + dm.densityDpi + "dpi)";
	}

	/**
	 * 生成签名标签&lt;signcontent&gt;...&lt;/signcontent&gt;。
	 */
	public static String MakeSigncontent_afterTag(String content) {
		// The signed text is content with a fixed prefix and the key appended; the MD5 is
		// uppercased and wrapped in the tag.
		String sign = MD5("version=1.0&charset=UTF-8&" + content + "&key=YOUR_API_KEY");
		return "<signcontent>" + sign.toUpperCase() + "</signcontent>";
	}

	/**
	 * Only sets the timeouts; the first call that needs the network, such as getOutputStream or
	 * getInputStream, makes the connection.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		return conn;
	}

	private static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reads in 4 KB chunks until end of stream, holding the whole body in memory before
		// decoding it with charset.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), charset);
	}
}
