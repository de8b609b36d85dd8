/*
 * Maps one travel_info row for a travel record, plus fields that are never stored. coordinateList,
 * members, textImgs, show and master are transient, so they come back empty or default after a
 * load. getMembers and getTextImgs create their lists on first use, so callers can add to them
 * without a null check. getCoordinateList does not, and may return null. copy overwrites every
 * scalar field and takes over the source's lists only when they are non-null, sharing them rather
 * than cloning them.
 */
package com.zenrivo.travel.bean;

import com.amap.api.maps2d.model.LatLng;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * 游记对象
 * 
 */
@Table(name = "travel_info")
public class TravelInfo extends BaseInfo {

	@Id
	@NoAutoIncrement
	private int id;

	@Column(column = "tid")
	private int tid;

	@Column(column = "title")
	private String title;

	@Column(column = "travel_desc")
	private String travelDesc;

	@Column(column = "cover")
	private String cover;

	@Column(column = "uid")
	private int uid;

	@Column(column = "status")
	private int status;

	/**
	 * The field maps to the column crate_time, not create_time.
	 */
	@Column(column = "crate_time")
	private String createTime;

	@Column(column = "update_time")
	private String updateTime;

	@Column(column = "day_count")
	private int dayCount;

	@Column(column = "meters")
	private int meters;

	@Column(column = "member_count")
	private int memberCount;

	/**
	 * meters
	 * @return
	 */
	public int getMeters() {
		return meters;
	}

	/**
	 * 团队成员
	 * @return
	 */
	public List<TravelMemberInfo> getMembers() {
		// After setMembers(null), the next call returns a fresh empty list.
		if (members == null) {
			members = new ArrayList<TravelMemberInfo>();
		}
		return members;
	}

	/**
	 * 图文信息
	 * @return
	 */
	public List<TravelTextImgInfo> getTextImgs() {
		if (textImgs == null) {
			textImgs = new ArrayList<TravelTextImgInfo>();
		}
		return textImgs;
	}

	/**
	 * Not created on demand, unlike members and textImgs.
	 */
	public List<LatLng> getCoordinateList() {
		return coordinateList;
	}

	public void setCoordinateList(List<LatLng> coordinateList) {
		this.coordinateList = coordinateList;
	}

	@Column(column = "view_count")
	private int viewCount;

	/**
	 * The trace is stored as this string, while coordinateList is transient; nothing in this class
	 * converts between them.
	 */
	@Column(column = "coordinate")
	private String coordinate;

	@Transient
	private List<LatLng> coordinateList;

	@Transient
	private List<TravelMemberInfo> members;

	@Transient
	private List<TravelTextImgInfo> textImgs;

	/**
	 * view count
	 * 
	 * @return
	 */
	public int getViewCount() {
		return viewCount;
	}

	/**
	 * 轨迹数据
	 * 
	 * @return
	 */
	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * 添加附加数据
	 */
	@Transient
	private boolean show;

	/**
	 * show and master are not stored, so rows loaded from the database have false and 0 here.
	 */
	@Transient
	private int master;

	

	public boolean getShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public int getMaster() {
		return master;
	}

	public void setMaster(int master) {
		this.master = master;
	}

	@Override
	public int getId() {
		return id;
	}

	public int getTid() {
		return tid;
	}

	/**
	 * 游记标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 游记描述
	 * 
	 * @return
	 */
	public String getTravelDesc() {
		return travelDesc;
	}

	/**
	 * 封面图片
	 * 
	 * @return
	 */
	public String getCover() {
		return cover;
	}

	/**
	 * 用户id
	 * 
	 * @return
	 */
	public int getUid() {
		return uid;
	}

	/**
	 * 游记状态
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 首次落库时间
	 * 
	 * @return
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * 更新时间
	 * 
	 * @return
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTravelDesc(String travelDesc) {
		this.travelDesc = travelDesc;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * 游记天数
	 * 
	 * @return
	 */
	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public void setMeters(int meters) {
		this.meters = meters;
	}

	public void setMembers(List<TravelMemberInfo> members) {
		this.members = members;
	}

	public void setTextImgs(List<TravelTextImgInfo> textImgs) {
		this.textImgs = textImgs;
	}

	/**
	 * Copies id too, so this object takes the source's identity. A null list in the source keeps
	 * this object's own list: if this object has 3 members and travel.members is null, the 3 stay.
	 * Non-null lists are shared, so later edits show up in both objects.
	 */
	public void copy(TravelInfo travel) {
		this.id = travel.id;
		this.uid = travel.uid;
		this.tid = travel.tid;
		this.title = travel.title;
		this.travelDesc = travel.travelDesc;
		this.cover = travel.cover;
		this.status = travel.status;
		this.createTime = travel.createTime;
		this.updateTime = travel.updateTime;
		this.dayCount = travel.dayCount;
		this.meters = travel.meters;
		this.memberCount = travel.memberCount;
		this.viewCount = travel.viewCount;
		this.coordinate = travel.coordinate;
		this.show = travel.show;
		this.master = travel.master;
		if (travel.coordinateList != null) {
			this.coordinateList = travel.coordinateList;
		}
		if (travel.members != null) {
			this.members = travel.members;
		}
		if (travel.textImgs != null) {
			this.textImgs = travel.textImgs;
		}

	}

	/**
	 * Stored as a column on its own; it is not derived from the members list size.
	 */
	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
}
