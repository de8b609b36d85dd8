// Stand-in for SMSSDK's send hook: asked before a code is sent; returning true stops the send.
package cn.smssdk;

public interface OnSendMessageHandler {
	boolean onSendMessage(String country, String phone);
}
