/*
 * Walks the appointment, accompaniment and bed-request flows from screen to screen. Each step
 * takes the intent the last activity started, checks its class, opens it under Robolectric, and
 * clicks or picks within it. Before each test the member is logged in through CommonFields, and
 * the order and bedaccompany table sizes are noted. A stored submission is then read back at that
 * index, and a refused one leaves the size unchanged.
 */
package com.jaltevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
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

import com.jaltevex.adapter.DoctorExpandableListAdapter;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.mfyh.AreaActivity;
import com.jaltevex.mfyh.DepartmentActivity;
import com.jaltevex.mfyh.DoctorActivity;
import com.jaltevex.mfyh.GuideActivity;
import com.jaltevex.mfyh.HospitalActivity;
import com.jaltevex.mfyh.SubmitActivity;

/** Free appointment (预约挂号): guide, areas, hospitals, departments, doctors, the form. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	static BackEnd be;

	@BeforeClass
	public static void startBackEnd() {
		be = BackEnd.start();
	}

	/** Rows the seed data holds, before a test stores its own. */
	private int orders, requests;

	/** A logged-in member, as log-in leaves CommonFields. */
	@Before
	public void logIn() throws Exception {
		be.load();
		// The first row a test stores lands at these indexes, which get(orders) and get(requests)
		// read later.
		orders = be.table("order").size();
		requests = be.table("bedaccompany").size();
		CommonFields.member_type = "2";
		CommonFields.member_mobileID = "1";
		CommonFields.member_mobile = "13800000001";
		CommonFields.searchText = "";
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		Ui.settle();
		return a;
	}

	/** Opens the screen the activity started, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
		// only the screens started since the last one.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Opening with the same intent carries the caller's extras to the new screen.
		return open(c, i);
	}

	static void pick(ListView lv, int position) {
		// Passes the adapter's real item id along with the position, as a tap would.
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
		Ui.settle();
	}

	static List<String> shown(Activity a) {
		return Ui.texts(a.getWindow().getDecorView());
	}

	static SubmitActivity form() {
		// Set as the earlier screens would leave them, since the form opens with a null intent.
		CommonFields.hos_name = "北京协和仁济医院";
		CommonFields.dep_name = "内科";
		CommonFields.doc_name = "王建国";
		return open(SubmitActivity.class, null);
	}

	static void fill(SubmitActivity s, String name, String mobile, int daysFromToday) {
		((EditText) s.findViewById(R.id.the_name)).setText(name);
		((EditText) s.findViewById(R.id.the_mobile)).setText(mobile);
		// The date can only be entered through the picker dialog this click opens.
		s.findViewById(R.id.the_date).performClick();
		Ui.settle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over months and years, so 31 December plus 2 gives 2 January; its
		// 0-based month matches updateDate's, so it passes straight through.
		c.add(Calendar.DATE, daysFromToday);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
	}

	@Test
	public void bookAnExpertFromTheGuide() {
		GuideActivity guide = open(GuideActivity.class, null);
		ExpandableListView guideList = guide.findViewById(R.id.expandableListView1);
		guideList.expandGroup(1);
		Ui.settle();
		// Expanding group 1 must reveal the m2_1 text.
		assertTrue(shown(guide).contains(guide.getString(R.string.m2_1)));
		guide.findViewById(R.id.button_mfyh).performClick();

		AreaActivity area = next(guide, AreaActivity.class);
		ListView areas = area.findViewById(R.id.mfyh_area_listView);
		assertEquals("北京", ((Map<?, ?>) areas.getItemAtPosition(0)).get("area_name"));
		pick(areas, 0);

		HospitalActivity hos = next(area, HospitalActivity.class);
		((EditText) hos.findViewById(R.id.editText_searchHos)).setText("协和");
		hos.findViewById(R.id.button_search).performClick();
		Ui.settle();
		ListView hospitals = hos.findViewById(R.id.mfyh_hos_listView);
		// getCount includes footer views, so they are subtracted; the search for 协和 must leave
		// exactly one hospital.
		assertEquals(1, hospitals.getCount() - hospitals.getFooterViewsCount());
		pick(hospitals, 0);

		DepartmentActivity dep = next(hos, DepartmentActivity.class);
		ListView deps = dep.findViewById(R.id.mfyh_dep_listView);
		assertEquals("内科", ((Map<?, ?>) deps.getItemAtPosition(0)).get("dep_name"));
		pick(deps, 0);

		DoctorActivity doc = next(dep, DoctorActivity.class);
		ExpandableListView doctors = doc.findViewById(R.id.expandableListView_doc);
		doctors.expandGroup(0);
		Ui.settle();
		assertTrue(shown(doc).containsAll(List.of("王建国", "主任医师", "高血压、糖尿病等慢性病的诊治", "预约专家")));
		// findViewById on the list searches its child views, so the button is reachable only after
		// group 0 is expanded and settled.
		doctors.findViewById(R.id.button_yyzj).performClick();

		SubmitActivity submit = next(doc, SubmitActivity.class);
		// The form arrives filled in with the chosen hospital and doctor.
		assertEquals("北京协和仁济医院", ((EditText) submit.findViewById(R.id.the_hos)).getText().toString());
		assertEquals("王建国", ((EditText) submit.findViewById(R.id.the_doc)).getText().toString());
		fill(submit, "张三", "13912345678", 2);
		submit.findViewById(R.id.button_ok).performClick();
		Ui.settle();
		assertEquals("预约信息提交成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Map<String, String> stored = be.table("order").get(orders);
		assertEquals("张三", stored.get("name"));
		assertEquals("内科", stored.get("department"));
		assertEquals("13912345678", stored.get("member_mobile"));
	}

	@Test
	public void formNamesWhatIsWrong() {
		SubmitActivity s = form();
		View ok = s.findViewById(R.id.button_ok);
		((EditText) s.findViewById(R.id.the_mobile)).setText("13912345678");
		// Each step fixes the previous fault and brings in the next, so the messages follow the
		// form's check order: name, mobile, date, then a date after today.
		ok.performClick();
		assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
		// fill also picks a date two days ahead, so the 7-digit mobile is the only fault left.
		fill(s, "张三", "1391234", 2);
		ok.performClick();
		assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.the_mobile)).setText("13912345678");
		((EditText) s.findViewById(R.id.the_date)).setText("");
		ok.performClick();
		assertEquals("请选择就诊日期！", ShadowToast.getTextOfLatestToast());
		// A date 0 days ahead, today, is refused by a dialog rather than a toast, and no order row
		// is added.
		fill(s, "张三", "13912345678", 0);
		ok.performClick();
		Ui.settle();
		assertEquals("只可预约今天以后出诊的专家！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(orders, be.table("order").size());
	}

	/** Left while it submits (Back on the progress, then the title's back), the form shows no result over the gone screen. */
	@Test
	public void formLeftWhileSubmitting() {
		SubmitActivity s = form();
		fill(s, "张三", "13912345678", 2);
		s.findViewById(R.id.button_ok).performClick();
		ShadowDialog.getLatestDialog().cancel();
		s.title_back(null);
		Ui.settle();
		// Cancelling the progress dialog while the request is out, then leaving, must bring up no
		// result dialog; the latest AlertDialog is still the ProgressDialog, which extends
		// AlertDialog.
		assertEquals("the last dialog", ProgressDialog.class, ShadowAlertDialog.getLatestAlertDialog().getClass());
		// The submission still reaches the back end after the screen is left.
		assertEquals(orders + 1, be.table("order").size());
	}

	/** Nothing builds the doctors' adapter from a parsed list; built so, it shows the doctors. */
	@Test
	public void doctorAdapterFromAParsedList() {
		Item_Entity doc = new Item_Entity();
		for (String[] kv : new String[][] {{"DocID", "1"}, {"DocName", "王建国"}, {"dep_name", "内科"}, {"DocSex", "男"},
				{"DocTitle", "主任医师"}, {"DocExpertin", "高血压"}, {"DocHeadUrl", "http://api.example/upload/doc/docpicnull.jpg"}}) {
			doc.put(kv[0], kv[1]);
		}
		ItemM_Entity docs = new ItemM_Entity();
		docs.addItem(doc);
		ExpandableListView list = new ExpandableListView(RuntimeEnvironment.getApplication());
		DoctorExpandableListAdapter a = new DoctorExpandableListAdapter(docs, RuntimeEnvironment.getApplication());
		// The list is handed to the adapter before setAdapter binds the two.
		a.setExpList(list);
		list.setAdapter(a);
		assertEquals(1, a.getGroupCount());
		assertEquals(List.of("王建国"), Ui.texts(a.getGroupView(0, false, null, list)));
		// Sex and the head URL produce no text; the child row shows the department, title,
		// expertise and button label.
		assertEquals(List.of("内科", "主任医师", "高血压", "预约专家"), Ui.texts(a.getChildView(0, 0, true, null, list)));
	}

	/** Two stops at the bottom load the next page; past the last page the list says so. */
	@Test
	public void hospitalsPageOnScrollingToTheLast() {
		CommonFields.area_name = "北京";
		HospitalActivity hos = open(HospitalActivity.class, null);
		ListView list = hos.findViewById(R.id.mfyh_hos_listView);
		assertEquals(10, list.getCount() - list.getFooterViewsCount());
		for (int stop = 0; stop < 3; stop++) {
			// scrollListBy(10000) goes far past any page, so the last row is on screen when the
			// activity is told directly that scrolling went idle.
			list.scrollListBy(10000);
			hos.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Ui.settle();
		}
		// The stops take the list from 10 rows to 12, so the second page held 2; the stop past the
		// last page removes the footer and shows a toast.
		assertEquals(12, list.getCount() - list.getFooterViewsCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("已到最后一条记录！", ShadowToast.getTextOfLatestToast());
	}

	/** Fills the bed or accompaniment form and submits it. */
	static void order(Activity form, String name, String age, String mobile, String remark) {
		((EditText) form.findViewById(R.id.editText_name)).setText(name);
		((EditText) form.findViewById(R.id.editText_age)).setText(age);
		((EditText) form.findViewById(R.id.editText_mobile)).setText(mobile);
		((EditText) form.findViewById(R.id.editText_desc)).setText(remark);
		// Both request forms use the same ids for their fields and commit button, which lets order
		// serve either form.
		form.findViewById(R.id.button_commit).performClick();
		Ui.settle();
	}

	@Test
	public void accompanimentFromTheGuide() {
		com.jaltevex.dypz.GuideActivity guide = open(com.jaltevex.dypz.GuideActivity.class, null);
		((ExpandableListView) guide.findViewById(R.id.expandableListView2)).expandGroup(3);
		Ui.settle();
		assertTrue(shown(guide).contains(guide.getString(R.string.a4_1)));
		guide.findViewById(R.id.button_phone2).performClick();

		com.jaltevex.dypz.OrderActivity form = next(guide, com.jaltevex.dypz.OrderActivity.class);
		// The sex chooser is a popup window; its list is found through the shadow application's
		// latest popup, and position 1 is 女.
		form.findViewById(R.id.spinnerid).performClick();
		ListView sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		pick(sexes, 1);
		assertEquals("女", ((TextView) form.findViewById(R.id.textView_sex)).getText().toString());
		order(form, "李四", "67", "13912345678", "术后复查，需要陪同");
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你已提交成功！我们的客服人员会联系你！", shadowOf(done).getMessage().toString());
		// Confirming the success dialog clears the form, which is checked on the name field.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
		assertEquals("", ((EditText) form.findViewById(R.id.editText_name)).getText().toString());
		Map<String, String> stored = be.table("bedaccompany").get(requests);
		// Accompaniment requests are stored with type 1; the bed request below is stored with type
		// 0.
		assertEquals("1", stored.get("type"));
		assertEquals("女", stored.get("sex"));
		assertEquals("1", stored.get("member_id"));
		// the member's 陪诊记录 lists it
		ListView records = (ListView) open(com.jaltevex.hyzx.PzjlActivity.class, new Intent()
				.putExtra("phone_number", CommonFields.member_mobile)).findViewById(R.id.pzjl_listView);
		// The member's accompaniment records screen, opened with the mobile as phone_number, lists
		// the new request first.
		assertEquals("李四", Ui.texts(records.getChildAt(0)).get(0));
	}

	@Test
	public void bedFromTheGuide() {
		com.jaltevex.bcyy.GuideActivity guide = open(com.jaltevex.bcyy.GuideActivity.class, null);
		((ExpandableListView) guide.findViewById(R.id.expandableListView1)).expandGroup(0);
		Ui.settle();
		assertTrue(shown(guide).contains(guide.getString(R.string.f1_1)));
		guide.findViewById(R.id.button_bed).performClick();

		com.jaltevex.bcyy.OrderActivity form = next(guide, com.jaltevex.bcyy.OrderActivity.class);
		order(form, "王五", "45", "13912345678", "需住院手术");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
		assertEquals("", ((EditText) form.findViewById(R.id.editText_mobile)).getText().toString());
		Map<String, String> stored = be.table("bedaccompany").get(requests);
		assertEquals("0", stored.get("type"));
		// Sex is never picked here, so the bed form sends its default of 男.
		assertEquals("男", stored.get("sex"));
		assertEquals("王五", stored.get("user_name"));
	}

	@Test
	public void requestFormsRefuseEmptyFieldsWrongMobileAndAge() {
		// Both forms share field ids and messages, so one loop checks each in turn.
		for (Class<? extends Activity> c : List.of(com.jaltevex.dypz.OrderActivity.class, com.jaltevex.bcyy.OrderActivity.class)) {
			Activity form = open(c, null);
			// An empty remark alone brings the empty-fields toast.
			order(form, "李四", "67", "13912345678", "");
			assertEquals("资料不能为空，谢谢合作。", ShadowToast.getTextOfLatestToast());
			order(form, "李四", "67", "1391234", "复查");
			assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
			// With 六十 written in characters, only the age check fails.
			order(form, "李四", "六十", "13912345678", "复查");
			assertEquals("年龄格式有误，请重新填写！", ShadowToast.getTextOfLatestToast());
		}
		// None of the six refused submissions is stored.
		assertEquals(requests, be.table("bedaccompany").size());
	}

	/** Three requests of one kind a day for one mobile; the fourth is refused and not stored. */
	@Test
	public void fourthBedRequestOfTheDayIsRefused() {
		com.jaltevex.bcyy.OrderActivity form = open(com.jaltevex.bcyy.OrderActivity.class, null);
		for (int k = 1; k <= 4; k++) {
			// The mobile and the form are the same each time; only the remark's count changes.
			order(form, "王五", "45", "13912345678", "第" + k + "次");
		}
		assertEquals("每日提交不能超过三次！", ShadowToast.getTextOfLatestToast());
		// Only the first three are stored; the fourth is refused with a toast and adds nothing.
		assertEquals(requests + 3, be.table("bedaccompany").size());
	}
}
