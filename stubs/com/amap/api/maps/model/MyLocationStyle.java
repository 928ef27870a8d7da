// Stand-in for the AMap SDK's MyLocationStyle (com.amap.api.maps.model): the look of the user's own position.
package com.amap.api.maps.model;

public class MyLocationStyle {
	private BitmapDescriptor myLocationIcon;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.myLocationIcon = icon;
		return this;
	}
}
