/*
 * xUtils database entity for one point of a trip track in travel_point: the trip id, the creation
 * time, the coordinates and a point type.
 */
package com.zenrivo.travel.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 游记轨迹点，type 1 为 TravelLocationRecorder 记录的点
 */
@Table(name = "travel_point")
public class TravelPointInfo {

	/**
	 * Unlike City's id, this one has no NoAutoIncrement, so the database assigns the id when the
	 * point is saved.
	 */
	@Id
	private int id;

	/**
	 * Ties the point to its trip's id.
	 */
	@Column(column = "tid")
	private int tid;

	/**
	 * A long; sorting the points of one tid by this column puts them in the order they were
	 * created.
	 */
	@Column(column = "createTime")
	private long createTime;

	@Column(column = "latitude")
	private double latitude;

	@Column(column = "longitude")
	private double longitude;

	/**
	 * An int code; 1 marks recorder points, and other values come from other writers.
	 */
	@Column(column = "type")
	private int type;

	public int getId() {
		return id;
	}
	public int getTid() {
		return tid;
	}
	public long getCreateTime() {
		return createTime;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public int getType() {
		return type;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setType(int type) {
		this.type = type;
	}
}
