// Stand-in for the AMap SDK's CameraUpdate (com.amap.api.maps): a camera change, here only a zoom level.
package com.amap.api.maps;

public class CameraUpdate {
	final float zoom;

	CameraUpdate(float zoom) {
		this.zoom = zoom;
	}
}
