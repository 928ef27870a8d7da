// Stand-in for the AMap SDK's UiSettings (com.amap.api.maps): the map's control switches, kept as fields.
package com.amap.api.maps;

public class UiSettings {
	private boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}
}
