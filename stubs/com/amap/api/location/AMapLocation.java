// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): an Android Location fix with its error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final AMapLocException exception = new AMapLocException(0);

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
