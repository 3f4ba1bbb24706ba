/*
 * Stand-in for the Baidu map SDK, which can't be had. The real view renders map tiles natively;
 * this one is a plain renderer: a light background with a grid, its overlays drawn on it around
 * the centre, and the zoom level. Only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() { return controller; }
	public List<Overlay> getOverlays() { return overlays; }
	public int getZoomLevel() { return controller.zoom; }
	public GeoPoint getMapCenter() { return controller.center; }

	public void refresh() {
		invalidate();
	}

	/** Screen position of a point: 2^(zoom-8) pixels per 1/1000 degree around the centre. */
	public Point toPixels(GeoPoint p) {
		double scale = Math.pow(2, controller.zoom - 8) / 1000.0;
		int x = getWidth() / 2 + (int) ((p.getLongitudeE6() - controller.center.getLongitudeE6()) * scale);
		int y = getHeight() / 2 - (int) ((p.getLatitudeE6() - controller.center.getLatitudeE6()) * scale);
		return new Point(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		paint.setColor(Color.rgb(0xDD, 0xDA, 0xD2));
		for (int k = 0; k < getWidth(); k += 48) canvas.drawLine(k, 0, k, getHeight(), paint);
		for (int k = 0; k < getHeight(); k += 48) canvas.drawLine(0, k, getWidth(), k, paint);
		for (Overlay o : overlays) o.draw(canvas, this);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(24);
		String zoom = "缩放级别 " + controller.zoom;
		canvas.drawText(zoom, getWidth() - 12 - paint.measureText(zoom), getHeight() - 12, paint);
	}
}
