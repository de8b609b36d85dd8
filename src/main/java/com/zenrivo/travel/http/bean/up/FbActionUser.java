/*
 * Feedback request fields: the message text in content and a contact string from the sender.
 */
package com.zenrivo.travel.http.bean.up;

public class FbActionUser {
	private String content;
	private String contact;
	public String getContent() {
		return content;
	}
	public String getContact() {
		return contact;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
}
