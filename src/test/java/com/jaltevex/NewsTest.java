/*
 * Drives the health-news screens under Robolectric against a BackEnd started once for the class:
 * the news list with its two tabs, banner pager and load-more footer; the article with its
 * WebView, comments, favourite and share counts; the share popup and WXEntryActivity; and
 * CatchImage. Before each test, fresh() reloads the store, clears the request log and resets the
 * static CommonFields state that the app keeps between screens, so the tests do not depend on
 * their order. After each click or new screen, settle() runs the main looper until the app's
 * worker threads end. The asserts then read views, the latest toast, store rows or the request log
 * through count() and last().
 */
package com.jaltevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.jkzx.HealthNewsActivity;
import com.jaltevex.jkzx.HealthNewsListActivity;
import com.jaltevex.jkzx.HealthNewsShareActivity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.util.CatchImage.CatchImage;
import com.jaltevex.wxapi.WXEntryActivity;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.BackEnd;

/** Health news: the two lists, the article with its comments, favourites and sharing. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Shared by every test of the class; fresh() reloads its data for each test instead of
	 * starting it again.
	 */
	static BackEnd be;
	/**
	 * JUnit makes a new instance for each test, so this holds only the list screens opened by the
	 * current test.
	 */
	private final List<ActivityController<HealthNewsListActivity>> listScreens = new ArrayList<>();

	@BeforeClass
	public static void startBackEnd() {
		be = BackEnd.start();
	}

	/** A fresh store, and the process state a new start of the app has: a guest, nothing cached. */
	@Before
	public void fresh() throws Exception {
		// Restores the store so that replies, favourites and shares written by earlier tests do
		// not shift counts such as the favourite count of 1.
		be.load();
		// count() and last() read this log, so after clearing it they see only the requests of the
		// current test.
		be.log.clear();
		// The guest state; tests that act as a member set type "2" and a mobile themselves.
		CommonFields.member_type = "1";
		CommonFields.member_mobileID = "";
		CommonFields.member_mobile = null;
		// Empty entities and lists leave the list screen nothing cached, so it has to fetch;
		// twoTabsWithBannersAndLists counts exactly one fetch per tab.
		CommonFields.ad_jkjj = new ItemM_Entity();
		CommonFields.ad_dyzx = new ItemM_Entity();
		CommonFields.jkjj_newsItems = new ItemM_Entity();
		CommonFields.dyzx_newsItems = new ItemM_Entity();
		CommonFields.list_jkjj.clear();
		CommonFields.list_dyzx.clear();
		CommonFields.jkjj_footerView = null;
		CommonFields.dyzx_footerView = null;
		// With the end flags empty and both pages at 1, the next load-more asks for page "2", as
		// the load-more tests assert.
		CommonFields.jkjj_listEnd = "";
		CommonFields.dyzx_listEnd = "";
		CommonFields.jkjj_listPage = 1;
		CommonFields.dyzx_listPage = 1;
		CommonFields.jkjj_toggleFlag = 0;
		CommonFields.dyzx_toggleFlag = 0;
		CommonFields.ip = "";
		CommonFields.ip_area = "";
		// Cleared so that bannedWordsRefuseAComment can only pass if the article fetches the
		// banned words itself.
		CommonFields.blackWords = "";
		CommonFields.blackWordsArrayList.clear();
	}

	/** Closes the list screens, which ends their banners' tickers. */
	@After
	public void closeListScreens() {
		// Goes through the lifecycle in order, pause, then stop, then destroy, for each controller
		// that listScreen() recorded.
		for (ActivityController<HealthNewsListActivity> c : listScreens) c.pause().stop().destroy();
	}

	@Test
	public void twoTabsWithBannersAndLists() {
		HealthNewsListActivity a = listScreen().get();
		settle();
		// The banner title is checked right after the first settle, while the pager still shows
		// its first page.
		assertEquals("春季养生：早睡早起，适量运动", text(a, R.id.textView_adTitle));
		// The test expects the banner adapter to report 30 pages.
		assertEquals(30, ((ViewPager) a.findViewById(R.id.adv_pager)).getAdapter().getCount());
		ListView list = (ListView) a.findViewById(R.id.news_listview);
		// rows() leaves the footer out, so this counts news items only; one footer means more
		// pages remain.
		assertEquals(10, rows(list));
		assertEquals(1, list.getFooterViewsCount());
		// Passing a null convertView makes the adapter inflate and bind row 1 afresh, so the bound
		// texts are read straight from the new view.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("流感高发季，这些预防措施要做好", text(row, R.id.newsTitle_textView));
		assertEquals("勤洗手、常通风、接种疫苗。", text(row, R.id.newsTip_textView));
		// By the time settle returns, the row's image must already hold a bitmap.
		assertTrue(((ImageView) row.findViewById(R.id.news_imageView)).getDrawable() instanceof BitmapDrawable);

		a.findViewById(R.id.button_dyzx).performClick();
		settle();
		assertEquals("预约挂号新流程", text(a, R.id.textView_adTitle));
		list = (ListView) a.findViewById(R.id.news_listview);
		// After the switch, the same ListView id now shows the second tab's rows.
		assertEquals("病床预约须知", text(list.getAdapter().getView(2, null, list), R.id.newsTitle_textView));
		assertEquals("the only page: nothing more to load", 0, list.getFooterViewsCount());

		// Switching tabs back and forth must reuse what each tab already holds; the request count
		// below shows that no switch fetched again.
		a.findViewById(R.id.button_jkjj).performClick();
		settle();
		a.findViewById(R.id.button_dyzx).performClick();
		settle();
		a.findViewById(R.id.button_jkjj).performClick();
		settle();
		list = (ListView) a.findViewById(R.id.news_listview);
		assertEquals(10, rows(list));
		assertEquals(1, list.getFooterViewsCount());
		// One search request per tab in total, no matter how many switches came before.
		assertEquals("each list is fetched once", 2, count("Mobile_news_search_Post.aspx"));
	}

	@Test
	public void loadMoreUntilTheLastPage() {
		HealthNewsListActivity a = listScreen().get();
		settle();
		a.findViewById(R.id.automore).performClick();
		settle();
		ListView list = (ListView) a.findViewById(R.id.news_listview);
		// Page one gave 10 rows and page two adds 2, so 12 in all, and the last row is at index
		// 11.
		assertEquals(12, rows(list));
		assertEquals("秋季润燥小窍门", text(list.getAdapter().getView(11, null, list), R.id.newsTitle_textView));
		// s("page") reads the page parameter of the most recent search request.
		assertEquals("2", last("Mobile_news_search_Post.aspx").s("page"));
		assertEquals("the last page: no more footer", 0, list.getFooterViewsCount());
	}

	@Test
	public void aLoadMoreThatFailsAsksForThatPageAgain() {
		// Covers the first tab; the next test repeats this on the second tab.
		loadMoreFailsThenAgain(listScreen().get());
	}

	@Test
	public void aLoadMoreThatFailsInTheSecondTabAsksForThatPageAgain() {
		// Adds eight news rows of type 2. Without them the second tab has a single page and no
		// footer to click, as twoTabsWithBannersAndLists shows.
		for (int i = 20; i < 28; i++) be.insert("news", null, BackEnd.row("News_id", "" + i, "type_id", "2", "News_title", "导医" + i));
		HealthNewsListActivity a = listScreen().get();
		settle();
		// No settle here: loadMoreFailsThenAgain settles first.
		a.findViewById(R.id.button_dyzx).performClick();
		loadMoreFailsThenAgain(a);
	}

	@Test
	public void showingARowDoesNotNotifyTheListAgain() {
		HealthNewsListActivity a = listScreen().get();
		settle();
		// Drawing row 0 must not change the adapter's data; each such change would lay the list
		// out again.
		assertFalse(Ui.bindNotifies((ListView) a.findViewById(R.id.news_listview), 0));
	}

	@Test
	public void bannerGoesBackToItsFirstPageAfterTheLast() throws Exception {
		HealthNewsListActivity a = listScreen().get();
		settle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.adv_pager);
		// Index 29 is the last of the 30 banner pages.
		pager.setCurrentItem(29);
		settle();
		assertEquals("体检报告怎么看", text(a, R.id.textView_adTitle));
		// settle() skips the ticker thread, so this loop runs the main looper every 50 ms itself
		// until the ticker moves the pager. The 16 s limit covers two of the 7 s ticks.
		for (long end = System.currentTimeMillis() + 16000; pager.getCurrentItem() != 0 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("the next tick after the last page", 0, pager.getCurrentItem());
		assertEquals("春季养生：早睡早起，适量运动", text(a, R.id.textView_adTitle));
	}

	@Test
	public void rowAndBannerOpenTheArticleAndBackReturns() throws Exception {
		ActivityController<HealthNewsListActivity> listScreen = listScreen();
		HealthNewsListActivity a = listScreen.get();
		settle();
		ListView list = (ListView) a.findViewById(R.id.news_listview);
		// Row position 1 must start the article with id "2".
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(HealthNewsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("id"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.adv_pager);
		// The page shown is the child whose left edge equals the pager's scroll offset; only that
		// child gets the click, and it opens article "1".
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
		}
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

		// Builds the article screen from the very intent that the row click started.
		HealthNewsActivity n = Robolectric.buildActivity(HealthNewsActivity.class, opened).setup().get();
		settle();
		String url = shadowOf((WebView) n.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals("http://news.example/home/mobile/test.aspx?news_id=2&versionTag=0", url);
		// page() fetches the loaded URL from the back end, so this checks the content that the
		// WebView would show.
		assertTrue(page(url).contains("流感高发季，这些预防措施要做好"));
		assertEquals(View.VISIBLE, n.findViewById(R.id.linearLayout_bottom).getVisibility());

		// Puts the list screen in the background, as the article covering it would.
		listScreen.pause().stop();
		n.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back does not just finish the article: it also starts the list activity and finishes
		// itself.
		assertEquals(HealthNewsListActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
		assertTrue(n.isFinishing());
		// Brings the list back to the front; it must keep its 10 rows and footer without starting
		// over.
		listScreen.restart().start().resume();
		settle();
		assertEquals(10, rows(list));
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void anOutsideLinkOpensInTheBrowserNotInTheArticle() {
		HealthNewsActivity n = article("1");
		WebView web = (WebView) n.findViewById(R.id.webView);
		// Calls the WebView client's hook directly, as a tap on an outside link would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.outside.example/page.html");
		settle();
		// The article stays loaded; the outside address went to a new intent instead.
		assertEquals("http://news.example/home/mobile/test.aspx?news_id=1&versionTag=0", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(n).getNextStartedActivity();
		assertNotNull("the outside page goes to the browser", browser);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.outside.example/page.html", browser.getDataString());
		// A link on the news host is handled inside the WebView, so it becomes the last loaded
		// URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/home/mobile/test.aspx?news_id=2&versionTag=0");
		settle();
		assertEquals("http://news.example/home/mobile/test.aspx?news_id=2&versionTag=0", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withTheLookUpsUnreachableTheGuestIsStillNamed() {
		// A one-element array lets the lambda store the activity it creates.
		HealthNewsActivity[] n = {null};
		Ui.offline(() -> n[0] = article("1"));
		// With the look-ups failing, the user label still shows the plain guest name.
		assertEquals("网友", text(n[0], R.id.textView_user));
	}

	@Test
	public void guestCommentIsStoredAndThePageReloads() throws Exception {
		CommonFields.member_mobile = "13800000001";
		JALTEVEX login = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		settle();
		// Runs the login screen's Test_page step before the article opens; afterwards the label
		// carries a place name in front of the guest name.
		login.Test_page(null);
		HealthNewsActivity n = article("1");
		assertEquals("陕西省西安市网友", text(n, R.id.textView_user));
		send(n, "讲得很实用 <收藏了>");
		assertEquals("发送评论成功", ShadowToast.getTextOfLatestToast());
		// be.first returns the first stored reply whose content matches, here the comment just
		// sent.
		Map<String, String> c = be.first("news_reply", r -> r.get("content").equals("讲得很实用 <收藏了>"));
		// A top_id of "0" marks a top-level comment, and a guest's reply row keeps an empty
		// mobile.
		assertEquals("0", c.get("top_id"));
		assertEquals("", c.get("mobile"));
		// The stored IP keeps only its first two parts.
		assertEquals("218.30.*.*", c.get("ip"));
		WebView web = (WebView) n.findViewById(R.id.webView);
		// Sending a comment reloads the page exactly once, and the reloaded page shows it under
		// the guest's name.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("陕西省西安市网友</b> <small>"));
	}

	@Test
	public void memberRepliesThroughThePageLinkThenCommentsAgain() throws Exception {
		CommonFields.member_type = "2";
		CommonFields.member_mobileID = "7";
		CommonFields.member_mobile = "13912345678";
		HealthNewsActivity n = article("1");
		// A member is shown by the masked mobile, not by a place name.
		assertEquals("139*******8", text(n, R.id.textView_user));
		WebView web = (WebView) n.findViewById(R.id.webView);
		String page = page(shadowOf(web).getLastLoadedUrl());
		// The page links comment 1 to the JavaScript interface registered as "demo"; the test
		// makes that call through reflection, as a tap on the link would.
		assertTrue(page.contains("window.demo.clickOnAndroid(1)"));
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		java.lang.reflect.Method click = demo.getClass().getMethod("clickOnAndroid", int.class);
		// setAccessible lets the test invoke the method even when the interface class is not
		// public.
		click.setAccessible(true);
		click.invoke(demo, 1);
		settle();
		send(n, "谢谢分享");
		assertEquals("回复评论成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> reply = be.first("news_reply", r -> r.get("content").equals("谢谢分享"));
		// The reply is stored under comment 1, the comment whose link was tapped.
		assertEquals("1", reply.get("top_id"));
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("139*******8</b> 回复：谢谢分享"));

		// After one reply the reply target is gone, so the next send is a top-level comment again
		// with top_id "0".
		send(n, "再说一句");
		assertEquals("发送评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", be.first("news_reply", r -> r.get("content").equals("再说一句")).get("top_id"));
	}

	@Test
	public void aCommentThatCannotBeSentIsKeptAndSaidToHaveFailed() {
		HealthNewsActivity n = article("1");
		send(n, "第一句");
		// The second send runs with the back end unreachable.
		Ui.offline(() -> send(n, "第二句"));
		assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
		// The failed comment stays in the input field, so it can be sent again.
		assertEquals("第二句", text(n, R.id.editText_response));
	}

	@Test
	public void bannedWordsRefuseAComment() {
		HealthNewsActivity n = article("1");
		// The article fetched the banned words when it opened, since fresh() had cleared them.
		assertTrue(CommonFields.blackWordsArrayList.contains("赌博"));
		// The number of stored replies before the send; a refused comment must leave it unchanged.
		int stored = be.table("news_reply").size();
		send(n, "这里可以赌博吗");
		assertEquals("评论中含有不正当词汇！请更改", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, be.table("news_reply").size());

		// Clearing the list makes the article act as if the banned words had not arrived yet.
		CommonFields.blackWordsArrayList.clear();
		send(n, "没有禁用词时不发送");
		assertEquals("nothing is sent before the banned words arrive", stored, be.table("news_reply").size());
	}

	@Test
	public void favouriteTurnsOnAndOffAndItsCountFollows() {
		CommonFields.member_type = "2";
		CommonFields.member_mobileID = "7";
		CommonFields.member_mobile = "13912345678";
		HealthNewsActivity n = article("1");
		// The count of 1 comes from the reloaded store, before this member's click.
		assertEquals("1", text(n, R.id.textView_favorite));
		n.findViewById(R.id.inner_favorite).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(n, R.id.textView_favorite));
		// getCreatedFromResId tells which drawable resource the heart now shows.
		assertEquals(R.drawable.heart_red, shadowOf(((ImageView) n.findViewById(R.id.imageView_heart)).getDrawable()).getCreatedFromResId());
		// The click wrote a favourite row for this mobile; the second click below removes it
		// again.
		assertNotNull(be.first("news_favorite", r -> r.get("mobile").equals("13912345678")));

		n.findViewById(R.id.inner_favorite).performClick();
		settle();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(n, R.id.textView_favorite));
		assertEquals(R.drawable.heart, shadowOf(((ImageView) n.findViewById(R.id.imageView_heart)).getDrawable()).getCreatedFromResId());
		assertNull(be.first("news_favorite", r -> r.get("mobile").equals("13912345678")));
	}

	@Test
	public void favouriteWithTheServerUnreachableSaysItFailed() {
		CommonFields.member_type = "2";
		CommonFields.member_mobile = "13912345678";
		HealthNewsActivity n = article("1");
		Ui.offline(() -> {
			n.findViewById(R.id.inner_favorite).performClick();
			settle();
		});
		assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
		// After the failed click, the count shown stays at its stored value.
		assertEquals("1", text(n, R.id.textView_favorite));
	}

	@Test
	public void guestCannotFavourite() {
		HealthNewsActivity n = article("1");
		n.findViewById(R.id.inner_favorite).performClick();
		settle();
		// A guest's click sends no favourite request at all.
		assertEquals(0, count("Mobile_news_favorite_post.aspx"));
		assertEquals("1", text(n, R.id.textView_favorite));
	}

	@Test
	public void shareIsCountedAndThePopupReachesQqAndWechat() {
		HealthNewsActivity n = article("2");
		assertEquals("0", text(n, R.id.textView_share));
		n.findViewById(R.id.inner_share).performClick();
		settle();
		assertEquals("1", text(n, R.id.textView_share));
		// The click stores exactly one share row for news 2 and raises the shown count from 0 to
		// 1.
		assertEquals(1, be.rows("news_share", r -> r.get("news_id").equals("2")).size());
		Intent popup = shadowOf(n).getNextStartedActivity();
		assertEquals(HealthNewsShareActivity.class.getName(), popup.getComponent().getClassName());
		// The article hands the text and image for sharing to the popup through these static
		// fields.
		assertEquals("流感预防", CommonFields.shareStr);
		assertNotNull(CommonFields.shareBitmap);

		HealthNewsShareActivity s = Robolectric.buildActivity(HealthNewsShareActivity.class, popup).setup().get();
		// Each button's failure toast is what the test environment produces for that target.
		s.findViewById(R.id.button_qzone).performClick();
		settle();
		assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.button_weixin_friends).performClick();
		settle();
		assertEquals("未能打开微信，请确认已安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWithTheServerUnreachableIsNotCounted() {
		HealthNewsActivity n = article("2");
		Ui.offline(() -> {
			n.findViewById(R.id.inner_share).performClick();
			settle();
		});
		assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(n, R.id.textView_share));
	}

	@Test
	public void wechatAnswersAreShown() {
		WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("_wxapi_baseresp_errcode", 0)).setup().get();
		assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
		// A non-zero code shows the failure toast instead.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", -4)).setup();
		assertEquals("微信分享失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void catchImageLoadsThroughItsCaches() {
		// The shadow environment reports external storage as mounted before the fetcher is set up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sets up the fetcher with a placeholder drawable and an 80 by 80 target size.
		CatchImage.setImageFetcher(RuntimeEnvironment.getApplication(), R.drawable.zwtp, 80, 80, false);
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		CatchImage.loadImage("http://crm.health-portal.example/upload/news/1.jpg", first);
		settle();
		// The decoded bitmap is no wider than the 80 px asked for.
		assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() <= 80);
		// count() matches on the end of the request path, so this counts the requests for the
		// image file.
		assertEquals(1, count("1.jpg"));

		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		CatchImage.loadImage("http://crm.health-portal.example/upload/news/1.jpg", second);
		settle();
		assertNotNull(((BitmapDrawable) second.getDrawable()).getBitmap());
		// The second view got its bitmap without a second request for the file.
		assertEquals("the second time comes from the cache", 1, count("1.jpg"));
	}

	private ActivityController<HealthNewsListActivity> listScreen() {
		// setup() takes the activity through create, start and resume; the controller is recorded
		// so that closeListScreens can end it.
		ActivityController<HealthNewsListActivity> c = Robolectric.buildActivity(HealthNewsListActivity.class).setup();
		listScreens.add(c);
		return c;
	}

	/** Opens an article as a list row does and lets its look-ups answer. */
	private static HealthNewsActivity article(String id) {
		HealthNewsActivity n = Robolectric.buildActivity(HealthNewsActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		settle();
		return n;
	}

	private static void send(HealthNewsActivity n, String words) {
		((EditText) n.findViewById(R.id.editText_response)).setText(words);
		// Fails here if the article hides the send bar, before the click is even tried.
		assertEquals(View.VISIBLE, n.findViewById(R.id.linearLayout_innerSend).getVisibility());
		n.findViewById(R.id.button_fs).performClick();
		settle();
	}

	/** Load more with the back end unreachable, then again: the page that did not arrive is the one asked for. */
	private static void loadMoreFailsThenAgain(HealthNewsListActivity a) {
		// Settles first, because one caller switches tabs just before calling this.
		settle();
		Ui.offline(() -> {
			a.findViewById(R.id.automore).performClick();
			settle();
		});
		ListView list = (ListView) a.findViewById(R.id.news_listview);
		// The failed load leaves the 10 rows and keeps the footer, so load-more can be tapped
		// again.
		assertEquals(10, rows(list));
		assertEquals(1, list.getFooterViewsCount());
		a.findViewById(R.id.automore).performClick();
		settle();
		// The retry asks for page 2 again; the failure did not move the page counter on.
		assertEquals("2", last("Mobile_news_search_Post.aspx").s("page"));
		assertTrue("the second page is shown", rows(list) > 10);
		// The latest toast is still the timeout text from the failed attempt, so the successful
		// load showed no toast of its own.
		assertEquals("the failure was told", Android_Method.timeOutStr, ShadowToast.getTextOfLatestToast());
	}

	private static int rows(ListView list) {
		// The adapter's count includes footer views, so they are taken off to leave the news rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String text(Object in, int id) {
		// Accepts a View or an Activity; any other object fails the cast.
		View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static int count(String pathEnd) {
		int n = 0;
		// Iterates over a copy, so requests logged while counting cannot disturb the loop.
		for (BackEnd.Req r : new ArrayList<>(be.log)) if (r.path.endsWith(pathEnd)) n++;
		return n;
	}

	private static BackEnd.Req last(String pathEnd) {
		BackEnd.Req found = null;
		// The last match wins; with no match this returns null, and a call such as s("page") on
		// the result then throws.
		for (BackEnd.Req r : new ArrayList<>(be.log)) if (r.path.endsWith(pathEnd)) found = r;
		return found;
	}

	/** The page the WebView shows, as the back end serves it. */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole response and decodes it as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Ui.settle, except that a banner's ticker (a thread that never ends: it moves the banner every
	 * 7 s while the list shows) is not waited for.
	 */
	private static void settle() {
		// At the 20 s limit this simply returns, without failing the test.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			// Threads that kept the default "Thread-" names count as the app's workers, unless
			// their stack shows a banner ticker.
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (t.getKey().isAlive() && t.getKey().getName().startsWith("Thread-") && !ticker(t.getValue())) busy = true;
			}
			// Both checks are needed, because a worker can post to the looper after an idle pass.
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) return;
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
	}

	private static boolean ticker(StackTraceElement[] stack) {
		for (StackTraceElement e : stack) {
			// Matches a run frame of a numbered anonymous class of Fragment1 or Fragment2 anywhere
			// in the stack, for example Fragment1$2.run.
			if (e.getClassName().matches("com\\.jaltevex\\.jkzx\\.Fragment[12]\\$\\d+") && e.getMethodName().equals("run")) return true;
		}
		return false;
	}
}
