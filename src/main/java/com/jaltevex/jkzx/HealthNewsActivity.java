/*
 * Shows one health-news article in a WebView and lets the user comment on it, reply to comments,
 * favorite it and share it, each through an XML POST request. onCreate wires the views and starts
 * three worker threads: one for the IP lookup, one for the page load and one for the favorite and
 * share counts. Each worker stores its result in a field or in CommonFields, then posts a message
 * code to myHandler, which updates the views on the main thread. Pages on the news host get a
 * "demo" JavaScript object whose clickOnAndroid call sets top_id, so the next comment is sent as a
 * reply. A comment can be sent only after the banned-word list has arrived.
 */
package com.jaltevex.jkzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

@SuppressLint("NewApi")
public class HealthNewsActivity extends Activity implements View.OnClickListener
{
	private WebView mWebView;
	/**
	 * Starting page. Thread_readWeb appends the news_id query to it, and shouldOverrideUrlLoading
	 * replaces it with each on-host link the user follows.
	 */
	private String webUrl = "http://news.example/home/mobile/test.aspx";
	private String news_id;
	private GestureDetector detector;
	private TextView textView_user, textView_favorite, textView_share;
	private LinearLayout linearLayout_bottom, linearLayout_innerSend, linearLayout_innerRight, inner_favorite, inner_share, inner_notop_line_favorite;
	private EditText editText_response;
	private ImageView imageView_heart;
	/**
	 * gone is "1" when webUrl lacks the news host, which hides the bottom bar. A null
	 * favorite_result or share_result means the request or its parsing failed.
	 */
	private String gone, the_area, favorite_result, share_result;
	private CustomProgressDialog cpd;
	/**
	 * The counts start at "0" so the count TextViews hold digits before GOTNUMBER arrives.
	 * showFavoriteResult and showShareResult later read those TextViews back with
	 * Integer.parseInt.
	 */
	private String favorite_num = "0";
	private String share_num = "0";
	private PopupWindow mPopupWindow;
	private Button button_fs;
	/**
	 * "0" marks a top-level comment. Any other value is the id of the comment being replied to, as
	 * set from JavaScript.
	 */
	private String top_id = "0";
	/**
	 * 1 shows the right-hand favorite/share block and 0 shows the send block. textWatcher switches
	 * it based on whether the input is blank.
	 */
	private int sendBtnGone = 1;
	/**
	 * One message code per background task. Each worker posts its code to myHandler when it
	 * finishes.
	 */
	protected static final int GOTWEB = 0;
	protected static final int GOTIP = 1;
	protected static final int SENDMSG = 2;
	protected static final int GOTNUMBER = 3;
	protected static final int FAVORITE = 4;
	protected static final int SHARE = 5;
	/**
	 * Written by the send thread and read by showSendResult on the main thread after SENDMSG
	 * arrives.
	 */
	int badWordFlag = 0;
	LinearLayout layout;
	
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		// requestWindowFeature has to come before setContentView, and the custom title layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_health_news);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);

		layout = (LinearLayout) findViewById(R.id.healthNewsRoot);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("健康资讯");
		
		// news_id goes into the page query and into every XML request. If the extra is missing,
		// concatenation inserts the text "null".
		news_id = getIntent().getStringExtra("id");
		
		mWebView = (WebView) findViewById(R.id.webView);
		textView_user = (TextView) findViewById(R.id.textView_user);
		textView_favorite = (TextView) findViewById(R.id.textView_favorite);
		textView_share = (TextView) findViewById(R.id.textView_share);
		linearLayout_bottom = (LinearLayout) findViewById(R.id.linearLayout_bottom);

		editText_response = (EditText) findViewById(R.id.editText_response);
		editText_response.addTextChangedListener(textWatcher);

		linearLayout_innerSend = (LinearLayout) findViewById(R.id.linearLayout_innerSend);
		linearLayout_innerRight = (LinearLayout) findViewById(R.id.linearLayout_innerRight);
		imageView_heart = (ImageView) findViewById(R.id.imageView_heart);

		inner_favorite = (LinearLayout) findViewById(R.id.inner_favorite);
		inner_share = (LinearLayout) findViewById(R.id.inner_share);
		inner_favorite.setOnClickListener(this);
		inner_share.setOnClickListener(this);

		button_fs = (Button) findViewById(R.id.button_fs);
		button_fs.setOnClickListener(this);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);// 支持js
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置网页自适应屏幕分辨率

		settings.setAppCacheEnabled(true);// 启用HTML5 Cache
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenDensity = metric.densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (screenDensity)
		{
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = WebSettings.ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				zoomDensity = WebSettings.ZoomDensity.FAR;
				break;
		}

		// The JavaScript bridge is registered before the first loadUrl, so the first page can
		// already call it.
		setWebViewJS();

		/* 监听网页跳转 */
		mWebView.setWebViewClient(new WebViewClient()
		{

			// Links to other hosts open outside through ACTION_VIEW, so those pages never get the
			// "demo" interface. On-host links are stored in webUrl and loaded by a new
			// Thread_readWeb, which adds the query and refreshes the bottom bar. Both branches
			// return true, so the WebView never loads the URL itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// 站外链接交给浏览器打开，不在带JS接口的本页中打开
				if (!"news.example".equals(Uri.parse(url).getHost()))
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				webUrl = url;
				// 开启子线程读取链接网址
				new Thread(new Thread_readWeb()).start();
				return true;
			}

			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// cpd is the dialog created in the latest onPageStarted. Each page start replaces
				// it with a new dialog.
				cpd.dismiss();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				cpd = CustomProgressDialog.createDialog(HealthNewsActivity.this);
				cpd.setCancelable(true);
				cpd.show();
			}
		});

		// 开启子线程读取IP
		new Thread(new Thread_getIP()).start();
		// 开启子线程读取网址
		new Thread(new Thread_readWeb()).start();
		// 开启子线程获取收藏和分享数量
		new Thread(new Thread_getNumber()).start();
		// The banned words arrive elsewhere into CommonFields.blackWordsArrayList. onClick ignores
		// the send button until that list is non-empty.
		Android_Method.sendSpecBroadCast(this, "getBlackWord");// 获取禁用词，禁用词到达后才能发送评论
		ExitAppliation.getInstance().addActivity(this);
	}

	/* 显示或隐藏底部条 */
	private void showHideBottom()
	{
		// This is a plain substring test on the whole URL text, not a parsed host comparison.
		if (webUrl.indexOf("news.example") < 0)
		{
			gone = "1";
		}
		else
		{
			gone = "0";
		}
		if (gone.equals("1"))
		{
			linearLayout_bottom.setVisibility(View.GONE);
		}
		else
		{
			linearLayout_bottom.setVisibility(View.VISIBLE);
		}
	}

	/* 显示或隐藏"发送"按钮 */
	private void showHideSendBtn()
	{
		if (sendBtnGone == 1)
		{
			linearLayout_innerRight.setVisibility(View.VISIBLE);
			linearLayout_innerSend.setVisibility(View.GONE);
		}
		else
		{
			linearLayout_innerRight.setVisibility(View.GONE);
			linearLayout_innerSend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With WebView history, back steps back and the event is consumed by returning true. Without
	 * history, only the first back event (repeat count 0) calls back(), and false is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isBack = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			backToPreWeb();
			isBack = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			back();
		}
		return isBack;
	}

	/* JS与Android交互 */
	private void setWebViewJS()
	{
		// WebView calls interface methods on a background thread, so the work is posted to
		// myHandler before any view is touched. Page script calls it as demo.clickOnAndroid(id),
		// and the id becomes top_id for the next send.
		Object jsInterface = new Object()
		{
			@SuppressWarnings("unused")
			public void clickOnAndroid(final int i)
			{
				myHandler.post(new Runnable()
				{
					public void run()
					{
						top_id = String.valueOf(i);
						editText_response.requestFocus();
						Android_Method.openPopupKeyBoard(HealthNewsActivity.this);
					}
				});
			}
		};
		mWebView.addJavascriptInterface(jsInterface, "demo");
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the main
	 * looper and may touch views.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case GOTWEB:
					showHideBottom();
					break;
				case GOTIP:
					String tip = getTipStr();
					textView_user.setText(tip);
					break;
				case SENDMSG:
					showSendResult();
					break;
				case GOTNUMBER:
					textView_favorite.setText(favorite_num);
					textView_share.setText(share_num);
					break;
				case FAVORITE:
					showFavoriteResult();
					break;
				case SHARE:
					// A null share_result means the request failed. The counter is bumped and the
					// share screen opened only when a result came back.
					if (share_result == null)
					{
						Toast.makeText(HealthNewsActivity.this, "操作失败，请重试", Toast.LENGTH_LONG).show();
						break;
					}
					showShareResult();
					popupShareActivity();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/* 回退至WebView上一页 */
	private void backToPreWeb()
	{
		mWebView.goBack();
		// goBack does not change webUrl, so the visibility computed here still follows the last
		// URL loaded through Thread_readWeb.
		gone = "0";
		showHideBottom();
	}
	
	@SuppressLint("HandlerLeak")
	public void requesthttp_sendMsg()
	{

		if (top_id == null)
		{
			top_id = "0";
		}
		String mobile = CommonFields.member_mobile;
		if (CommonFields.member_mobile == null)
		{
			mobile = "";
		}
		// 评论内容转义后再放入XML
		String content = editText_response.getText().toString().trim()
				.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		// Only the comment text is escaped. "&" is replaced first so the ampersands added by
		// "&lt;" and "&gt;" are not escaped again, e.g. "a<b & c" becomes "a&lt;b &amp; c". The
		// other values are inserted as they are.
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<request>" + "<topic>" + "<version>1.0</version>"
				+ "<charset>UTF-8</charset>" + "</topic>" + "<detail>"
				+ "<news_id>" + news_id + "</news_id>" 
				+ "<mobile>" + mobile + "</mobile>" 
				+ "<versionTag>" + 0 + "</versionTag>" 
				+ "<ip>" + CommonFields.ip + "</ip>"
				+ "<top_id>" + top_id + "</top_id>" 
				+ "<content>" + content + "</content>" 
				+ "<area>" + CommonFields.ip_area + "</area>"
				+ "</detail>" + "<sign><signcontent>SIGN_CONTENT_PLACEHOLDER</signcontent></sign>" + "</request>";
	
		String url_str = "http://news.example/interface/Mobile_news_reply_post.aspx";
		// showSendResult treats only "2" as success, so the empty reset makes a failed post or
		// parse show the failure toast.
		result_send = "";// 发送失败时不沿用上次的结果
		request_result = Android_Method.httpClientPost(HealthNewsActivity.this, url_str, xml_str, "utf-8");
		try
		{
			// 解析XML中错误信息
			result_send = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/result");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Holds the raw response body. Every request method overwrites it.
	 */
	String request_result, result_send;

	/* 发送评论的线程 */
	class requestThread_sendMsg implements Runnable
	{
		public void run()
		{
			// The flag is reset per send, and every banned word is checked as a plain substring,
			// e.g. "ab" flags "xaby". A flagged comment skips the network request, but SENDMSG is
			// still posted so the warning toast appears.
			badWordFlag = 0;
			String str = editText_response.getText().toString().trim();
			// 循环判断是否含有敏感词汇
			for (String item : CommonFields.blackWordsArrayList)
			{
				if (str.indexOf(item) >= 0)
				{
					badWordFlag = 1;
				}
			}
			if (badWordFlag == 0)
			{
				requesthttp_sendMsg();
			}
			Message message = new Message();
			message.what = SENDMSG;
			myHandler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	public void requesthttp_getNumber()
	{
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<request>" + "<news_id>" + news_id + "</news_id>"
				+ "<page>1</page>" + "<page_rows>20</page_rows>" + "</request>";
		String url_str = "http://news.example/interface/Mobile_news_searchNumById.aspx";
		request_result = Android_Method.httpClientPost(HealthNewsActivity.this, url_str, xml_str, "utf-8");
		// If parsing throws, each count keeps whatever value it held before, which starts out as
		// "0".
		try
		{
			// 解析XML中错误信息
			favorite_num = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/shoucang_num");
			share_num = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/shara_num");
		}
		catch (Exception e)
		{
		}
	}

	@SuppressLint("HandlerLeak")
	public void requesthttp_favorite()
	{
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<request>" + "<topic>" + "<version>1.0</version>"
				+ "<charset>UTF-8</charset>" + "</topic>" + "<detail>" + "<news_id>" + news_id + "</news_id>" + "<mobile>"
				+ CommonFields.member_mobile + "</mobile>" + "<versionTag>" + 0 + "</versionTag>" + "</detail>"
				+ "<sign><signcontent>SIGN_CONTENT_PLACEHOLDER</signcontent></sign>" + "</request>";
		String url_str = "http://news.example/interface/Mobile_news_favorite_post.aspx";
		// Reset to null first, so showFavoriteResult reports failure when the post or parse fails.
		favorite_result = null;// 请求失败时不沿用上次的结果
		request_result = Android_Method.httpClientPost(HealthNewsActivity.this, url_str, xml_str, "utf-8");
		try
		{
			// 解析XML中错误信息
			favorite_result = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/result");
		}
		catch (Exception e)
		{
		}
	}

	@SuppressLint("HandlerLeak")
	public void requesthttp_share()
	{
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<request>" + "<topic>" + "<version>1.0</version>"
				+ "<charset>UTF-8</charset>" + "</topic>" + "<detail>" + "<news_id>" + news_id + "</news_id>" + "<mobile>"
				+ CommonFields.member_mobile + "</mobile>" + "<versionTag>" + 0 + "</versionTag>" + "</detail>"
				+ "<sign><signcontent>SIGN_CONTENT_PLACEHOLDER</signcontent></sign>" + "</request>";
		String url_str = "http://news.example/interface/Mobile_news_shara_post.aspx";
		share_result = null;// 请求失败时不沿用上次的结果
		request_result = Android_Method.httpClientPost(HealthNewsActivity.this, url_str, xml_str, "utf-8");
		try
		{
			// 解析XML中错误信息
			share_result = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/result");
			// The title, description and picture URL are stored in shared static CommonFields.
			// requestThread_share then fetches the picture bitmap from sharePicUrl.
			CommonFields.shareTitle = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/news_title");
			CommonFields.shareStr = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/news_desc");
			CommonFields.sharePicUrl = Android_Method.parseXML(Android_Method.getStringStream(request_result), "response/news_pic");
		}
		catch (Exception e)
		{
		}
	}

	public void title_back(View view)
	{
		back();
	}

	/* 点击系统返回键后的操作 */
	public void back()
	{
		if (mWebView.canGoBack())
		{
			backToPreWeb();
		}
		else
		{
			// Runs only when there is no WebView history. It sets the toggle flag that matches
			// CommonFields.tempStr, which must not be null, and then returns to
			// HealthNewsListActivity.
			if (CommonFields.tempStr.equals("JKJJ"))
			{
				CommonFields.jkjj_toggleFlag = 1;
			}
			if (CommonFields.tempStr.equals("DYZX"))
			{
				CommonFields.dyzx_toggleFlag = 1;
			}
			Android_Method.backToActivity(HealthNewsActivity.this, HealthNewsListActivity.class);
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_fs:
				// 黑名单未加载进来时不发送评论
				System.out.println("HealthNewsActivity black = " + CommonFields.blackWords);
				// Until the banned-word list has loaded, a tap on send does nothing, with no
				// message shown.
				if (CommonFields.blackWordsArrayList.size() > 0)
				{
					new Thread(new requestThread_sendMsg()).start();
				}
				break;
			case R.id.inner_favorite:
				System.out.println("inner_favorite");
				// No favorite request is made when member_type is "1".
				if (!CommonFields.member_type.equals("1"))
				{
					new Thread(new requestThread_favorite()).start();
				}
				break;
			case R.id.inner_share:
				try{
					System.out.println("inner_share");
					new Thread(new requestThread_share()).start(); 
				}catch(Exception e){
					
				}
				break;
		}
	}

	class Thread_readWeb implements Runnable
	{
		public void run()
		{
			// The query is appended only once, since after the first run webUrl contains "?". URLs
			// containing "_all" load unchanged, and shareUrl is updated only when the query is
			// appended.
			if ((webUrl.indexOf("?") < 0) && (webUrl.indexOf("_all") < 0))
			{
				webUrl = webUrl + "?news_id=" + news_id + "&versionTag=" + 0;
				CommonFields.shareUrl = webUrl;
			}
			mWebView.loadUrl(webUrl);

			Message message = new Message();
			message.what = GOTWEB;
			myHandler.sendMessage(message);
		}
	}

	class Thread_getIP implements Runnable
	{
		public void run()
		{

			/* IP为空时先获取外网IP */
			if (CommonFields.ip.equals(""))
			{
				CommonFields.ip = Android_Method.GetNetIp();				
			}

			String strIP = "";
			if (CommonFields.ip == null || "0.0.0.0".equals(CommonFields.ip))
			{
				CommonFields.ip = Android_Method.getIp(HealthNewsActivity.this);
				getIpArea();
			}
			else
			{
				if(CommonFields.ip.equals(""))
				{
					
				}
				else if (CommonFields.ip.indexOf("*") < 0)
				{
					getIpArea();
					String[] ipParts = CommonFields.ip.split("\\.");
					for (int i = 0; i < 2; i++)
					{
						strIP += ipParts[i] + ".";
					}
					CommonFields.ip = strIP + "*.*";
				}
			}

			Message message = new Message();
			message.what = GOTIP;
			myHandler.sendMessage(message);
		}

		private void getIpArea()
		{
			String url_str = "http://whois.pconline.com.cn/ip.jsp?ip=" + CommonFields.ip;
			the_area = Android_Method.HttpURL_Get(url_str);
			// Keeps only the text before the first space of the lookup response as the area name.
			if (the_area.indexOf(" ") >= 0)
			{
				the_area = the_area.substring(0, the_area.indexOf(" "));
			}
			CommonFields.ip_area = the_area;
		}
	}

	class Thread_getNumber implements Runnable
	{
		public void run()
		{
			requesthttp_getNumber();
			Message message = new Message();
			message.what = GOTNUMBER;
			myHandler.sendMessage(message);
		}
	}

	class requestThread_favorite implements Runnable
	{
		public void run()
		{
			requesthttp_favorite();

			Message message = new Message();
			message.what = FAVORITE;
			myHandler.sendMessage(message);
		}
	}

	private String getTipStr()
	{
		// Characters 3 through 9 are masked, e.g. "13812345678" becomes "138*******8". Without a
		// mobile number, the area name plus "网友" is shown instead.
		if (CommonFields.member_mobile != null)
		{

			char[] sz_tip = CommonFields.member_mobile.toCharArray();
			for (int i = 0; i < sz_tip.length; i++)
			{
				if (i >= 3 && i <= 9)
				{
					sz_tip[i] = '*';
				}
			}

			return new String(sz_tip);
		}
		else
		{
			return CommonFields.ip_area + "网友";
		}
	}

	private void showSendResult()
	{
		// 如果发送评论含有敏感词汇，则显示相关提示
		String toastText = "评论中含有不正当词汇！请更改";
		if (badWordFlag == 1)
		{
			Toast.makeText(HealthNewsActivity.this, toastText, Toast.LENGTH_LONG).show();
		}
		else
		{
			toastText = "发送评论成功";
			// A non-zero top_id means the comment was a reply, which changes the success text.
			if (!top_id.equals("0"))
			{
				toastText = "回复评论成功";
			}
			// On success the input is cleared, top_id goes back to a top-level comment, the
			// keyboard closes, and the page reloads to show the new comment.
			if ("2".equals(result_send))
			{
				editText_response.setText("");
				top_id = "0";
				Android_Method.closePopupKeyBoard(HealthNewsActivity.this);
				Toast.makeText(HealthNewsActivity.this, toastText, Toast.LENGTH_LONG).show();
				mWebView.reload();
			}
			else
			{
				Toast.makeText(HealthNewsActivity.this, "操作失败，请重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void showFavoriteResult()
	{
		// Result codes: "0" already favorited, "1" favorite failed, "2" added, "3" unfavorite
		// failed, "4" removed. Any other value keeps the default "收藏成功" text and changes neither
		// the count nor the heart.
		if (favorite_result == null)
		{
			Toast.makeText(HealthNewsActivity.this, "操作失败，请重试", Toast.LENGTH_LONG).show();
			return;
		}
		String toastText = "收藏成功";
		if (favorite_result.equals("0"))
		{
			toastText = "已经收藏过了哟";
		}
		if (favorite_result.equals("1"))
		{
			toastText = "收藏失败，请重试";
		}
		if (favorite_result.equals("3"))
		{
			toastText = "取消收藏失败，请重试";
		}
		if (favorite_result.equals("4"))
		{
			toastText = "取消收藏成功";
			int favoriteNum = Integer.parseInt(textView_favorite.getText().toString());
			favoriteNum--;
			// The count never goes below zero, e.g. "0" with result "4" gives -1, so the displayed
			// "0" is kept.
			if (favoriteNum >= 0)
			{
				String strFavoriteNum = String.valueOf(favoriteNum);
				textView_favorite.setText(strFavoriteNum);
			}
		}
		if (favorite_result.equals("2"))
		{
			toastText = "收藏成功";
			int favoriteNum = Integer.parseInt(textView_favorite.getText().toString());
			favoriteNum++;
			String strFavoriteNum = String.valueOf(favoriteNum);
			textView_favorite.setText(strFavoriteNum);
		}
		// The heart turns red when the article is now favorited ("0" or "2") and turns plain again
		// only after a removal ("4").
		if (favorite_result.equals("0") || favorite_result.equals("2"))
		{
			imageView_heart.setImageResource(R.drawable.heart_red);
		}
		if (favorite_result.equals("4"))
		{
			imageView_heart.setImageResource(R.drawable.heart);
		}
		Toast.makeText(HealthNewsActivity.this, toastText, Toast.LENGTH_LONG).show();
	}

	class requestThread_share implements Runnable
	{
		public void run()
		{
			requesthttp_share();
			// The bitmap is fetched on this worker thread, after requesthttp_share has set
			// sharePicUrl and before SHARE is posted.
			CommonFields.shareBitmap = Android_Method.getBitmap(CommonFields.sharePicUrl);
			Message message = new Message();
			message.what = SHARE;
			myHandler.sendMessage(message);
		}
	}

	private void showShareResult()
	{
		// The share count is bumped locally from the displayed text rather than fetched again from
		// the server.
		int shareNum = Integer.parseInt(textView_share.getText().toString());
		shareNum++;
		String strShareNum = String.valueOf(shareNum);
		textView_share.setText(strShareNum);
	}

	// 自定义监听器
	private TextWatcher textWatcher = new TextWatcher()
	{

		public void afterTextChanged(Editable s)
		{

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			temp = s;
		}

		private CharSequence temp;

		// Text that is only whitespace counts as empty, so the send block appears only once there
		// is visible text.
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String str = s.toString();
			if (str.trim().length() == 0)
			{
				sendBtnGone = 1;
				showHideSendBtn();
			}
			else
			{
				sendBtnGone = 0;
				showHideSendBtn();
			}
		}
	};

	/**
	 * Opened only after a successful share request, once the share title, text and bitmap are in
	 * CommonFields.
	 */
	private void popupShareActivity()
	{
		Intent intent = new Intent();
		// 跳转的目标
		intent.setClass(HealthNewsActivity.this, HealthNewsShareActivity.class);
		startActivity(intent);
	}
}
