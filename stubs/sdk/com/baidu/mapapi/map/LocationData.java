/*
 * Stand-in for the Baidu map SDK, which can't be had: the user's position for MyLocationOverlay.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** metres */
	public float accuracy;
}
