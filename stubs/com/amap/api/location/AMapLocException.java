// Stand-in for the AMap location SDK 1.x error holder: the error code of a fix, 0 when the fix is good.
package com.amap.api.location;

public class AMapLocException {
	private int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
