/*
 * Flat data holder for one travel record as sent by the server, shared by GetTravelD for a single
 * record and GetTravelListD for a list. Getter and setter names mirror the JSON keys, including
 * the underscored ones, so fastjson binds each key to the matching property, and renaming an
 * accessor pair breaks that binding for its key. Numeric fields stay 0 and object fields stay null
 * when a key is missing.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class GetTravelData {

	private String coordinate;
	/**
	 * Timestamps stay as the raw strings the server sends; nothing here parses them.
	 */
	private String created_at;
	private int days;
	private String desc;
	private int id;
	/**
	 * Nested list of TextImgInfoD entries; it is null rather than empty when the key is absent.
	 */
	private List<TextImgInfoD> info;
	private int master;
	private int meters;
	private int peoples;
	private String pic;
	private int show;
	private int status;
	/**
	 * tid and id are separate integers, and this class does not relate them.
	 */
	private int tid;
	private String title;
	private int uid;
	private String updated_at;
	private int views;
	
	
	public String getCoordinate() {
		return coordinate;
	}
	public String getCreated_at() {
		return created_at;
	}
	public int getDays() {
		return days;
	}
	public String getDesc() {
		return desc;
	}
	public int getId() {
		return id;
	}
	public List<TextImgInfoD> getInfo() {
		return info;
	}
	public int getMaster() {
		return master;
	}
	public int getMeters() {
		return meters;
	}
	public int getPeoples() {
		return peoples;
	}
	public String getPic() {
		return pic;
	}
	public int getShow() {
		return show;
	}
	public int getStatus() {
		return status;
	}
	public int getTid() {
		return tid;
	}
	public String getTitle() {
		return title;
	}
	public int getUid() {
		return uid;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public int getViews() {
		return views;
	}
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setInfo(List<TextImgInfoD> info) {
		this.info = info;
	}
	public void setMaster(int master) {
		this.master = master;
	}
	public void setMeters(int meters) {
		this.meters = meters;
	}
	public void setPeoples(int peoples) {
		this.peoples = peoples;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setShow(int show) {
		this.show = show;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public void setViews(int views) {
		this.views = views;
	}
}
