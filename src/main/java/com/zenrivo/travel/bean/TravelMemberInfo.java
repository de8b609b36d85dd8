/*
 * Maps one travel_member row linking a user uid to a travel tid, with an invitation status of -1,
 * 0 or 1. The member's nickname and avatar are stored on the row itself.
 */
package com.zenrivo.travel.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * @TODO 组团成员
 * 
 */
@Table(name = "travel_member")
public class TravelMemberInfo {

	// 成员状态，0待接受 1同意 -1不同意
	public static final int STATUS_RECEIVE = 0;
	/**
	 * Values for the status column; nothing here enforces them.
	 */
	public static final int STATUS_AGREE = 1;
	public static final int STATUS_NOT_AGREE = -1;

	@Id
	private int id;

	@Column(column = "tid")
	private int tid;

	@Column(column = "uid")
	private int uid;

	/**
	 * Defaults to 0, which equals STATUS_RECEIVE, so a new member starts as pending.
	 */
	@Column(column = "status")
	private int status;

	@Column(column = "nickname")
	private String nickname;

	@Column(column = "avator")
	private String avator;

	/**
	 * Both timestamps are plain strings, and neither is set automatically.
	 */
	@Column(column = "create_at")
	private String createAt;

	@Column(column = "update_at")
	private String updateAt;

	/**
	 * 主键
	 * 
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 游记id 关联
	 * 
	 * @return
	 */
	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	/**
	 * 状态 0待接受 1同意 -1不同意
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 昵称
	 * 
	 * @return
	 */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 头像
	 * 
	 * @return
	 */
	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	/**
	 * 创建时间
	 * 
	 * @return
	 */
	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	/**
	 * 更新时间
	 * 
	 * @return
	 */
	public String getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
