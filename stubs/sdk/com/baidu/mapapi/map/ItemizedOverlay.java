/*
 * Stand-in for the Baidu map SDK, which can't be had: marked places, each drawn as its marker
 * with its title beside it. Only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(Item item) { items.add(item); }
	public void removeAll() { items.clear(); }
	public int size() { return items.size(); }
	public Item getItem(int index) { return items.get(index); }

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
		paint.setTextSize(24);
		for (Item item : items) {
			Point p = mapView.toPixels(item.getPoint());
			marker.setBounds(p.x - 16, p.y - 32, p.x + 16, p.y);
			marker.draw(canvas);
			canvas.drawText(item.getTitle(), p.x + 20, p.y - 8, paint);
		}
	}
}
