/*
 * Profile payload that ApiCallback.handleGetUser copies field by field into a UserInfo before
 * sending it to the Handler. Several names differ between the two sides: sign goes to
 * setSignature, fans to setFanCount, follows to setFollowCount and trips to setTripCount. A field
 * added here therefore reaches UserInfo only once that copy is extended.
 */
package com.zenrivo.travel.http.bean.down;

/**
* uid					用户ID
* mobile				手机号码
* nickname			昵称
* avator				头像链接
* gender				性别
* sign				个性签名
* meters				里程数
* trips				旅行次数
* fans              粉丝人数
* follows  		    关注人数
* city               所在城市
* province           所在省份
* relation           关系
* message            消息数目
**/
public class GetUserActionData {
	/**
	 * uid is copied into UserInfo through setId.
	 */
	private int uid;
	private String mobile;
	private String nickname;
	private String avator;
	/**
	 * gender is an integer code passed through unchanged; no mapping to text happens here.
	 */
	private int gender;
	private String sign;
	private int meters;
	private int trips;
	private int fans;
	private int follows;
	private String province;
	private String city;
	private int relation;
	/**
	 * Nested counters object; when the key is missing it stays null, and handleGetUser leaves the
	 * two message counts on UserInfo unset.
	 */
	private GetUserActionDataMsg message;
	
	public int getUid() {
		return uid;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvator() {
		return avator;
	}
	public int getGender() {
		return gender;
	}
	public String getSign() {
		return sign;
	}
	public int getMeters() {
		return meters;
	}
	public int getTrips() {
		return trips;
	}
	public int getFans() {
		return fans;
	}
	public int getFollows() {
		return follows;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public int getRelation() {
		return relation;
	}
	public GetUserActionDataMsg getMessage() {
		return message;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setMeters(int meters) {
		this.meters = meters;
	}
	public void setTrips(int trips) {
		this.trips = trips;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public void setFollows(int follows) {
		this.follows = follows;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public void setMessage(GetUserActionDataMsg message) {
		this.message = message;
	}
}
