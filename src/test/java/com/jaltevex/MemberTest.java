/*
 * Robolectric tests that drive the member-centre screens against an in-process BackEnd, started
 * once for the class and loaded again before every test. Each test opens a screen through open(),
 * which passes the member's mobile as the "phone_number" extra and settles pending work. It then
 * reads or types into views, clicks rows or buttons, and checks what is shown, which screen starts
 * next, the toast text or the rows BackEnd holds. CommonFields is static and shared by every
 * screen, so setUp puts it back into the state log-in leaves before each test.
 */
package com.jaltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltevex.adapter.HealthRecAdapter;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.hyzx.BcjlActivity;
import com.jaltevex.hyzx.BindCardNumActivity;
import com.jaltevex.hyzx.GhjlActivity;
import com.jaltevex.hyzx.JbxxActivity;
import com.jaltevex.hyzx.MemberCenterActivity;
import com.jaltevex.hyzx.PersonInfoActivity;
import com.jaltevex.hyzx.PzjlActivity;
import com.jaltevex.hyzx.SmActivity;
import com.jaltevex.hyzx.TiWenActivity;
import com.jaltevex.hyzx.XueYaActivity;
import com.jaltevex.hyzx.ZxckActivity;
import com.jaltevex.jyzx.DepartAnswerActivity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.util.IDCard;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackEnd;

/** The member centre: its rows, the profile, the records, the health cards, the statement. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/** A member of the seed data, with a profile, cards and records. */
	private static final String MOBILE = "13900001111";
	/**
	 * Shared by every test in the class; it is only assigned once, in startBackEnd.
	 */
	private static BackEnd be;

	@BeforeClass
	public static void startBackEnd() {
		// Runs once before any test, so every test talks to the same back end and only its data is
		// reloaded per test.
		be = BackEnd.start();
	}

	@Before
	public void setUp() throws Exception {
		// Called before each test, because some tests change rows that others read, such as the
		// profile's sex and birthday and the card's Check_flag.
		be.load();
		// as log-in leaves them
		CommonFields.member_mobile = MOBILE;
		// These fields are static and outlive each activity, so a card chosen or a search typed in
		// one test would otherwise reach the next.
		CommonFields.bindCardNum_All = new ItemM_Entity();
		CommonFields.searchText = "";
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup() takes the activity through its start-up lifecycle, and the extra is the phone
		// number the screens read. Ui.settle then lets loads run before the caller reads any view.
		T a = Robolectric.buildActivity(screen, new Intent().putExtra("phone_number", MOBILE)).setup().get();
		Ui.settle();
		return a;
	}

	private static String text(Activity a, int id) {
		// The cast also covers EditText fields, since EditText is a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void pick(ListView list, int position) {
		// Builds a fresh row view to stand in for the tapped one and passes the position as the
		// row id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static List<String> row(ListView list, int position) {
		// Draws the row with no recycled view and returns the texts Ui.texts collects from it.
		return Ui.texts(list.getAdapter().getView(position, null, list));
	}

	private static String started(Activity a) {
		// getNextStartedActivity takes the intent off the shadow's queue, so repeated calls see
		// each started screen in turn.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** A second save, with no answer: the failure is told, not the first save's success. */
	private static void assertSaveFailsWithTheServerUnreachable(Activity a) {
		// Only the click and its settling run offline, so any response comes from the unreachable
		// server.
		Ui.offline(() -> {
			a.findViewById(R.id.button_ok).performClick();
			Ui.settle();
		});
		// The first save already left "修改成功" as the latest toast, so this passes only if the
		// second save shows its own timeout text.
		assertEquals(Android_Method.timeOutStr, ShadowToast.getTextOfLatestToast());
	}

	private Map<String, String> profile() {
		// The first profile row whose mobile matches the seed member.
		return be.first("profile", r -> MOBILE.equals(r.get("mobile")));
	}

	@Test
	public void memberCentreShowsTheMemberAndEachRowOpensItsScreen() {
		MemberCenterActivity a = open(MemberCenterActivity.class);
		assertEquals(MOBILE, text(a, R.id.textView_nickname));

		ListView rows = (ListView) a.findViewById(R.id.cornerListView1);
		// Indexes match the rows of the first list, top to bottom.
		Class<?>[] screens = { JbxxActivity.class, ZxckActivity.class, GhjlActivity.class, PzjlActivity.class,
				BcjlActivity.class, XGPwdActivity.class, BindCardNumActivity.class };
		for (int i = 0; i < screens.length; i++) {
			pick(rows, i);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The password screen reads the number as "phone", and the card screen is given no
			// phone extra to check.
			if (screens[i] == XGPwdActivity.class) {
				assertEquals(MOBILE, next.getStringExtra("phone"));
			} else if (screens[i] != BindCardNumActivity.class) {
				assertEquals(MOBILE, next.getStringExtra("phone_number"));
			}
		}
		// The first row of the second list opens the statement.
		pick((ListView) a.findViewById(R.id.cornerListView2), 0);
		assertEquals(SmActivity.class.getName(), started(a));

		a.findViewById(R.id.button_logout).performClick();
		// Logging out starts the entry screen and finishes the member centre.
		assertEquals(JALTEVEX.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void theProfileLoadsAndAGoodOneIsSavedAndLoadsBack() {
		JbxxActivity a = open(JbxxActivity.class);
		assertEquals("李明", text(a, R.id.editText_name));
		assertEquals("男", text(a, R.id.editText_sex));
		assertEquals("1985-06-15", text(a, R.id.editText_birthday));
		assertEquals(MOBILE, text(a, R.id.editText_phone));

		type(a, R.id.editText_sex, "女");
		type(a, R.id.editText_weight, "60");
		a.findViewById(R.id.editText_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (1986, 2, 5) is shown as 1986-03-05.
		picker.updateDate(1986, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
		assertEquals("1986-03-05", text(a, R.id.editText_birthday));
		a.findViewById(R.id.button_ok).performClick();
		Ui.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The screen showed "女", and the server stores it as "0". The seed "男" reads back as "1"
		// in personInfoLoadsAndSavesTheProfile.
		assertEquals("0", profile().get("sex"));
		assertEquals("1986-03-05", profile().get("birthday"));
		assertSaveFailsWithTheServerUnreachable(a);

		// A fresh screen reloads from the server, which proves the save reached it and was not
		// just kept in the old views.
		JbxxActivity again = open(JbxxActivity.class);
		assertEquals("女", text(again, R.id.editText_sex));
		assertEquals("60", text(again, R.id.editText_weight));
		assertEquals("1986-03-05", text(again, R.id.editText_birthday));
	}

	@Test
	public void eachMissingOrWrongProfileFieldIsRefusedWithItsOwnMessage() {
		JbxxActivity a = open(JbxxActivity.class);
		int[] required = { R.id.editText_name, R.id.editText_sex, R.id.editText_height, R.id.editText_weight,
				R.id.editText_birthday, R.id.editText_idcard };
		String[] messages = { "请输入姓名！", "请输入性别！", "请输入身高！", "请输入体重！", "忘填生日哦！", "请输入身份证号！" };
		for (int i = 0; i < required.length; i++) {
			TextView field = (TextView) a.findViewById(required[i]);
			String kept = field.getText().toString();
			// Only this field is emptied; the others still hold their loaded values, so the
			// message can only come from this field.
			field.setText("");
			a.findViewById(R.id.button_ok).performClick();
			assertEquals(messages[i], String.valueOf(field.getError()));
			field.setText(kept);
			// Restoring the text and clearing the error keep the next turn's check about its own
			// field alone.
			field.setError(null);
		}

		int[] checked = { R.id.editText_idcard, R.id.editText_lookme2, R.id.editText_email };
		// Seventeen good digits with the last one changed, a seven-digit phone number and an email
		// with no domain.
		String[] wrong = { "110105198506150015", "1390000", "liming@" };
		String[] toasts = { "身份证格式输入有误！", "家庭成员手机号输入有误！", "邮箱格式输入有误！" };
		for (int i = 0; i < checked.length; i++) {
			String kept = text(a, checked[i]);
			type(a, checked[i], wrong[i]);
			a.findViewById(R.id.button_ok).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(a, checked[i], kept);
		}
		Ui.settle();
		// Every refusal happened before any request, so the log holds no profile upload.
		for (BackEnd.Req r : be.log) assertFalse(r.path.endsWith("Mobile_Member_Upinfo.aspx"));
	}

	@Test
	public void idNumbersAreCheckedForLengthBirthDateAndCheckDigit() {
		IDCard id = new IDCard();
		// Valid cases: an 18-digit number, the same form ending in lowercase x, and a 15-digit
		// number.
		assertTrue(id.verify("110105198506150014"));
		assertTrue(id.verify("11010519850615009x"));
		assertTrue(id.verify("110105850615001"));
		// Refused cases: the last digit changed from 4 to 5, 30 February, a birth year of 2099,
		// and only 17 digits.
		assertFalse(id.verify("110105198506150015"));
		assertFalse(id.verify("110105198502300011"));
		assertFalse(id.verify("110105209901010012"));
		assertFalse(id.verify("11010519850615001"));
	}

	@Test
	public void theMembersQuestionsAreListedAndARowOpensItsThread() {
		ZxckActivity a = open(ZxckActivity.class);
		ListView list = (ListView) a.findViewById(R.id.zxck_listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("经常失眠可以吃中药调理吗？", row(list, 0).get(0));

		pick(list, 1);
		// Tapping row 1 stores its ids in the static CommonFields before DepartAnswerActivity
		// starts.
		assertEquals("101", CommonFields.ask_id);
		assertEquals("1", CommonFields.create_id);
		assertEquals(DepartAnswerActivity.class.getName(), started(a));
	}

	@Test
	public void withTheServerUnreachableTheLoadMoreRowOfTheQuestionsTakesNoTap() {
		// listEnd is static, so a value left by another test would change which rows the list
		// adds.
		Android_Method.listEnd = "0"; // as a fresh start has it
		Ui.offline(() -> {
			ListView list = (ListView) open(ZxckActivity.class).findViewById(R.id.zxck_listView);
			// With no answer from the server the list holds only the load-more row, and that row
			// is disabled.
			assertEquals(Arrays.asList("向上滑动加载更多"), row(list, 0));
			assertFalse(list.getAdapter().isEnabled(0));
		});
	}

	@Test
	public void theRecordsListTheMembersOwnAppointmentsAccompanimentsAndBeds() {
		ListView appointments = (ListView) open(GhjlActivity.class).findViewById(R.id.ghjl_listView);
		assertEquals(2, appointments.getAdapter().getCount());
		assertEquals(Arrays.asList("市中医院", "中医科", "张华", "李明", MOBILE, "2014-12-28", "2014-12-18 14:05:00", "待确认"),
				row(appointments, 0));
		// The check fails with its message if drawing row 0 notifies the list.
		assertFalse("drawing a row reloads the list", Ui.bindNotifies(appointments, 0));

		ListView accompaniments = (ListView) open(PzjlActivity.class).findViewById(R.id.pzjl_listView);
		assertEquals(1, accompaniments.getAdapter().getCount());
		assertEquals("李明", row(accompaniments, 0).get(0));
		assertFalse("drawing a row reloads the list", Ui.bindNotifies(accompaniments, 0));

		ListView beds = (ListView) open(BcjlActivity.class).findViewById(R.id.bcjl_listView);
		assertEquals(1, beds.getAdapter().getCount());
		assertEquals(Arrays.asList("李华", "女", "56", MOBILE, "13900004444", "2014-12-12 16:40:00", "待处理"), row(beds, 0));
	}

	@Test
	public void bindingACardChecksTheChoiceAndTheIdNumber() {
		BindCardNumActivity a = open(BindCardNumActivity.class);
		ListView cards = (ListView) a.findViewById(R.id.cornerListView_wp);
		// Row 0 is a header. An unbound card shows only its number, and a bound one adds "已绑定".
		assertEquals(Arrays.asList("健康卡卡号", "状态"), row(cards, 0));
		assertEquals(Arrays.asList("6200001001"), row(cards, 1));
		assertEquals(Arrays.asList("6200001002", "已绑定"), row(cards, 2));

		a.findViewById(R.id.button_bindCard_ok).performClick();
		// Binding with no card chosen is refused before any request.
		assertEquals("请先选择要绑定的卡号。", ShadowToast.getTextOfLatestToast());

		// Card 2 is already bound, so a correct ID number is refused anyway.
		pick(cards, 2);
		type(a, R.id.idCard_edit, "110105198506150014");
		a.findViewById(R.id.button_bindCard_ok).performClick();
		Ui.settle();
		assertEquals("已经绑定过此卡号！", ShadowToast.getTextOfLatestToast());

		pick(cards, 1);
		assertEquals("6200001001", text(a, R.id.bing_cardnum_text1));
		// This ID number is not the member's, so the screen refuses it.
		type(a, R.id.idCard_edit, "440306199003210028");
		a.findViewById(R.id.button_bindCard_ok).performClick();
		Ui.settle();
		assertEquals("身份证输入有误!", ShadowToast.getTextOfLatestToast());

		type(a, R.id.idCard_edit, "110105198506150014");
		a.findViewById(R.id.button_bindCard_ok).performClick();
		Ui.settle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("绑定成功！", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
		// Pressing OK on the success dialog clears the chosen card and the ID field.
		assertEquals("", text(a, R.id.bing_cardnum_text1));
		assertEquals("", text(a, R.id.idCard_edit));
		// The bind is recorded on the card row as Check_flag "1".
		assertEquals("1", be.first("card", r -> "6200001001".equals(r.get("Card_number"))).get("Check_flag"));
	}

	@Test
	public void theStatementShowsTheTextFromTheAssets() {
		SmActivity a = open(SmActivity.class);
		assertEquals("版权声明", text(a, R.id.textView1));
		assertTrue(text(a, R.id.textview_shengming).startsWith("版权声明"));
	}

	@Test
	public void personInfoLoadsAndSavesTheProfile() {
		PersonInfoActivity a = open(PersonInfoActivity.class);
		assertEquals("李明", text(a, R.id.editText_name));
		type(a, R.id.editText_email, "li.ming@mail.example");
		a.findViewById(R.id.button_ok).performClick();
		Ui.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("li.ming@mail.example", profile().get("email"));
		assertEquals("1", profile().get("sex"));
		assertSaveFailsWithTheServerUnreachable(a);
	}

	@Test
	public void aHealthRecordRowDrawnInAReusedViewShowsItsIconAndTheHeaderNone() {
		// Both rows hold the same data, so any difference in the icon comes only from the
		// position.
		List<Map<String, Object>> rows = Arrays.asList(new HashMap<String, Object>(), new HashMap<String, Object>());
		for (Map<String, Object> r : rows) {
			r.put("icon", R.drawable.hyzx_jkda_ic);
			r.put("type", "体温");
			r.put("status", "正常");
			r.put("date", "2014/12/24");
		}
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		HealthRecAdapter adapter = new HealthRecAdapter(list.getContext(), rows, R.layout.healthrec_item,
				new String[] { "type" }, new int[] { R.id.textview_type });
		// Row 1 is drawn into the view just made for row 0, and the icon that row 0 hid is shown
		// again.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_icon).getVisibility());
		// Position 0 hides the icon even in a recycled view that showed it.
		assertEquals(View.GONE, adapter.getView(0, row, list).findViewById(R.id.imageview_icon).getVisibility());
	}

	@Test
	public void temperatureAndBloodPressureScreensShowTheirRows() {
		TiWenActivity t = open(TiWenActivity.class);
		assertEquals("体温明细", text(t, R.id.textView1));
		ListView temperatures = (ListView) t.findViewById(R.id.cornerListView_tiwen);
		// The count includes header row 0, so three readings follow it.
		assertEquals(4, temperatures.getAdapter().getCount());
		assertEquals(Arrays.asList("日期", "体温"), row(temperatures, 0));
		assertEquals(Arrays.asList("00:00:00", "36.5℃", "2014/12/24"), row(temperatures, 1));

		XueYaActivity x = open(XueYaActivity.class);
		assertEquals("血压明细", text(x, R.id.textView1));
		ListView pressures = (ListView) x.findViewById(R.id.cornerListView_xueya);
		assertEquals(4, pressures.getAdapter().getCount());
		// Row 2 is the second reading: time, the two pressures, then the date.
		assertEquals(Arrays.asList("09:10:59", "110mmhg", "58mmhg", "2014/12/11"), row(pressures, 2));
	}
}
