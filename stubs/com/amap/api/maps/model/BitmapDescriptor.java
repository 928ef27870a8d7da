// Stand-in for the AMap SDK's BitmapDescriptor (com.amap.api.maps.model): the icon of a marker, kept as its resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
