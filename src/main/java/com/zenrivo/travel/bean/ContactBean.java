/*
 * Holds one address-book contact's name and mobile number, together with a relation code and the
 * matching UserInfo. It has only getters and setters.
 */
package com.zenrivo.travel.bean;

/**
 * 通讯录联系人，relation 与 userInfo 由 friend/mobile 的回复填入
 */
public class ContactBean {

	private String name;
	private String mobile;
	private int relation;
	private UserInfo userInfo;

	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	public int getRelation() {
		return relation;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
