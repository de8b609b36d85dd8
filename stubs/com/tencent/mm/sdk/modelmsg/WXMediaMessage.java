// Stand-in for the WeChat SDK's WXMediaMessage: a shared message with its title, description, thumbnail and media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;

	/**
	 * The media object is dropped here; the WeChat SDK keeps it in mediaObject.
	 */
	public WXMediaMessage(IMediaObject mediaObject) {
	}

	public interface IMediaObject {
	}
}
