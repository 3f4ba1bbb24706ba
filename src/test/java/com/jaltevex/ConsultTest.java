/*
 * Drives the consultation screens under Robolectric against an in-process BackEnd, which is
 * started once for the class and reloaded before each test so every test begins from the same seed
 * tables. The helpers open a screen, follow the intent the previous screen started, tap views by
 * their visible text, and call Ui.settle so pending back-end work finishes before assertions read
 * the views. The screens share state through static CommonFields: reset puts back the guest state
 * and clears the picker choices, and logIn sets the member fields a test needs before it opens a
 * screen. The tests cover department lists, paging, threads and replies, asking with pickers and a
 * picture, input checks, the daily limit and the hotline buttons.
 */
package com.jaltevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jaltevex.adapter.ConsultDepartQaAdapter;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.jyzx.*;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackEnd;

/** 就医咨询: departments, questions, threads, replies, asking with a picture. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
	/**
	 * One back end serves every test in the class; up creates it and reset reloads its tables.
	 */
	static BackEnd be;

	@BeforeClass
	public static void up() {
		// Started once per class rather than per test, so each test pays only for a table reload.
		be = BackEnd.start();
	}

	/** Questions the seed data holds. */
	private int asks;

	/**
	 * Runs before each test because CommonFields are static and keep their values between tests in
	 * the same JVM, so one test's log-in or picked hospital would otherwise leak into the next.
	 */
	@Before
	public void reset() throws Exception {
		// Restores the seed tables, which drops rows added by an earlier test such as the 52
		// questions from twoPages or a submitted question.
		be.load();
		// Taken after the reload, so tests can assert that a refused submit stored nothing (size
		// equals asks) or that exactly five rows were added (asks + 5).
		asks = be.table("ask").size();
		// "1" is the guest type here and logIn sets "2"; the department screen hides the ask
		// button for the guest type.
		CommonFields.member_type = "1";
		CommonFields.member_mobileID = "";
		CommonFields.member_mobile = null;
		// The department grid list and the hospital, department and doctor choices are cleared so
		// each Ask1Activity starts with empty pickers.
		CommonFields.al_jyzx_depart_grid.clear();
		CommonFields.areaItems_dept1 = new ItemM_Entity();
		CommonFields.areaItems_hos = new ItemM_Entity();
		CommonFields.areaItems_deptMap.clear();
		CommonFields.areaItems_docMap.clear();
	}

	/** As log-in sets it for a member. */
	static void logIn(String id, String mobile) {
		// The member id set here becomes the CreateID or MemberID of rows the app stores, which
		// the tests read back from the tables.
		CommonFields.member_type = "2";
		CommonFields.member_mobileID = id;
		CommonFields.member_mobile = mobile;
		CommonFields.member_pwd = "123456";
	}

	/** The controller of the screen opened last. */
	static ActivityController<?> last;

	/**
	 * setup runs create, start and resume. The controller is kept in last so a test can later hand
	 * a new intent to this same screen instance.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
		last = ctl;
		// Lets the back-end calls the screen starts on creation finish before the caller reads its
		// views.
		Ui.settle();
		return ctl.get();
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		// Takes the intent the from screen started and fails unless it targets c. If no screen was
		// started, i is null and the test ends with a NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	static List<String> texts(Activity a) {
		// Texts of the whole window in the order Ui.texts returns them; tests rely on that order,
		// for example index 3 being the newest question's text.
		return Ui.texts(a.getWindow().getDecorView());
	}

	/** Opens the grid as a person does and picks a department by name. */
	static DepartQaActivity department(String name) {
		// Walks the grid cells as a person would and clicks the first cell whose map has dep_name
		// equal to name; the click carries a null view, so only the position and id matter to the
		// listener.
		DepartGridActivity grid = open(DepartGridActivity.class, null);
		GridView gv = grid.findViewById(R.id.gridView);
		for (int i = 0; i < gv.getCount(); i++) {
			if (((Map<?, ?>) gv.getItemAtPosition(i)).get("dep_name").equals(name)) {
				gv.performItemClick(null, i, i);
				return next(grid, DepartQaActivity.class);
			}
		}
		// Reached only when no cell matches, so a wrong name fails the test instead of opening
		// some other department.
		throw new AssertionError("no department " + name);
	}

	/** Taps the button that shows this text. */
	static void tap(Activity a, String label) {
		// Fails the test when nothing in the window shows the label, and settles afterwards so any
		// request the click started has finished.
		assertTrue("no " + label, tap(a.getWindow().getDecorView(), label));
		Ui.settle();
	}

	/**
	 * Depth-first search. A Button is a TextView, so buttons match by their text, and the first
	 * match in tree order is clicked. A match whose performClick runs no listener returns false,
	 * so the search moves on to later siblings.
	 */
	static boolean tap(View v, String label) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), label)) return true;
		}
		return false;
	}

	/**
	 * Calls the list screen's scroll callbacks directly, reporting that rows 0 to n-1 of n are
	 * visible and that scrolling has stopped; that pair is what makes the screen fetch its next
	 * page, as pagesEndWithLastRecord shows.
	 */
	static void scrollToEnd(DepartQaActivity qa) {
		ListView lv = qa.findViewById(R.id.jyzx_depart_qa_listView);
		int n = lv.getAdapter().getCount();
		// Here n is the adapter's count, which includes the footer view, so the last visible item
		// is also the last item in the list.
		qa.onScroll(lv, 0, n, n);
		qa.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Ui.settle();
	}

	@Test
	public void departmentsQuestionsAndThread() {
		DepartQaActivity qa = department("内科");
		List<String> shown = texts(qa);
		assertTrue(shown.contains("就医咨询-内科"));
		assertFalse("guests can't ask", shown.contains("我要提问"));
		// Index 3 is the first question row after the title and the other fixed texts above the
		// list, so this checks both the newest-first order and the department filter.
		assertEquals("newest first, only 内科", "血压偶尔偏高，需要吃药吗？", shown.get(3));
		assertTrue(shown.containsAll(List.of("饭后胃胀，偶尔反酸，要紧吗？", "李红", "副主任医师", "张建国")));

		((EditText) qa.findViewById(R.id.editText_search)).setText("咳嗽");
		tap(qa, "搜索");
		ListView lv = qa.findViewById(R.id.jyzx_depart_qa_listView);
		// Only one 内科 question contains the search word, so the filtered list has exactly one row.
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		DepartAnswerActivity an = next(qa, DepartAnswerActivity.class);
		assertNull("guests have no reply box", an.findViewById(R.id.editText_hf));
		ListView thread = an.findViewById(R.id.jyzx_depart_answer_listView);
		// Four rows: the question, the doctor's answer, the asker's reply and a later entry.
		assertEquals(4, thread.getCount());
		// Row 0 is the question itself, shown with its time and title.
		assertEquals(List.of("2024-03-02 09:10:00", "最近一周总是咳嗽，晚上更厉害，需要做什么检查？"), Ui.texts(row(thread, 0)));
		// the doctor's answer at 10:05 hides its time: the asker's reply follows within 15 minutes
		assertEquals(List.of("张建国", "主任医师", "建议先拍胸片并查血常规，排除肺部感染。"), Ui.texts(row(thread, 1)));
		assertEquals(List.of("2024-03-02 10:12:00", "好的，需要空腹吗？"), Ui.texts(row(thread, 2)));
		assertTrue(Ui.texts(row(thread, 3)).contains("2024-03-02 11:30:00"));
		ImageView head = row(thread, 1).findViewById(R.id.image_head);
		// -1 means the drawable was not created from a resource id, which shows that a downloaded
		// picture replaced the default head image.
		assertEquals("the doctor's photo from the back end", -1, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	static View row(ListView lv, int i) {
		// Builds a fresh row through the adapter with no recycled view, so the test reads the
		// bound texts without the ListView having to lay out.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** 口腔科 with 52 questions, so its list has a second page; opened. */
	static DepartQaActivity twoPages() {
		// Minutes 01 to 52 give each row a different time, so newest first puts 牙疼52 at the top
		// and 牙疼1 last.
		for (int i = 1; i <= 52; i++) {
			be.insert("ask", "AskID", BackEnd.row("CreateID", "9", "dept_id", "10", "Title", "牙疼" + i,
					"TheTime", String.format("2024-01-01 10:%02d:00", i), "mobile_num", "13900000009"));
		}
		return department("口腔科");
	}

	@Test
	public void pagesEndWithLastRecord() {
		DepartQaActivity qa = twoPages();
		ListView lv = qa.findViewById(R.id.jyzx_depart_qa_listView);
		// The adapter count includes the footer: 51 is 50 question rows plus the loading footer,
		// so a page holds 50 rows.
		assertEquals(1, lv.getFooterViewsCount());
		assertEquals(51, lv.getAdapter().getCount());
		scrollToEnd(qa);
		// After the second page the footer is gone and all 52 rows are loaded, with the oldest,
		// 牙疼1, at index 51.
		assertEquals(52, lv.getAdapter().getCount());
		assertEquals(0, lv.getFooterViewsCount());
		assertEquals("牙疼1", ((TextView) row(lv, 51).findViewById(R.id.text_matter)).getText().toString());
		scrollToEnd(qa);
		// A scroll past the last row fetches nothing more and only shows this toast.
		assertEquals("已到最后一条记录！", ShadowToast.getTextOfLatestToast());

		// Kept before next() replaces last with the thread screen's controller.
		ActivityController<?> qaScreen = last;
		lv.performItemClick(null, 3, 3);
		DepartAnswerActivity an = next(qa, DepartAnswerActivity.class);
		tap(an, "返回");
		// The back button on the thread starts the list screen again; handing that intent to the
		// existing screen through newIntent checks that the list restarts at its first page
		// without adding the rows twice.
		qaScreen.newIntent(shadowOf(an).getNextStartedActivity());
		Ui.settle();
		assertEquals("back from a thread: the first page again, once, and the footer", 51, lv.getAdapter().getCount());
	}

	@Test
	public void threadThatFailsToLoadStaysOpen() {
		DepartQaActivity qa = twoPages();
		((ListView) qa.findViewById(R.id.jyzx_depart_qa_listView)).performItemClick(null, 3, 3);
		DepartAnswerActivity[] an = new DepartAnswerActivity[1];
		// The thread is opened with the back end unreachable. The array lets the lambda hand the
		// activity back, since a lambda cannot assign a local variable.
		Ui.offline(() -> an[0] = next(qa, DepartAnswerActivity.class));
		ListView thread = an[0].findViewById(R.id.jyzx_depart_answer_listView);
		// Footers are subtracted so the check counts data rows only: none were loaded, yet the
		// screen exists and its list is usable.
		assertEquals(0, thread.getCount() - thread.getFooterViewsCount());
	}

	@Test
	public void bindingAQuestionRowDoesNotReloadTheList() {
		// Ui.bindNotifies reports whether binding row 0 makes the adapter announce a data change,
		// which would trigger another round of binding.
		assertFalse("binding a row reloads the list", Ui.bindNotifies(department("内科").findViewById(R.id.jyzx_depart_qa_listView), 0));
	}

	@Test
	public void askerReplies() {
		// Member 1 asked question 1, so the thread opened below shows the reply box that guests do
		// not get.
		logIn("1", "13800000001");
		DepartQaActivity qa = department("内科");
		ListView lv = qa.findViewById(R.id.jyzx_depart_qa_listView);
		// Position 2 in the 内科 list is question 1, as the stored AskID below confirms.
		lv.performItemClick(null, 2, 2);
		DepartAnswerActivity an = next(qa, DepartAnswerActivity.class);
		EditText box = an.findViewById(R.id.editText_hf);
		View send = an.findViewById(R.id.button_fs);
		box.setText("   ");
		// Whitespace alone keeps the send button hidden.
		assertEquals(View.GONE, send.getVisibility());
		// performClick still runs the listener of a GONE view, so this reaches the blank check
		// behind the button.
		send.performClick();
		assertEquals("请输入您要回复的内容", ShadowToast.getTextOfLatestToast());

		box.setText("胸片结果正常，还要吃药吗？");
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		Ui.settle();
		// A successful send empties the box.
		assertEquals("", box.getText().toString());
		// The newest answer row holds the reply with the question id and the member id from logIn.
		Map<String, String> stored = be.table("answer").get(be.table("answer").size() - 1);
		assertEquals(List.of("1", "1", "胸片结果正常，还要吃药吗？"),
				List.of(stored.get("AskID"), stored.get("MemberID"), stored.get("Content")));
		ListView thread = an.findViewById(R.id.jyzx_depart_answer_listView);
		// The thread reloads: 4 seed rows plus the reply.
		assertEquals(5, thread.getCount());
		assertTrue(Ui.texts(row(thread, 4)).contains("胸片结果正常，还要吃药吗？"));
	}

	/** The gallery: answers a picked picture's file path, as MediaStore does. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; pickPicture sets it
		 * before registering.
		 */
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Opens a picker dialog with the button, then clicks the first row whose view text equals
	 * name. This assumes the dialog's row views are TextViews, and it fails the test when no row
	 * matches.
	 */
	static void pick(Activity a, int button, String name) {
		a.findViewById(button).performClick();
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString().equals(name)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** Picks a picture in the gallery that has this file path (null: the gallery gives none). */
	static void pickPicture(Activity a, int button, String path) {
		// Set before the provider is registered, so the query made after the result arrives
		// returns this path.
		Gallery.path = path;
		Robolectric.setupContentProvider(Gallery.class, "media");
		a.findViewById(button).performClick();
		// The button must start an ACTION_GET_CONTENT request for a result; the RESULT_OK answer
		// carries a content uri under the media authority, so the activity's query reaches
		// Gallery.
		Intent get = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(a).receiveResult(get, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	static void fill(Activity a, String age, String symptom) {
		((EditText) a.findViewById(R.id.quiz_age)).setText(age);
		((EditText) a.findViewById(R.id.quiz_symptom)).setText(symptom);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void submit(Activity a) {
		a.findViewById(R.id.quiz_submit).performClick();
		Ui.settle();
	}

	@Test
	public void askWithPickersAndPicture() throws Exception {
		logIn("7", "13700000007");
		DepartQaActivity qa = department("内科");
		tap(qa, "我要提问");
		Ask1Activity ask = next(qa, Ask1Activity.class);
		// Coming from the 内科 list, the form already shows that department.
		assertEquals("内科", text(ask, R.id.quiz_classes_dept));

		ask.findViewById(R.id.spinnerid_wd).performClick();
		// The sex picker is a popup window, not a dialog, so its list is found through the
		// application's latest popup; row 1 is 女.
		ListView sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		sexes.performItemClick(null, 1, 1);
		assertEquals("女", text(ask, R.id.textView_sexwd));

		pick(ask, R.id.quiz_classes_hos, "市第一人民医院");
		// Picking a hospital resets the department label, since the department must now come from
		// that hospital.
		assertEquals("选择科室", text(ask, R.id.quiz_classes_dept));
		pick(ask, R.id.quiz_classes_dept, "内科");
		ListView depts = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
		// The department dialog lists only the chosen hospital's two departments.
		assertEquals("the hospital's departments", 2, depts.getAdapter().getCount());
		pick(ask, R.id.quiz_classes_doc, "李红");

		File jpg = File.createTempFile("chest", ".jpg");
		// A few bytes are enough, because the test only compares the uploaded file byte for byte.
		Files.write(jpg.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		pickPicture(ask, R.id.quiz_classes_pic, jpg.getPath());
		assertEquals("已选中图片", text(ask, R.id.quiz_classes_pic));

		fill(ask, "", "胸口闷");
		submit(ask);
		// An empty age is refused with the same message as any empty field.
		assertEquals("资料不能为空，谢谢合作。", ShadowToast.getTextOfLatestToast());
		fill(ask, "52", "胸口闷，爬楼梯时明显");
		submit(ask);
		Map<String, String> q = be.table("ask").get(be.table("ask").size() - 1);
		// The stored row joins the log-in (creator and mobile), the pickers (department 15 for 内科,
		// hospital, doctor) and the typed age and sex.
		assertEquals(List.of("7", "13700000007", "15", "1", "2", "52", "女"), List.of(q.get("CreateID"),
				q.get("mobile_num"), q.get("dept_id"), q.get("hos_id"), q.get("doc_id"), q.get("age"), q.get("sex")));
		assertTrue(q.get("picture_url").startsWith("http://crm.askservice.example/MobileApp/Img/"));
		// Downloads the stored picture url and checks the server returns exactly the bytes of the
		// picked file.
		try (InputStream in = new URL(q.get("picture_url")).openStream()) {
			assertArrayEquals("the uploaded picture is served back", Files.readAllBytes(jpg.toPath()), in.readAllBytes());
		}

		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你已提交成功！我们的专家会尽快回复你", shadowOf(ok).getMessage().toString());
		// Confirming the success dialog clears the form back to its placeholder texts.
		ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.settle();
		assertEquals(List.of("", "", "选择科室", "上传病例", "全部医院", "选择医生"), List.of(text(ask, R.id.quiz_age),
				text(ask, R.id.quiz_symptom), text(ask, R.id.quiz_classes_dept), text(ask, R.id.quiz_classes_pic),
				text(ask, R.id.quiz_classes_hos), text(ask, R.id.quiz_classes_doc)));

		DepartQaActivity list = department("内科");
		// The new question now heads the 内科 list, newest first.
		assertEquals("胸口闷，爬楼梯时明显", texts(list).get(3));
		assertTrue(texts(list).contains("李红"));
	}

	@Test
	public void askRefusesWrongAgeAndMissingChoices() {
		logIn("7", "13700000007");
		// Ask1Activity is opened without the grid, so the department the grid would set is put
		// into CommonFields first.
		CommonFields.dep_id = "15";
		CommonFields.dep_name = "内科";
		Ask1Activity ask = open(Ask1Activity.class, null);
		// A non-numeric age is refused before any range check.
		fill(ask, "五十", "头晕");
		submit(ask);
		assertEquals("年龄格式有误，请重新填写！", ShadowToast.getTextOfLatestToast());
		// 121 is out of range.
		fill(ask, "121", "头晕");
		submit(ask);
		assertEquals("年龄大于等于0小于120！", ShadowToast.getTextOfLatestToast());
		// 120 passes the age check, since the next refusal is about the department.
		fill(ask, "120", "头晕");
		pick(ask, R.id.quiz_classes_hos, "全部医院");
		// Choosing 全部医院 sets the department label to 全部科室, which counts as no department chosen.
		assertEquals("全部科室", text(ask, R.id.quiz_classes_dept));
		submit(ask);
		assertEquals("请选择科室！", ShadowToast.getTextOfLatestToast());
		pick(ask, R.id.quiz_classes_hos, "市中医院");
		pick(ask, R.id.quiz_classes_dept, "内科");
		submit(ask);
		assertEquals("请选择医生！", ShadowToast.getTextOfLatestToast());
		// None of the refused submits stored a question.
		assertEquals(asks, be.table("ask").size());
	}

	@Test
	public void departmentsFetchedAgainAfterAFailure() {
		logIn("7", "13700000007");
		Ask1Activity ask = open(Ask1Activity.class, null);
		pick(ask, R.id.quiz_classes_hos, "市第一人民医院");
		// The department list request fails while offline.
		Ui.offline(() -> ask.findViewById(R.id.quiz_classes_dept).performClick());
		// A new form for the same hospital fetches the departments again instead of keeping the
		// failed result, so 内科 can be picked.
		Ask1Activity again = open(Ask1Activity.class, null);
		pick(again, R.id.quiz_classes_hos, "市第一人民医院");
		pick(again, R.id.quiz_classes_dept, "内科");
		assertEquals("内科", text(again, R.id.quiz_classes_dept));
	}

	@Test
	public void failedSubmitSaysSo() {
		logIn("7", "13700000007");
		CommonFields.dep_id = "16";
		CommonFields.dep_name = "儿科";
		Ask1Activity ask = open(Ask1Activity.class, null);
		fill(ask, "6", "发烧");
		// The submit fails because the back end is unreachable, and the form says so with a toast.
		Ui.offline(() -> submit(ask));
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sixthQuestionOfADayIsRefused() {
		logIn("7", "13700000007");
		CommonFields.dep_id = "16";
		CommonFields.dep_name = "儿科";
		Ask1Activity ask = open(Ask1Activity.class, null);
		// The same mobile submits six times; the five allowed succeed and the sixth is refused.
		for (int i = 1; i <= 6; i++) {
			fill(ask, "6", "第" + i + "个问题");
			submit(ask);
		}
		assertEquals("同一手机号每日提交不能超过五次！", ShadowToast.getTextOfLatestToast());
		assertEquals(asks + 5, be.table("ask").size());
		// The last stored row is the fifth question, so the refused sixth left nothing behind.
		assertEquals("第5个问题", be.table("ask").get(asks + 4).get("Title"));
	}

	@Test
	public void hotlinesDial() {
		logIn("7", "13700000007");
		DepartQaActivity qa = department("内科");
		tap(qa, "咨询电话");
		// The department list and Ask1Activity start a dial intent with their own hotline numbers,
		// which differ.
		assertEquals("tel:4000-000000", shadowOf(qa).getNextStartedActivity().getData().toString());
		Ask1Activity ask1 = open(Ask1Activity.class, null);
		tap(ask1, "咨询电话");
		assertEquals("tel:400-000-0000", shadowOf(ask1).getNextStartedActivity().getData().toString());
		AskActivity ask = open(AskActivity.class, null);
		tap(ask, "咨询电话");
		Intent call = shadowOf(ask).getNextStartedActivity();
		// AskActivity dials with ACTION_CALL directly, unlike the other two screens.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000-000000", call.getData().toString());
	}

	@Test
	public void olderAskForm() {
		AskActivity ask = open(AskActivity.class, null);
		((EditText) ask.findViewById(R.id.quiz_name)).setText("王芳");
		fill(ask, "30", "经常失眠");
		EditText phone = ask.findViewById(R.id.quiz_phone);
		// A four-digit phone is refused with a toast and with an error set on the field itself.
		phone.setText("1234");
		submit(ask);
		assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
		assertEquals("请填写正确的手机号码！", phone.getError().toString());
		phone.setText("13600000006");
		submit(ask);
		// With a valid phone the next missing item is the department.
		assertEquals("请选择科室！", ShadowToast.getTextOfLatestToast());
		ask.findViewById(R.id.quiz_classes).performClick();
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
		// Row 8 of this form's fixed department list is 心理科, stored as dept_id 6.
		lv.performItemClick(null, 8, 8);
		assertEquals("心理科", text(ask, R.id.quiz_classes));
		submit(ask);
		// index asks is the first row added after the seed rows.
		Map<String, String> q = be.table("ask").get(asks);
		assertEquals(List.of("王芳", "13600000006", "6", "经常失眠"),
				List.of(q.get("asker_name"), q.get("mobile_num"), q.get("dept_id"), q.get("Title")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.settle();
		// Confirming success clears the name and phone and resets the department label.
		assertEquals(List.of("", "", "选择科室"), List.of(text(ask, R.id.quiz_name), text(ask, R.id.quiz_phone),
				text(ask, R.id.quiz_classes)));
	}

	@Test
	public void olderFormKeepsAQuestionWhosePictureFails() throws Exception {
		AskActivity ask = open(AskActivity.class, null);
		((EditText) ask.findViewById(R.id.quiz_name)).setText("王芳");
		((EditText) ask.findViewById(R.id.quiz_phone)).setText("13600000006");
		fill(ask, "30", "经常失眠");
		ask.findViewById(R.id.quiz_classes).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView)).performItemClick(null, 8, 8);
		File jpg = File.createTempFile("sleep", ".jpg");
		// The picture is picked and then its file is deleted, so the upload at submit time cannot
		// read it.
		pickPicture(ask, R.id.quiz_classes_wp, jpg.getPath());
		assertTrue(jpg.delete());
		submit(ask);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		// The form does not send the question when its picture fails.
		assertEquals("not sent without its picture", asks, be.table("ask").size());
	}

	@Test
	public void olderFormRefusesAPictureWithoutAPath() {
		AskActivity ask = open(AskActivity.class, null);
		// With a null path the gallery gives no file, and the form answers with an alert dialog.
		pickPicture(ask, R.id.quiz_classes_wp, null);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no word to the user", refused);
		assertEquals("您选择的不是有效的图片", shadowOf(refused).getMessage().toString());
	}

	@Test
	public void unusedQaAdapterRendersItsRows() {
		ListView lv = new ListView(RuntimeEnvironment.getApplication());
		// Built from a context alone, the adapter supplies five rows of its own.
		lv.setAdapter(new ConsultDepartQaAdapter(RuntimeEnvironment.getApplication()));
		assertEquals(5, lv.getAdapter().getCount());
		assertNotNull(row(lv, 4).findViewById(R.id.text_matter));
		// Row 4 is the last of those five rows; binding it must not announce a data change.
		assertFalse("binding a row reloads the list", Ui.bindNotifies(lv, 4));
	}
}
