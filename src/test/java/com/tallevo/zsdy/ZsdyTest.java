/*
 * Drives the com.tallevo.zsdy screens with the same BackEnd running. The tests cover navigation
 * from MainActivity through HomeActivity to each member screen and back, the profile form's
 * checks, the expandable help texts, the recharge and payment chain, ConsultActivity's paged
 * department list down to QuizActivity's picker dialog, and static helpers of Android_Method.
 * open() runs the full activity setup and settles worker threads. click() checks which activity a
 * click started and then opens it from the captured intent, so calls chain from screen to screen.
 * Unlike NewsTest, nothing reloads the store or clears the log between tests.
 */
package com.tallevo.zsdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.jaltevex.R;
import com.jaltevex.Ui;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.util.Android_Method;
import com.tallevo.zsdy.activity.BalanceActivity;
import com.tallevo.zsdy.activity.ConsultActivity;
import com.tallevo.zsdy.activity.ExchangeActivity;
import com.tallevo.zsdy.activity.FinishdataActivity;
import com.tallevo.zsdy.activity.HealthActivity;
import com.tallevo.zsdy.activity.HelpActivity;
import com.tallevo.zsdy.activity.HomeActivity;
import com.tallevo.zsdy.activity.IntegralActivity;
import com.tallevo.zsdy.activity.MainActivity;
import com.tallevo.zsdy.activity.PaymentActivity;
import com.tallevo.zsdy.activity.PersonalActivity;
import com.tallevo.zsdy.activity.RechargeActivity;
import com.tallevo.zsdy.activity.ReferActivity;
import com.tallevo.zsdy.activity.SendintegralActivity;
import com.tallevo.zsdy.activity.consult_item.ParticularsActivity;
import com.tallevo.zsdy.activity.consult_item.QuizActivity;
import com.tallevo.zsdy.activity.consult_item.SubjectsActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackEnd;

/** The second launcher's jobs, driven through their screens with the back end running. */
@RunWith(RobolectricTestRunner.class)
public class ZsdyTest {
	/**
	 * Started once for the class; its request log keeps growing across tests, so the consult test
	 * reads only the latest entry.
	 */
	static BackEnd be;

	@BeforeClass
	public static void up() {
		be = BackEnd.start();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// Tests pass a null intent when the screen needs no extras.
		T a = Robolectric.buildActivity(c, i).setup().get();
		Ui.settle();
		return a;
	}

	/** Opens the screen that a click on view id of from started, checking its class. */
	static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
		from.findViewById(id).performClick();
		// Reads the intent the click started; the asserts fail here if the click started a
		// different screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return open(expected, i);
	}

	static void back(Activity a, int id) {
		a.findViewById(id).performClick();
		// The click must finish the screen it was made on.
		assertTrue(a.isFinishing());
	}

	@Test
	public void memberCentreOpensEachScreenAndBackReturns() {
		MainActivity main = open(MainActivity.class, null);
		HomeActivity home = click(main, R.id.Members_Home, HomeActivity.class);
		back(click(home, R.id.information, PersonalActivity.class), R.id.personal_back);
		back(click(home, R.id.record, HealthActivity.class), R.id.health_back);
		back(click(home, R.id.integral, IntegralActivity.class), R.id.integral_back);
		back(click(home, R.id.balance, BalanceActivity.class), R.id.balance_back);
		back(click(home, R.id.member_refer, ReferActivity.class), R.id.refer_back);
		back(click(home, R.id.help, HelpActivity.class), R.id.help_back);
		// Finally the home screen's own back button must finish it.
		back(home, R.id.home_back);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void confirm(PersonalActivity p, String toast) {
		// Each press of the confirm button is checked through the latest toast.
		p.findViewById(R.id.btn_yes).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personalChecksTheProfileStoresItAndFinishdataShowsIt() {
		PersonalActivity p = open(PersonalActivity.class, null);
		// An empty form is refused before any field is checked.
		confirm(p, "资料不能为空，谢谢合作。");
		// Only the name is invalid here; after each fix the next field's error shows.
		type(p, R.id.edit_name, "Zhang San");
		type(p, R.id.edit_age, "30");
		type(p, R.id.edit_address, "北京市朝阳区");
		type(p, R.id.edit_mailbox, "zhangsan@qq.com");
		confirm(p, "姓名输入错误");
		type(p, R.id.edit_name, "张三");
		type(p, R.id.edit_address, "朝阳区1号");
		confirm(p, "住址输入错误");
		type(p, R.id.edit_address, "北京市朝阳区");
		type(p, R.id.edit_mailbox, "zhangsan@qq");
		confirm(p, "邮箱输入错误");
		type(p, R.id.edit_mailbox, "zhangsan@qq.com");
		// The chosen gender shows up later as the gender line of the summary.
		p.findViewById(R.id.radio_woman).performClick();
		// With every field valid, confirming opens FinishdataActivity and finishes the form.
		FinishdataActivity f = click(p, R.id.btn_yes, FinishdataActivity.class);
		assertTrue(p.isFinishing());
		assertEquals("姓名：张三\n年龄：30\n性别：女\n住址：北京市朝阳区\n邮箱：zhangsan@qq.com",
				((TextView) f.findViewById(R.id.textView1)).getText().toString());
		back(f, R.id.exit);
	}

	/** An ordinary address with a one-letter name on a subdomain is taken. */
	@Test
	public void personalTakesAnEmailOnASubdomain() {
		PersonalActivity p = open(PersonalActivity.class, null);
		type(p, R.id.edit_name, "张三");
		type(p, R.id.edit_age, "30");
		type(p, R.id.edit_address, "北京市朝阳区");
		type(p, R.id.edit_mailbox, "z@mail.qq.com");
		p.findViewById(R.id.btn_yes).performClick();
		// The latest toast is the assert message, so a failure shows why the address was refused.
		assertTrue(ShadowToast.getTextOfLatestToast(), p.isFinishing());
	}

	/** Taps the first title of the screen's list and returns what the list then shows. */
	static String expandFirst(Activity a) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandable_01);
		// A click on group position 0 expands the first title.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Ui.settle();
		// Ui.texts collects only the visible texts, so the expanded child's text appears only once
		// the group is open.
		return Ui.texts(list).toString();
	}

	@Test
	public void eachTitleExpandsToItsText() {
		assertTrue(expandFirst(open(HealthActivity.class, null)).contains("健康档案记录您每次就诊"));
		assertTrue(expandFirst(open(HelpActivity.class, null)).contains("在登录界面点击注册"));
		assertTrue(expandFirst(open(ReferActivity.class, null)).contains("预约挂号后按时到医院取号"));
		IntegralActivity integral = open(IntegralActivity.class, null);
		assertTrue(expandFirst(integral).contains("完善个人资料、预约就诊"));
		back(click(integral, R.id.integral_send, SendintegralActivity.class), R.id.send_exit);
		BalanceActivity balance = open(BalanceActivity.class, null);
		assertTrue(expandFirst(balance).contains("支付成功后余额立即到账"));
		back(click(balance, R.id.balance_convert, ExchangeActivity.class), R.id.exchange_exit);
		RechargeActivity recharge = click(balance, R.id.balance_recharge, RechargeActivity.class);
		// Each recharge button opens PaymentActivity, and each of that screen's buttons finishes
		// it.
		back(click(recharge, R.id.mone188y, PaymentActivity.class), R.id.alipay_payment);
		back(click(recharge, R.id.mone688y, PaymentActivity.class), R.id.tenpay_payment);
		back(click(recharge, R.id.but_recharge, PaymentActivity.class), R.id.bank_card_payment);
		back(click(recharge, R.id.but_recharge, PaymentActivity.class), R.id.payment_back);
		back(recharge, R.id.recharge_back);
	}

	/** Stops scrolling with the list's last row in view. */
	static void scrollToEnd(ConsultActivity c, ListView list) {
		// Selects the last row, then calls the scroll callback with SCROLL_STATE_IDLE by hand; the
		// activity checks for the end there.
		list.setSelection(list.getCount() - 1);
		Ui.settle();
		c.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Ui.settle();
	}

	@Test
	public void consultListsDepartmentsPageByPageAndLeadsToQuiz() {
		ConsultActivity c = open(ConsultActivity.class, null);
		ListView list = (ListView) c.findViewById(R.id.list_consult);
		// The first page shows 21 departments.
		assertEquals(21, list.getCount());
		assertEquals("妇产科", list.getItemAtPosition(0));
		scrollToEnd(c, list);
		scrollToEnd(c, list);
		// Two scrolls to the end bring the total to 22.
		assertEquals(22, list.getCount());
		assertEquals("急诊科", list.getItemAtPosition(21));
		// The last logged request asked for page 2.
		assertEquals("2", be.log.get(be.log.size() - 1).s("page"));
		scrollToEnd(c, list);
		// Once the last page has loaded, one more scroll to the end only shows this toast.
		assertEquals("已到最后一条记录！", ShadowToast.getTextOfLatestToast());

		// Row 3 opens SubjectsActivity, which shows that department's name.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent i = shadowOf(c).getNextStartedActivity();
		SubjectsActivity s = open(SubjectsActivity.class, i);
		assertEquals("皮肤病科", ((TextView) s.findViewById(R.id.subjects_text)).getText().toString());
		ListView questions = (ListView) s.findViewById(R.id.subjects_list);
		questions.performItemClick(questions.getChildAt(1), 1, 0);
		ParticularsActivity p = open(ParticularsActivity.class, shadowOf(s).getNextStartedActivity());
		assertTrue(Ui.texts(p.findViewById(R.id.particulars_list)).contains("李明\n医生"));

		QuizActivity q = click(p, R.id.particulars_quiz, QuizActivity.class);
		q.findViewById(R.id.quiz_classes).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView picker = (ListView) d.findViewById(R.id.dialog_listView);
		// The picker dialog lists 22 departments; choosing position 2 sets the label and closes
		// the dialog.
		assertEquals(22, picker.getCount());
		picker.performItemClick(null, 2, 2);
		assertEquals("内科", ((TextView) q.findViewById(R.id.quiz_classes)).getText().toString());
		assertFalse(d.isShowing());
	}

	@Test
	public void phoneButtonsCallTheNumber() {
		// Both screens open without extras; each phone button must start ACTION_CALL with a tel:
		// URI.
		SubjectsActivity s = open(SubjectsActivity.class, null);
		ParticularsActivity p = open(ParticularsActivity.class, null);
		for (Activity a : new Activity[] { s, p }) {
			a.findViewById(a == s ? R.id.subjects_phone : R.id.particulars_phone).performClick();
			Intent call = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL + " tel:13000000000", call.getAction() + " " + call.getData());
		}
	}

	@Test
	public void validatorsOfAndroidMethod() {
		// A valid mobile number has 11 digits with an accepted second digit; a second digit of 2,
		// or only 10 digits, is refused.
		assertTrue(Android_Method.isMobileNO("13800138000"));
		assertFalse(Android_Method.isMobileNO("12800138000"));
		assertFalse(Android_Method.isMobileNO("1380013800"));
		// A leading zero is still numeric.
		assertTrue(Android_Method.isNumeric("0123"));
		assertFalse(Android_Method.isNumeric("12a"));
		// Addresses on a subdomain pass, and one without a dot after the @ fails.
		assertTrue(Android_Method.checkEmail("a.b@mail.qq.com"));
		assertFalse(Android_Method.checkEmail("ab@qq"));
		// The expected value is the usual lowercase hex MD5 digest of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Android_Method.MD5("abc"));
	}

	@Test
	public void datesOfAndroidMethod() {
		// A first time exactly 5 minutes after the second is inside the range, one 5 minutes 1
		// second before it is outside, and a time given without a date returns false without
		// throwing.
		assertTrue(Android_Method.inTimeRange("2024-01-01 10:05:00", "2024-01-01 10:00:00", 1, 1, 5));
		assertFalse(Android_Method.inTimeRange("2024-01-01 10:00:00", "2024-01-01 10:05:01", 1, 1, 5));
		assertFalse(Android_Method.inTimeRange("10:00", "2024-01-01 10:00:00", 1, 1, 5));
		// The expected date is worked out from Calendar too, so the check holds on any day it
		// runs.
		Calendar in3Days = Calendar.getInstance();
		in3Days.add(Calendar.DATE, 3);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(in3Days.getTime()),
				Android_Method.GetSysDate(Calendar.DATE, 3));
	}

	@Test
	public void answersAreParsedAndTheLastPageSetsListEnd() throws Exception {
		// parseXML returns the text at the slash path, and an empty string when the element is
		// missing.
		assertEquals("1", Android_Method.parseXML(Android_Method.getStringStream(
				"<response><loginresult>1</loginresult></response>"), "response/loginresult"));
		assertEquals("", Android_Method.parseXML(Android_Method.getStringStream("<response/>"),
				"response/loginresult"));
		// Set to "0" first, so the later assert shows that parsing set it from the end element.
		Android_Method.listEnd = "0";
		ItemM_Entity page = ItemM_Entity.parseXML(Android_Method.getStringStream(
				"<response><stu><dep_id>7</dep_id><dep_name>内科</dep_name></stu><stu><dep_id>8</dep_id></stu><end>1</end></response>"));
		// Each stu element becomes one item, even the second one that has no name.
		assertEquals(2, page.getItems().size());
		assertEquals("内科", page.getItems().get(0).getDepartmentName());
		assertEquals("8", page.getItems().get(1).getDepartmentID());
		assertEquals("1", Android_Method.listEnd);
		// Input that is not XML gives an empty item list instead of an exception.
		assertEquals(0, ItemM_Entity.parseXML(Android_Method.getStringStream("timeout")).getItems().size());
	}
}
