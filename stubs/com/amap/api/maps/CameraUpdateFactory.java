// Stand-in for the AMap SDK's CameraUpdateFactory (com.amap.api.maps): makes camera changes.
package com.amap.api.maps;

public class CameraUpdateFactory {
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom);
	}
}
