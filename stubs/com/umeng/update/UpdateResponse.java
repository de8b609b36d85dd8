// Stand-in for the UMeng update SDK's reply to a check that found a newer version.
package com.umeng.update;

public class UpdateResponse {
	/** The newer versionCode. */
	public final int version;

	UpdateResponse(int version) {
		this.version = version;
	}
}
