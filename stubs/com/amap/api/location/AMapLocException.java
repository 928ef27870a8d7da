// Stand-in for the AMap location SDK's location error (com.amap.api.location): error code 0 means a good fix.
package com.amap.api.location;

public class AMapLocException extends Exception {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
