/*
 * Stand-in for the Baidu map SDK, which can't be had: something drawn over the map. The real
 * SDK renders tiles natively; this stand-in draws its overlays on a plain background.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	protected abstract void draw(Canvas canvas, MapView mapView);
}
