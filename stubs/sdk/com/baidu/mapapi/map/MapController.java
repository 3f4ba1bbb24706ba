/*
 * Stand-in for the Baidu map SDK, which can't be had: moves and zooms its MapView.
 * Only the members the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	static final int MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final MapView mapView;
	GeoPoint center = new GeoPoint(39915000, 116404000);
	int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	public int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.invalidate();
		return zoom;
	}

	/** false when already at the largest scale */
	public boolean zoomIn() {
		if (zoom >= MAX_ZOOM) return false;
		setZoom(zoom + 1);
		return true;
	}

	/** false when already at the smallest scale */
	public boolean zoomOut() {
		if (zoom <= MIN_ZOOM) return false;
		setZoom(zoom - 1);
		return true;
	}
}
