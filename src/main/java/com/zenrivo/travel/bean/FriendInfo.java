/*
 * Maps one friend_info row through xUtils annotations, linking userId to friendId with an integer
 * relation code. userInfo is not a column, so it is null on loaded rows until a caller sets it.
 */
package com.zenrivo.travel.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 好友实体对象
 */
@Table(name = "friend_info")
public class FriendInfo {

	@Id
	private int id;
	
	@Column(column = "relation")
	private int relation;
	
	@Column(column ="userId")
	private int userId;
	
	@Column(column ="friendId")
	private int friendId;
	
	@Transient
	private UserInfo userInfo;

	/**
	 * id
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 关系
	 * @return
	 */
	public int getRelation() {
		return relation;
	}

	public int getUserId() {
		return userId;
	}

	public int getFriendId() {
		return friendId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
}
