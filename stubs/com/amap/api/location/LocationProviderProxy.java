// Stand-in for the AMap location SDK's LocationProviderProxy (com.amap.api.location): provider names.
package com.amap.api.location;

public class LocationProviderProxy {
	/** Network positioning; LocationManagerProxy asks Android's network provider for it. */
	public static final String AMapNetwork = "lbs";
}
