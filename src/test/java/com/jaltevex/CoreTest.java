/*
 * Drives the app's entry screens under Robolectric against an in-process BackEnd started once and
 * reloaded before each test, whose request log is cleared at the same time so asked sees only the
 * current test's requests. Each test builds a screen, acts on it, follows the intent it started
 * through shadowOf(...).getNextStartedActivity, builds the next screen from that intent, and calls
 * Ui.settle after each action that reaches the back end. login fills the phone and password fields
 * as a person would and calls Post, and ok presses a dialog's positive button. Static CommonFields
 * that the screens change are reset before each test, because they persist between tests.
 */
package com.jaltevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.baidu.mapapi.map.MapView;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.hyzc.Regist1Activity;
import com.jaltevex.hyzc.Regist2Activity;
import com.jaltevex.hyzc.Regist3Activity;
import com.jaltevex.hyzc.RegistActivity_old;
import com.jaltevex.hyzx.MemberCenterActivity;
import com.jaltevex.jyzx.DepartAnswerActivity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.walk5000.WalkActivity;
import com.tallevo.zsdy.activity.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackEnd;

/** Log-in, registration, passwords, home grid, update, exit, push, no network, guide map. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	/**
	 * Shared by every test in the class; server creates it and reset reloads it.
	 */
	static BackEnd be;

	@BeforeClass
	public static void server() {
		be = BackEnd.start();
	}

	@Before
	public void reset() throws Exception {
		// Restores the seed tables, and clearing the log means asked sees only requests made
		// during this test.
		be.load();
		be.log.clear();
		// These static fields are changed by the no-network and back-key paths and by log-in;
		// zeroing them keeps one test's state out of the next.
		CommonFields.jumpNoWebNum = 0;
		CommonFields.jumpSelfOnNoWeb = 0;
		CommonFields.preTime = "";
		CommonFields.member_type = "1";
		CommonFields.mIsRunning = false;
	}

	// --- the start

	@Test
	public void startShowsLoginChecksVersionAndPostsStepNotification() {
		// setup starts the login screen, and settle lets its version request finish before the
		// checks.
		JALTEVEX a = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		assertTrue(Ui.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("升级", "掌上导医", "退出", "登录", "注册", "游客")));
		assertTrue(asked("mobile_update.aspx"));
		// The seed version equals the app's, so no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The step-count notification is posted under the id R.string.app_name, and its content
		// intent opens WalkActivity.
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals("掌上导医正在为您计步", shadowOf(n).getContentText().toString());
		Intent walk = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WalkActivity.class.getName(), walk.getComponent().getClassName());
	}

	@Test
	public void newerVersionDownloadsThePackageAndHandsItToTheInstaller() {
		// Raising the server's version makes the start-up check offer an update.
		be.table("version").get(0).put("client_version", "2.0");
		JALTEVEX a = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("现已检测到新版本号为2.0，请及时升级！", shadowOf(d).getMessage().toString());
		ok(d);
		// The download runs to 100 and the progress dialog is closed before the installer is
		// started.
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The back end serves a package of 64 * 1024 = 65536 bytes, and the file named in the
		// install intent has that length, so the whole download was written.
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
	}

	/** The version comparison, on the home grid's update button: the same says so, another is offered. */
	@Test
	public void versionComparison() {
		DYYX_MAIN m = Robolectric.buildActivity(DYYX_MAIN.class).setup().get();
		// title_update is called with a null view, as the button's click handler would receive
		// one; equal versions produce the toast.
		m.title_update(null);
		Ui.settle();
		assertEquals("已经是最新版本，无需升级", ShadowToast.getTextOfLatestToast());
		be.table("version").get(0).put("client_version", "1.1");
		m.title_update(null);
		Ui.settle();
		assertEquals("新版本号为:1.1，请及时升级！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// --- log-in

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		// Each empty field is refused with its own toast before any request; the wrong password is
		// refused by the back end, and no next screen starts.
		JALTEVEX a = login("", "123456");
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		a = login("13800000001", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		a = login("13800000001", "111111");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void memberReachesTheGridOf8AndGuestTheGridOf7() {
		JALTEVEX a = login("13800000001", "123456");
		Intent next = shadowOf(a).getNextStartedActivity();
		// A successful log-in passes the member's name to the home grid and stores the member id
		// in CommonFields.
		assertEquals("张三", next.getStringExtra("name"));
		assertEquals("1", CommonFields.member_mobileID);
		// Members get 8 grid cells.
		assertEquals(8, grid(Robolectric.buildActivity(DYYX_MAIN.class, next).setup().get()).getCount());

		JALTEVEX b = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		// Test_page enters as a guest, and guests get 7 cells.
		b.Test_page(null);
		assertEquals(7, grid(Robolectric.buildActivity(DYYX_MAIN.class, shadowOf(b).getNextStartedActivity()).setup().get()).getCount());
	}

	@Test
	public void loginMenusAndTitleButtons() {
		JALTEVEX a = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		// Menu item 2 shows the about text, which starts with the version lines followed by the
		// device model.
		shadowOf(a).clickMenuItem(2);
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(about, about.startsWith("版本名称：全国版\n版本号: 1.0\n手机型号: "));
		be.table("version").get(0).put("client_version", "2.0");
		// Menu item 1 runs the version check, so after the server's version is raised the dialog
		// names 2.0.
		shadowOf(a).clickMenuItem(1);
		Ui.settle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.0"));
		// The title exit button asks for confirmation first, and only the positive answer finishes
		// the screen.
		a.title_exit(null);
		Ui.settle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出程序吗？", shadowOf(exit).getMessage().toString());
		ok(exit);
		assertTrue(a.isFinishing());
		JALTEVEX b = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		// Menu item 3 finishes the screen at once, without a dialog.
		shadowOf(b).clickMenuItem(3);
		assertTrue(b.isFinishing());
	}

	// --- registration

	@Test
	public void registrationCreatesTheMemberWhoThenLogsIn() {
		JALTEVEX login = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		login.Regist_page(null);
		Regist1Activity r = Robolectric.buildActivity(Regist1Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Ui.settle();
		// The agreement link is a ClickableSpan inside the text, so it is clicked through its
		// span.
		clickLink((TextView) r.findViewById(R.id.textView_agree));
		Activity agreement = Robolectric.buildActivity(AgreementActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
		assertTrue(text(agreement, R.id.textview_agreement).startsWith("掌上导医会员服务条款"));

		((CheckBox) r.findViewById(R.id.checkBox_agree)).setChecked(true);
		r.findViewById(R.id.the_hos).performClick();
		ListView hospitals = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
		// The hospital dialog lists every row of the hospital table.
		assertEquals(be.table("hospital").size(), hospitals.getCount());
		shadowOf(hospitals).performItemClick(1);
		assertEquals("北京朝阳康宁医院", text(r, R.id.the_hos));
		regist1(r, "13900000009", "abc123");
		Ui.settle();
		AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The code is read back from the dialog text by removing its fixed prefix, then used on
		// the next screen.
		String code = shadowOf(codeDialog).getMessage().toString().replace("您的验证码为：", "");
		ok(codeDialog);

		Regist2Activity r2 = Robolectric.buildActivity(Regist2Activity.class, shadowOf(r).getNextStartedActivity()).setup().get();
		assertEquals("验证码已发送到：13900000009", text(r2, R.id.textView_tip));
		((EditText) r2.findViewById(R.id.editText_code)).setText("000000");
		// A wrong code is refused on the screen itself.
		r2.findViewById(R.id.button_ok).performClick();
		assertEquals("验证码无效", ShadowToast.getTextOfLatestToast());
		((EditText) r2.findViewById(R.id.editText_code)).setText(code);
		r2.findViewById(R.id.button_ok).performClick();
		Ui.settle();
		// The right code creates the member with the typed password and the hospital picked at row
		// 1, and stores the new member id in CommonFields.
		Map<String, String> m = member("13900000009");
		assertEquals("abc123", m.get("pwd"));
		assertEquals("2", m.get("hosid"));
		assertEquals(m.get("member_id"), CommonFields.member_mobileID);

		Regist3Activity r3 = Robolectric.buildActivity(Regist3Activity.class, shadowOf(r2).getNextStartedActivity()).setup().get();
		r3.findViewById(R.id.button_ok).performClick();
		Intent toHome = shadowOf(r3).getNextStartedActivity();
		// The registration's last screen opens the home grid with an empty name, and since the new
		// user is a member it shows 8 cells.
		assertEquals("", toHome.getStringExtra("name"));
		DYYX_MAIN home = Robolectric.buildActivity(DYYX_MAIN.class, toHome).setup().get();
		assertEquals(8, grid(home).getCount());

		// Confirming the same code again is refused, because the phone is now registered.
		r2.findViewById(R.id.button_ok).performClick();
		Ui.settle();
		assertEquals("此手机号此前已注册", ShadowToast.getTextOfLatestToast());

		// The new account logs in with the password it was registered with.
		JALTEVEX again = login("13900000009", "abc123");
		assertEquals(DYYX_MAIN.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationChecks() {
		Regist1Activity r = Robolectric.buildActivity(Regist1Activity.class).setup().get();
		Ui.settle();
		// The agreement is checked before any field.
		r.findViewById(R.id.button_get_code).performClick();
		assertEquals("请您阅读并接受服务条款中的内容！", ShadowToast.getTextOfLatestToast());
		((CheckBox) r.findViewById(R.id.checkBox_agree)).setChecked(true);
		// The checks run in this order: empty phone, malformed phone, empty password, no hospital;
		// each call changes one thing so the next check is reached.
		regist1(r, "", "abc");
		assertEquals("请填写手机号！", ShadowToast.getTextOfLatestToast());
		regist1(r, "12345", "abc");
		assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
		regist1(r, "13900000009", "");
		assertEquals("请填写密码！", ShadowToast.getTextOfLatestToast());
		regist1(r, "13900000009", "abc");
		assertEquals("请选择关注的医院！", ShadowToast.getTextOfLatestToast());
	}

	/** The code's rate limit: a second code within two minutes is refused. */
	@Test
	public void aSecondCodeWithinTwoMinutesIsRefused() {
		Regist1Activity r = Robolectric.buildActivity(Regist1Activity.class).setup().get();
		Ui.settle();
		((CheckBox) r.findViewById(R.id.checkBox_agree)).setChecked(true);
		r.findViewById(R.id.the_hos).performClick();
		// Picking row 0 makes the form complete, so the first request sends a code.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView)).performItemClick(0);
		regist1(r, "13900000009", "abc123");
		Ui.settle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您的验证码为："));
		// The second request with the same phone comes at once and is refused.
		regist1(r, "13900000009", "abc123");
		assertEquals("操作过于频繁,请稍候在试", ShadowToast.getTextOfLatestToast());
	}

	/** The hospital list did not arrive: the hospital button says so instead of doing nothing. */
	@Test
	public void hospitalButtonTellsWhenTheListDidNotArrive() {
		ActivityController<Regist1Activity> c = Robolectric.buildActivity(Regist1Activity.class);
		// Setup runs offline, so the hospital list requested on creation never arrives.
		Ui.offline(() -> {
			c.setup();
			Ui.settle();
		});
		Regist1Activity r = c.get();
		((CheckBox) r.findViewById(R.id.checkBox_agree)).setChecked(true);
		// Clears earlier toasts, so the assertion sees only the toast from this click.
		ShadowToast.reset();
		r.findViewById(R.id.the_hos).performClick();
		assertEquals(Android_Method.timeOutStr, ShadowToast.getTextOfLatestToast());
	}

	// --- passwords

	@Test
	public void forgottenPasswordIsSetAnewAndLogsIn() {
		JALTEVEX login = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		// The forgotten-password link is a ClickableSpan, like the agreement link.
		clickLink((TextView) login.findViewById(R.id.textView_forgetPwd));
		GetPwdActivity g = Robolectric.buildActivity(GetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) g.findViewById(R.id.editText_phoneNumber)).setText("13800000001");
		g.findViewById(R.id.button_get_verification).performClick();
		Ui.settle();
		assertEquals("验证码已发送到：13800000001", ShadowToast.getTextOfLatestToast());
		// The code is taken from the newest row of the back end's sms table.
		String code = be.table("sms").get(be.table("sms").size() - 1).get("code");
		((EditText) g.findViewById(R.id.editText_yzm)).setText(code);
		g.findViewById(R.id.button_get).performClick();
		Intent next = shadowOf(g).getNextStartedActivity();
		// The verified phone is passed on to the password screen, which shows it.
		assertEquals("13800000001", next.getStringExtra("phone"));

		XGPwdActivity x = Robolectric.buildActivity(XGPwdActivity.class, next).setup().get();
		assertEquals("13800000001", text(x, R.id.et_phoneNumber));
		// Two different entries are refused before anything is sent.
		setPwd(x, "ls&2025", "888889");
		assertEquals("密码不一致!", ShadowToast.getTextOfLatestToast());
		setPwd(x, "ls&2025", "ls&2025");
		assertEquals("密码修改成功，进入登录界面", ShadowToast.getTextOfLatestToast());
		assertEquals(JALTEVEX.class.getName(), shadowOf(x).getNextStartedActivity().getComponent().getClassName());
		// The back end stores the new password as typed, special characters included.
		assertEquals("ls&2025", member("13800000001").get("pwd"));

		// The old password no longer works, and the new one reaches the home grid.
		login("13800000001", "123456");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		JALTEVEX ok = login("13800000001", "ls&2025");
		assertEquals(DYYX_MAIN.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void getPwdRefusesAWrongCode() {
		GetPwdActivity g = Robolectric.buildActivity(GetPwdActivity.class).setup().get();
		((EditText) g.findViewById(R.id.editText_phoneNumber)).setText("13800000001");
		g.findViewById(R.id.button_get_verification).performClick();
		Ui.settle();
		((EditText) g.findViewById(R.id.editText_yzm)).setText("1");
		g.findViewById(R.id.button_get).performClick();
		assertEquals("验证码无效", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(g).getNextStartedActivity());
	}

	@Test
	public void memberCentreChangesThePassword() {
		// The member type is set directly because the member centre is opened without logging in.
		CommonFields.member_type = "2";
		MemberCenterActivity mc = Robolectric.buildActivity(MemberCenterActivity.class,
				new Intent().putExtra("phone_number", "13900001111")).setup().get();
		ListView rows = (ListView) mc.findViewById(R.id.cornerListView1);
		// Row 5 of the member centre opens the password screen; its view is passed so the click
		// behaves like a tap on that row.
		rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
		XGPwdActivity x = Robolectric.buildActivity(XGPwdActivity.class, shadowOf(mc).getNextStartedActivity()).setup().get();
		assertEquals("13900001111", text(x, R.id.et_phoneNumber));
		setPwd(x, "a<b>12", "a<b>12");
		// The characters < and > reach the stored password unchanged.
		assertEquals("a<b>12", member("13900001111").get("pwd"));
	}

	// --- home grid

	@Test
	public void gridMenuExitReturnsToLoginAndBackTwiceExits() {
		DYYX_MAIN m = Robolectric.buildActivity(DYYX_MAIN.class).setup().get();
		// Menu item 1 goes back to the login screen and finishes the home grid.
		shadowOf(m).clickMenuItem(1);
		assertEquals(JALTEVEX.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());

		// A login screen is opened first so the test can see that the second back press finishes
		// it too.
		JALTEVEX login = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		DYYX_MAIN home = Robolectric.buildActivity(DYYX_MAIN.class).setup().get();
		// The first back press only warns with a toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second press finishes the home grid and the login screen, cancels the step
		// notification and broadcasts a stop to the walk service.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertTrue(login.isFinishing());
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(R.string.app_name));
		// ORs over every broadcast sent during the test, so the stop is found wherever it falls in
		// the list.
		boolean stop = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			stop |= "stopWalkService".equals(i.getStringExtra("spec"));
		assertTrue(stop);
	}

	@Test
	public void guideMapLocatesAndFindsHospitals() {
		// The last known GPS location is set before the map screen is built, so the screen centres
		// on it when created.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.40);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity a = Robolectric.buildActivity(LocationOverlay.class).setup().get();
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		// Map coordinates are in millionths of a degree: 39.91 gives 39910000.
		assertEquals(39910000, map.getMapCenter().getLatitudeE6());

		((EditText) a.findViewById(R.id.SoText)).setText("中医");
		a.findViewById(R.id.SoBtn).performClick();
		Ui.settle();
		// The search result moves the centre to the found hospital, at 39.98 and 116.316 degrees.
		assertEquals(39980000, map.getMapCenter().getLatitudeE6());
		assertEquals(116316000, map.getMapCenter().getLongitudeE6());
		a.findViewById(R.id.routeBtn).performClick();
		// Routing needs the external map app, which is not installed here, so only a toast
		// appears.
		assertEquals("未安装百度地图客户端，请先安装后再使用导航", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.SoText)).setText("没有这家");
		a.findViewById(R.id.SoBtn).performClick();
		Ui.settle();
		// A search with no match leaves a toast.
		assertEquals("没有找到相关医院", ShadowToast.getTextOfLatestToast());

		int zoom = map.getZoomLevel();
		a.findViewById(R.id.zoominBtn).performClick();
		// Each zoom-in press raises the zoom level by exactly one.
		assertEquals(zoom + 1, map.getZoomLevel());
	}

	// --- push and no network

	static final String PUSH = "{\"from\":\"jyzx\",\"record_id\":\"1\",\"dept_id\":\"15\",\"member_id\":\"1\","
			+ "\"member_type\":\"2\",\"dept_name\":\"内科\",\"tel_num\":\"13800000001\",\"pwd\":\"123456\"}";

	@Test
	public void pushOpensTheThreadAsThatMemberAndRefreshesItWhenOpen() throws Exception {
		// Opening a push notification reads the JSON extra, logs in as the member it names and
		// opens that member's thread from the application context.
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, PUSH));
		Ui.settle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DepartAnswerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", CommonFields.member_mobile);
		ActivityController<DepartAnswerActivity> c = Robolectric.buildActivity(DepartAnswerActivity.class, next).setup();
		Ui.settle();
		// The push member asked this question, so the thread shows the reply box.
		assertNotNull("the asker's reply box", c.get().findViewById(R.id.editText_hf));
		ListView thread = (ListView) c.get().findViewById(R.id.jyzx_depart_answer_listView);
		assertEquals(4, thread.getCount());

		// A new doctor answer arrives while the thread is open.
		be.insert("answer", null, BackEnd.row("AskID", "1", "DocID", "1", "Content", "复诊时带上化验单。", "TheTime", "2024-03-02 12:00:00"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, PUSH));
		Ui.settle();
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The thread screen is declared singleTop, so a second push reaches the open screen
		// through newIntent instead of building a new one.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
		c.newIntent(again);
		Ui.settle();
		// newIntent reloads the thread, which now has 5 rows: 4 seed rows plus the new answer.
		assertEquals(5, ((ListView) c.get().findViewById(R.id.jyzx_depart_answer_listView)).getCount());
	}

	@Test
	public void serverUnreachableShowsNoWeb() {
		JALTEVEX a = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		// The log-in request fails offline, and the app starts the no-network screen from the
		// application context rather than from the login screen.
		Ui.offline(() -> {
			type(a, R.id.phone, "13800000001");
			type(a, R.id.pwd, "123456");
			a.Post(null);
			Ui.settle();
		});
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NoWebActivity.class.getName(), next.getComponent().getClassName());
		Activity noWeb = Robolectric.buildActivity(NoWebActivity.class, next).setup().get();
		assertTrue(Ui.texts(noWeb.getWindow().getDecorView()).contains("网络连接失败"));
	}

	// --- screens nothing opens

	@Test
	public void cardInformationShowsTheServersFields() {
		// No screen opens this one, so it is built directly with the card number extra it reads.
		Activity a = Robolectric.buildActivity(USERINFO_JALTEVEX.class,
				new Intent().putExtra("card_number", "6200001001")).setup().get();
		Ui.settle();
		// Each field shows the value the back end returns for that card.
		assertEquals("李明", text(a, R.id.name));
		assertEquals("健康卡", text(a, R.id.tv_cardtype));
		assertEquals("320.00", text(a, R.id.tv_available_money));
		assertEquals("2015-12-31", text(a, R.id.tv_saledate));
	}

	@Test
	public void oldRegistrationHelpListsItsQuestionsAndCalls() {
		Activity a = Robolectric.buildActivity(RegistActivity_old.class).setup().get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView1);
		// The help list has four question groups.
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		// The call button dials the hotline.
		a.findViewById(R.id.button_call).performClick();
		assertEquals("tel:4000-000000", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	// --- from the launcher to every part

	@Test
	public void everyPartIsReachedFromTheLauncher() {
		// A seeded member logs in, and the test then walks all 8 grid cells in order.
		JALTEVEX login = login("13900001111", "111111");
		DYYX_MAIN home = Robolectric.buildActivity(DYYX_MAIN.class, shadowOf(login).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		String[][] cells = { { "预约挂号", "主页-免费约号" }, { "导医陪诊", "导医陪诊" }, { "病床预约", "病床预约" },
				{ "就医咨询", "就医咨询-科室" }, { "会员中心", "13900001111" }, { "关注医院", "关注医院-医院页面" },
				{ "健康资讯", "资讯列表" }, { "导医地图", "导医地图" } };
		for (int i = 0; i < cells.length; i++) {
			// Checks the cell's label, clicks it, builds whatever screen it started and checks for
			// a text that screen always shows; for the member centre that text is the member's
			// phone.
			assertEquals(cells[i][0], ((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"));
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			Intent next = shadowOf(home).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) classOf(next);
			ActivityController<? extends Activity> part = Robolectric.buildActivity(screen, next).setup();
			Ui.settle();
			List<String> shown = Ui.texts(part.get().getWindow().getDecorView());
			assertTrue(cells[i][0] + " shows " + shown, shown.contains(cells[i][1]));
			// Each screen is torn down before the next cell, so its running work does not reach
			// the next screen.
			part.pause().stop().destroy();
		}

		JALTEVEX guest = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		guest.Test_page(null);
		DYYX_MAIN visitor = Robolectric.buildActivity(DYYX_MAIN.class, shadowOf(guest).getNextStartedActivity()).setup().get();
		GridView cellsOf7 = (GridView) visitor.findViewById(R.id.gridView);
		// For guests, cell 4 dials a hotline with ACTION_CALL instead of opening a screen.
		cellsOf7.performItemClick(null, 4, 4);
		Intent call = shadowOf(visitor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4006-000000", call.getData().toString());

		// The package declares two launcher entries, in this order: the login screen and the
		// separate MainActivity.
		Intent second = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.jaltevex");
		List<String> launchers = new ArrayList<String>();
		for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(second, 0))
			launchers.add(ri.activityInfo.name);
		assertEquals(Arrays.asList(JALTEVEX.class.getName(), MainActivity.class.getName()), launchers);
		Activity zsdy = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity stays open after start-up rather than finishing at once.
		assertFalse(zsdy.isFinishing());
	}

	/**
	 * Turns a started intent into the screen class so it can be built generically. A missing class
	 * becomes an AssertionError that carries the cause, which fails the test.
	 */
	static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// --- helpers

	boolean asked(String name) {
		// Scans the request log while holding its lock, so no request can be added mid-scan. The
		// match uses the end of the path, so only the page name needs to be given.
		synchronized (be.log) {
			for (BackEnd.Req r : be.log) if (r.path.endsWith(name)) return true;
		}
		return false;
	}

	/** Presses a dialog's positive button. */
	static void ok(AlertDialog d) {
		// Settles afterwards because positive buttons in these flows often start a request or a
		// download.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
	}

	/** Taps a field and types into it. */
	static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		// The field gets both real focus and the shadow's current focus, as a tap would give it,
		// before the text is typed.
		e.requestFocus();
		shadowOf(a).setCurrentFocus(e);
		e.setText(text);
	}

	/**
	 * Returns the login screen so the caller can check its toast or the screen it started next.
	 */
	static JALTEVEX login(String phone, String pwd) {
		JALTEVEX a = Robolectric.buildActivity(JALTEVEX.class).setup().get();
		Ui.settle();
		type(a, R.id.phone, phone);
		type(a, R.id.pwd, pwd);
		a.Post(null);
		Ui.settle();
		return a;
	}

	/**
	 * Fills both fields and presses the get-code button; the agreement box and the hospital must
	 * already be set for a request to go out.
	 */
	static void regist1(Regist1Activity r, String phone, String pwd) {
		((EditText) r.findViewById(R.id.editText_phoneNumber)).setText(phone);
		((EditText) r.findViewById(R.id.editText_password)).setText(pwd);
		r.findViewById(R.id.button_get_code).performClick();
	}

	/**
	 * Submits the new password and its repeat, then settles so the back-end update has finished.
	 */
	static void setPwd(XGPwdActivity x, String pwd, String again) {
		((EditText) x.findViewById(R.id.et_pwd)).setText(pwd);
		((EditText) x.findViewById(R.id.et_pwd_ok)).setText(again);
		x.findViewById(R.id.button_tj).performClick();
		Ui.settle();
	}

	/**
	 * Clicks the first ClickableSpan in the text; a text without one fails with an index error.
	 */
	static void clickLink(TextView t) {
		((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[0].onClick(t);
	}

	static Adapter grid(Activity a) {
		return ((GridView) a.findViewById(R.id.gridView)).getAdapter();
	}

	static Map<String, String> member(String mobile) {
		// First member row whose mobile equals the given number.
		return be.first("member", r -> r.get("mobile").equals(mobile));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
