// Stand-in for the UMeng update SDK's reply: whether a newer version exists, and which.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
}
