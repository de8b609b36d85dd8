/*
 * Maps one msg_info row for a message tied to a user. type holds one of the TYPE_ constants and
 * status one of the STATUS_ constants, and a new object starts unread.
 */
package com.zenrivo.travel.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 消息信息
 * 
 */
@Table(name = "msg_info")
public class MsgInfo {

	// 类型
	public static final int TYPE_INVITE = 0;
	/**
	 * Values stored in the type column; no setter checks that the value is one of these.
	 */
	public static final int TYPE_MSG = 1;
	public static final int TYPE_FOLLOW = 2;

	// 状态
	public static final int STATUS_NO_READ = 0;
	/**
	 * A read message is marked by setting status to this value.
	 */
	public static final int STATUS_READ = 1;

	/**
	 * Local key assigned by the database, separate from msgId.
	 */
	@Id
	private int id;

	@Column(column = "msg_id")
	private int msgId;

	@Column(column = "content")
	private String content;

	@Column(column = "type")
	private int type;

	@Column(column = "user_id")
	private int userId;

	/**
	 * Kept as a string; no format is checked here.
	 */
	@Column(column = "update_at")
	private String updateAt;

	/**
	 * Starts as STATUS_NO_READ, so a new message counts as unread until it is marked read.
	 */
	@Column(column = "status")
	private int status = STATUS_NO_READ;

	/**
	 * 消息id
	 */
	public int getMsgId() {
		return msgId;
	}

	/**
	 * 消息体
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 落库时间
	 */
	public String getUpdateAt() {
		return updateAt;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}

	/**
	 * 关联用户
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
