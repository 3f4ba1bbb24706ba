/*
 * Drives the followed-hospital screens against a back end that is started once for the class. Each
 * test resets the member and the cached lists, opens activities through Robolectric, clicks views,
 * and checks list rows, dialogs, toasts and the follow table. The hospital detail is chosen
 * through CommonFields.hos_id, and the follow state is read from the follow rows.
 */
package com.jaltevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackEnd;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.adapter.PrivilegeAdapter;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.gzyy.AttentionHospitalActivity;
import com.jaltevex.gzyy.HosDetailActivity;
import com.jaltevex.util.Android_Method;

/** Followed hospitals (关注医院): the three lists, a hospital's detail, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class BookingFollowTest {

	static BackEnd be;

	@BeforeClass
	public static void startBackEnd() {
		be = BackEnd.start();
	}

	/** Member 1 (who follows hospital 1) freshly logged in, with the app's lists not yet cached. */
	@Before
	public void logIn() throws Exception {
		be.load();
		// The screens read CommonFields, which is static; emptying the three area lists and the
		// hospital map makes each screen load its lists anew instead of reusing another test's.
		CommonFields.member_type = "2";
		CommonFields.member_mobileID = "1";
		CommonFields.member_mobile = "13800000001";
		CommonFields.searchText = "";
		CommonFields.areaItems_All = new ItemM_Entity();
		CommonFields.areaItems_paiming = new ItemM_Entity();
		CommonFields.areaItems_guanzhu = new ItemM_Entity();
		CommonFields.areaItems_hosMap.clear();
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible before
		// settling.
		T a = Robolectric.buildActivity(c, intent).setup().get();
		Ui.settle();
		return a;
	}

	static String row(ListView list, int position) {
		// Binds the row with no recycled view, so each call builds it fresh; the result is
		// compared as a string, like the offers test's expected value.
		return Ui.texts(list.getAdapter().getView(position, null, list)).toString();
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount();
	}

	static HosDetailActivity detail(String hosId) {
		// The detail screen gets its hospital only from this field, since its intent is null.
		CommonFields.hos_id = hosId;
		return open(HosDetailActivity.class, null);
	}

	static boolean shows(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listsSearchAndDetail() {
		AttentionHospitalActivity hos = open(AttentionHospitalActivity.class, null);
		ListView list = hos.findViewById(R.id.gzyy_listview);
		assertEquals(15, rows(list));
		assertFalse("binding a row announced a data change", Ui.bindNotifies(list, 0));
		((EditText) hos.findViewById(R.id.editText_searchHos)).setText("北京");
		// Searching for 北京 narrows the 15 rows to 12, with 北京儿童健康医院 fourth.
		click(hos, R.id.button_search);
		assertEquals(12, rows(list));
		assertTrue(row(list, 3).contains("北京儿童健康医院"));

		// wp_button2 switches to a list that again has 15 rows, led by 北京协和仁济医院, whose row also
		// holds a 2.
		click(hos, R.id.wp_button2);
		assertEquals(15, rows(list));
		assertTrue(row(list, 0).contains("北京协和仁济医院"));
		assertTrue(row(list, 0).contains("2"));

		// gzwp_button3 shows member 1's followed hospitals, which is a single one.
		click(hos, R.id.gzwp_button3);
		assertEquals(1, rows(list));
		list.performItemClick(null, 0, 0);
		// getNextStartedActivity removes the queued intent and returns it; the detail is then
		// opened with it.
		Intent opened = shadowOf(hos).getNextStartedActivity();
		assertEquals(HosDetailActivity.class.getName(), opened.getComponent().getClassName());

		HosDetailActivity detail = open(HosDetailActivity.class, opened);
		List<String> shown = Ui.texts(detail.getWindow().getDecorView());
		assertTrue(shown.containsAll(List.of("北京协和仁济医院", "三级甲等", "010-65290001",
				"北京市东城区帅府园一号,北京市西城区大木仓胡同四十一号")));
		// A followed hospital hides the follow button and shows the unfollow one.
		assertFalse(shows(detail, R.id.button_gzyy));
		assertTrue(shows(detail, R.id.button_qxyy));
	}

	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Ui.settle();
	}

	static boolean following(String member, String hosId) {
		// True when the follow table has a row pairing this member with this hospital id.
		return be.first("follow", f -> f.get("member_id").equals(member) && f.get("HospitalID").equals(hosId)) != null;
	}

	@Test
	public void followUnfollowAndGoThere() {
		// Hospital 5 starts out unfollowed by member 1.
		HosDetailActivity detail = detail("5");
		assertTrue(shows(detail, R.id.button_gzyy));
		assertFalse(shows(detail, R.id.button_qxyy));
		click(detail, R.id.button_gzyy);
		assertEquals("你已关注成功！", dialog());
		assertTrue(following("1", "5"));

		// A fresh list screen now finds two followed hospitals.
		AttentionHospitalActivity hos = open(AttentionHospitalActivity.class, null);
		click(hos, R.id.gzwp_button3);
		assertEquals(2, rows((ListView) hos.findViewById(R.id.gzyy_listview)));

		// Reopened so that its buttons reflect the new follow state.
		detail = detail("5");
		assertTrue(shows(detail, R.id.button_qxyy));
		click(detail, R.id.button_qxyy);
		assertEquals("取消关注成功！", dialog());
		assertFalse(following("1", "5"));

		// Without the map app's package installed, the navigation button only shows a toast. Once
		// a PackageInfo with that name is installed through the shadow package manager, the same
		// click starts an intent aimed at that package, with the address in its data.
		click(detail, R.id.button_yydz);
		assertEquals("未安装百度地图客户端，请先安装后再使用导航", ShadowToast.getTextOfLatestToast());
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
		click(detail, R.id.button_yydz);
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		assertTrue(map.getData().toString().contains("name=北京市丰台区南四环西路一号"));
	}

	/** Unreachable, an uncached hospital's detail says so; back online, it loads. */
	@Test
	public void detailWithTheServerUnreachable() {
		// The offline open must show Android_Method.timeOutStr as a toast, and a normal second
		// open must still show hospital 5's name.
		Ui.offline(() -> detail("5"));
		assertEquals(Android_Method.timeOutStr, ShadowToast.getTextOfLatestToast());
		assertTrue(Ui.texts(detail("5").getWindow().getDecorView()).contains("北京丰台妇产医院"));
	}

	/** Already followed, three followed already, and the last followed hospital, each answered. */
	@Test
	public void followLimits() {
		// The screen opens before the row is added, so it still offers follow, and the refusal
		// must come from the check made on click.
		HosDetailActivity detail = detail("5");
		be.table("follow").add(BackEnd.row("member_id", "1", "HospitalID", "5"));
		click(detail, R.id.button_gzyy);
		assertEquals("此医院你已经关注过啦！", ShadowToast.getTextOfLatestToast());

		// With hospitals 1, 5 and 6 followed, a fourth, hospital 7, is refused and not stored.
		be.table("follow").add(BackEnd.row("member_id", "1", "HospitalID", "6"));
		click(detail("7"), R.id.button_gzyy);
		assertEquals("你已关注过3家医院，不能再关注啦", ShadowToast.getTextOfLatestToast());
		assertFalse(following("1", "7"));

		// Keeps only the rows for hospital 1, so member 1 has one left and unfollowing it is
		// refused.
		be.table("follow").removeIf(f -> !f.get("HospitalID").equals("1"));
		click(detail("1"), R.id.button_qxyy);
		assertEquals("现在只剩一家关注医院，不能再取消关注啦！", ShadowToast.getTextOfLatestToast());
		assertTrue(following("1", "1"));
	}

	/** Nothing opens an offers screen; handed a list, the offers adapter shows its rows. */
	@Test
	public void offersListRenders() {
		ItemM_Entity offers = new ItemM_Entity();
		Item_Entity offer = new Item_Entity();
		offer.put("Record_id", "1");
		offer.put("Pic_url", "http://api.example/upload/youhui/1.jpg");
		offer.put("Youhui_name", "体检套餐八折");
		offer.put("Address", "北京市东城区帅府园一号");
		offer.put("Times", "36");
		offers.addItem(offer);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new PrivilegeAdapter(RuntimeEnvironment.getApplication(), offers));
		// Pic_url gives no text; only the name, address and times appear, in that order.
		assertEquals("[体检套餐八折, 北京市东城区帅府园一号, 36]", row(list, 0));
		assertFalse("binding a row announced a data change", Ui.bindNotifies(list, 0));
	}
}
