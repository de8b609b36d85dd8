/*
 * One invitation or team message from the server, with constants for reading its type and status
 * integers. Fields bind by name from the JSON keys, so from_uid, trip_title and updated_at must
 * keep their underscores. An absent type or status leaves the field at 0.
 */
package com.zenrivo.travel.http.bean.down;

public class MsgInviteListData {
	/**
	 * 消息类别,1=邀请你入队；2=同意入队；3=拒绝入队;4、同意并返回给发送请求用户;5、拒绝并返回给发送用户
	 */
	public static final int TYPE_DEFAULT = 0; //缺省情况
	/**
	 * Compare getType() against these constants rather than literals; values outside 0 to 7 have
	 * no constant here.
	 */
	public static final int TYPE_INVITE_YOU = 1;
	public static final int TYPE_AGREE= 2;
	public static final int TYPE_AGREE_NO = 3;
	public static final int TYPE_AGREE_TO_SENDER = 4;
	public static final int TYPE_AGREE_NO_TO_SENDER = 5;
	/**退出队伍*/
	public static final int TYPE_EXIT_TEAM = 6;
	/**你移除*/
	public static final int TYPE_MOVED = 7;


	/**
	 * 消息status 1=未处理，0=已处理，-1=删除
	 */
	public static final int STATUS_DEL = -1;
	/**
	 * STATUS_GET equals the int default, so a record whose JSON lacks status reads as already
	 * handled rather than as pending, which is STATUS_NO_GET, 1.
	 */
	public static final int STATUS_GET = 0;
	public static final int STATUS_NO_GET = 1;
	private String avator;
	private int from_uid;
	private int id;
	private String nickname;
	private int status;
	private int tid;
	private String trip_title;
	/**
	 * The explicit 0 equals TYPE_DEFAULT, and a record without a type key keeps it.
	 */
	private int type = 0;
	private int uid;
	private String updated_at;
	public String getAvator() {
		return avator;
	}
	public int getFrom_uid() {
		return from_uid;
	}
	public int getId() {
		return id;
	}
	public String getNickname() {
		return nickname;
	}
	public int getStatus() {
		return status;
	}
	public int getTid() {
		return tid;
	}
	public String getTrip_title() {
		return trip_title;
	}
	public int getType() {
		return type;
	}
	public int getUid() {
		return uid;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setTrip_title(String trip_title) {
		this.trip_title = trip_title;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
