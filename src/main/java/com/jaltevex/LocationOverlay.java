/*
 * Shows a map with the device position and the hospitals found by name, and hands a driving route
 * to the Baidu Map app. requestLocation uses a cached fix or starts listening, and showLocation
 * stores the fix in myLocation and centres the map on it. The search button posts the text on a
 * worker thread, which parses the answer into hosItems and messages myHandler; showHospitals then
 * rebuilds the hospital markers on the UI thread. route needs both myLocation and at least one
 * marker, and it always routes to the first marker.
 */
package com.jaltevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;

/**
 * 导医地图：定位当前位置，按名称查找医院并在地图上标出，缩放地图，由百度地图客户端给出到医院的路线。
 */
@SuppressLint("HandlerLeak")
public class LocationOverlay extends Activity {
	/**
	 * Message code telling myHandler that requestThread has set hosItems and request_result.
	 */
	protected static final int GUISEARCH = 0x104;
	private MapView mMapView;
	private MyLocationOverlay myLocationOverlay;
	private LocationData myLocation;
	private ItemizedOverlay<OverlayItem> hosOverlay;
	private EditText soText;
	private View locProgress;
	private LocationManager locationManager;
	private ItemM_Entity hosItems;
	private String request_result;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUISEARCH:
				showHospitals();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 定位结果 */
	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Listening stops at the first fix, so each locate request centres the map once
			// instead of following the device.
			locationManager.removeUpdates(this);
			showLocation(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.lbssearch);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		((TextView) findViewById(R.id.textView1)).setText("导医地图");

		mMapView = (MapView) findViewById(R.id.bmapView);
		myLocationOverlay = new MyLocationOverlay(mMapView);
		hosOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(
				R.drawable.icon_marka), mMapView);
		mMapView.getOverlays().add(hosOverlay);
		mMapView.getOverlays().add(myLocationOverlay);

		soText = (EditText) findViewById(R.id.SoText);
		locProgress = findViewById(R.id.locProgress);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		findViewById(R.id.SoBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Android_Method.closePopupKeyBoard(LocationOverlay.this);
				new Thread(new requestThread()).start();
			}
		});
		findViewById(R.id.zoominBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMapView.getController().zoomIn();
			}
		});
		findViewById(R.id.zoomoutBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMapView.getController().zoomOut();
			}
		});
		findViewById(R.id.locateBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				requestLocation();
			}
		});
		findViewById(R.id.routeBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				route();
			}
		});
		ExitAppliation.getInstance().addActivity(this);
		// Locating starts as soon as the screen opens; the locate button repeats the same call.
		requestLocation();
	}

	/**
	 * 先用最近一次的位置，没有则等待定位
	 */
	private void requestLocation() {
		// A cached fix is looked up from GPS first, then from network, and the first non-null one
		// is shown without waiting.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				showLocation(last);
				return;
			}
		}
		// Without a cached fix, live updates come from the first enabled provider, with network
		// tried first. A minimum time and distance of 0 ask for every update, and the listener
		// removes itself after the first one.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER,
				LocationManager.GPS_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				locProgress.setVisibility(View.VISIBLE);
				locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
				return;
			}
		}
		// Reached only when neither provider is enabled.
		Toast.makeText(this, "无法定位，请打开定位服务", Toast.LENGTH_LONG).show();
	}

	private void showLocation(Location location) {
		locProgress.setVisibility(View.GONE);
		LocationData data = new LocationData();
		data.latitude = location.getLatitude();
		data.longitude = location.getLongitude();
		data.accuracy = location.getAccuracy();
		myLocation = data;
		myLocationOverlay.setData(data);
		// GeoPoint takes microdegrees as ints. For example, 30.5 times 1E6 gives 30500000, and the
		// cast truncates any fraction toward zero.
		mMapView.getController().setCenter(new GeoPoint((int) (data.latitude * 1E6),
				(int) (data.longitude * 1E6)));
		mMapView.refresh();
	}

	class requestThread implements Runnable {
		public void run() {
			// The search text is HTML-escaped before it goes into the XML body. Page 1 with
			// page_rows 1000 asks for up to 1000 matches in a single page.
			String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<request><page>1</page><page_rows>1000</page_rows><searchtext>"
					+ TextUtils.htmlEncode(soText.getText().toString().trim())
					+ "</searchtext><versionTag>0</versionTag></request>";
			String url_str = "http://crm.example/interface/Mobile_hos_Post5.aspx";
			request_result = Android_Method.httpClientPost(LocationOverlay.this, url_str,
					xml_str, "utf-8");
			try {
				// On an exception hosItems becomes an empty list, so showHospitals clears the
				// markers and shows the not-found toast.
				hosItems = ItemM_Entity.parseXML(Android_Method.getStringStream(request_result));
			} catch (Exception e) {
				hosItems = new ItemM_Entity();
			}
			myHandler.sendEmptyMessage(GUISEARCH);
		}
	}

	/**
	 * 在地图上标出找到的医院，以第一家为中心
	 */
	private void showHospitals() {
		// On a "timeout" result the earlier markers stay as they were and no message is shown.
		if ("timeout".equals(request_result)) {
			return;
		}
		hosOverlay.removeAll();
		for (Item_Entity item : hosItems.getItems()) {
			// Rows whose lat or lng is empty are skipped. Item_Entity.get returns "" for absent
			// names, so rows with no coordinates at all are skipped too.
			if (!"".equals(item.get("lat")) && !"".equals(item.get("lng"))) {
				GeoPoint point = new GeoPoint((int) (Double.parseDouble(item.get("lat")) * 1E6),
						(int) (Double.parseDouble(item.get("lng")) * 1E6));
				hosOverlay.addItem(new OverlayItem(point, item.getHospitalName(), ""));
			}
		}
		// size counts only the rows that had coordinates, so a result made only of rows without
		// coordinates still shows the not-found toast.
		if (hosOverlay.size() == 0) {
			Toast.makeText(this, "没有找到相关医院", Toast.LENGTH_LONG).show();
		} else {
			mMapView.getController().setCenter(hosOverlay.getItem(0).getPoint());
		}
		mMapView.refresh();
	}

	/**
	 * 从当前位置到找到的第一家医院的路线，交给百度地图客户端
	 */
	private void route() {
		if (myLocation == null || hosOverlay.size() == 0) {
			Toast.makeText(this, "请先定位并搜索医院", Toast.LENGTH_LONG).show();
			return;
		}
		OverlayItem hos = hosOverlay.getItem(0);
		// The link takes decimal degrees, so the marker's microdegrees are divided back by 1E6
		// (30500000 gives 30.5). The origin comes straight from myLocation.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?origin=latlng:"
				+ myLocation.latitude + "," + myLocation.longitude + "|name:我的位置"
				+ "&destination=latlng:" + hos.getPoint().getLatitudeE6() / 1E6 + ","
				+ hos.getPoint().getLongitudeE6() / 1E6 + "|name:" + hos.getTitle() + "&mode=driving"));
		// Restricting the intent to the Baidu Map package makes resolveActivity return null when
		// that app is not installed, and BaiduMapNavigation.GetLatestBaiduMapApp is called
		// instead.
		intent.setPackage("com.baidu.BaiduMap");
		if (getPackageManager().resolveActivity(intent, 0) != null) {
			startActivity(intent);
		} else {
			BaiduMapNavigation.GetLatestBaiduMapApp(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the listener in case the screen closes before the first fix arrives.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	public void title_back(View v) {
		finish();
	}
}
