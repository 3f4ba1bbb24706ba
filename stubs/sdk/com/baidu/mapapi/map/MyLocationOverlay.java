/*
 * Stand-in for the Baidu map SDK, which can't be had: draws the user's position (a blue dot in
 * its accuracy circle). Only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		if (data == null) return;
		Point p = mapView.toPixels(new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)));
		paint.setColor(Color.argb(0x40, 0x1E, 0x6F, 0xFF));
		canvas.drawCircle(p.x, p.y, 40, paint);
		paint.setColor(Color.rgb(0x1E, 0x6F, 0xFF));
		canvas.drawCircle(p.x, p.y, 12, paint);
	}
}
