package com.jaltevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.jaltevex.entity.CommonFields;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.BackEnd;

/** Log-in, registration, passwords, home grid, update, exit, push, no network, guide map. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	static BackEnd be;

	@BeforeClass
	public static void server() {
		be = BackEnd.start();
	}

	@Before
	public void reset() throws Exception {
		be.load();
		CommonFields.jumpNoWebNum = 0;
		CommonFields.jumpSelfOnNoWeb = 0;
	}

	@Test
	public void cardInformationShowsTheServersFields() {
		Activity a = Robolectric.buildActivity(USERINFO_JALTEVEX.class,
				new Intent().putExtra("card_number", "6200001001")).setup().get();
		Ui.settle();
		assertEquals("李明", text(a, R.id.name));
		assertEquals("健康卡", text(a, R.id.tv_cardtype));
		assertEquals("320.00", text(a, R.id.tv_available_money));
		assertEquals("2015-12-31", text(a, R.id.tv_saledate));
	}

	@Test
	public void serverUnreachableShowsNoWeb() {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			Activity a = Robolectric.buildActivity(USERINFO_JALTEVEX.class,
					new Intent().putExtra("card_number", "6200001001")).setup().get();
			Ui.settle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(NoWebActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(a.isFinishing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void guideMapLocatesAndFindsHospitals() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.40);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity a = Robolectric.buildActivity(LocationOverlay.class).setup().get();
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		assertEquals(39910000, map.getMapCenter().getLatitudeE6());

		((EditText) a.findViewById(R.id.SoText)).setText("中医");
		a.findViewById(R.id.SoBtn).performClick();
		Ui.settle();
		assertEquals(39980000, map.getMapCenter().getLatitudeE6());
		assertEquals(116316000, map.getMapCenter().getLongitudeE6());

		((EditText) a.findViewById(R.id.SoText)).setText("没有这家");
		a.findViewById(R.id.SoBtn).performClick();
		Ui.settle();
		assertEquals("没有找到相关医院", ShadowToast.getTextOfLatestToast());

		int zoom = map.getZoomLevel();
		a.findViewById(R.id.zoominBtn).performClick();
		assertEquals(zoom + 1, map.getZoomLevel());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
