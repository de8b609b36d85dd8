/*
 * Single entry point for local storage of travels, their recorded coordinate points and
 * image-cache rows: one lazily created instance holds one DAO per table and passes most calls
 * straight through. Two helpers add logic of their own. addPoint stamps a map LatLng with the
 * session's current travel id and the current time before saving it. buildCoordinateString
 * flattens a point list, such as the one getPoints returns, into one text string that a travel can
 * store.
 */
package com.zenrivo.travel.controller;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelPointInfo;
import com.zenrivo.travel.dao.ImgCacheDao;
import com.zenrivo.travel.dao.ImgCacheDaoImpl;
import com.zenrivo.travel.dao.TravelDao;
import com.zenrivo.travel.dao.TravelDaoImpl;
import com.zenrivo.travel.dao.TravelExtraDao;
import com.zenrivo.travel.dao.TravelExtraDaoImpl;
import com.zenrivo.travel.dao.TravelPointDao;
import com.zenrivo.travel.dao.TravelPointDaoImpl;

import java.util.List;

/**
 * 关于数据库操作的管理类
 */
public class TravelManager {
		
	private static TravelManager instance;
	private TravelDao travelDao;
	private TravelPointDao travelPointDao;
	private TravelExtraDao extraDao;
	private ImgCacheDao imgCacheDao;
	private AppSession session;
	private Context context;
	
	private TravelManager(Context context){
		this.travelDao = new TravelDaoImpl(context);
		this.travelPointDao = new TravelPointDaoImpl(context);
		this.extraDao = new TravelExtraDaoImpl(context);
		this.imgCacheDao = new ImgCacheDaoImpl(context);
		this.context = context;
		// The session is kept so that addPoint can read the logged-in user's current travel when a
		// point is recorded.
		this.session = AppSession.getInstance(this.context);
	}
	
	/**
	 * Only the first caller's context builds the DAOs and session; later calls return the same
	 * instance whatever context they pass.
	 */
	public static TravelManager getInstance(Context context){
		synchronized (TravelManager.class){
			if(instance == null){
				synchronized (TravelManager.class){
					instance = new TravelManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 保存游记
	 * @param travelInfo
	 */
	public void saveTravel(TravelInfo travelInfo) {
		travelDao.saveTravel(travelInfo);
	}
	
	public TravelInfo getTravel(int travelId) {
		return travelDao.getTravel(travelId);
	}
	
	public void deleteTravel(int travelId) {
		travelDao.deleteTravel(travelId);
	}
	
	/**
	 * 修改游记
	 * @param travelInfo
	 */
	public void updateTravel(TravelInfo travelInfo) {
		travelDao.updateTravel(travelInfo);
	}
	
	
	/**
	 * 修改游记封面
	 * @param travelInfo
	 */
	public void updateCover(TravelInfo travelInfo) {
		travelDao.updateCover(travelInfo);
	}
	
	/**
	 * 修改游记状态
	 * @param travelInfo
	 */
	public void updateStatus(TravelInfo travelInfo) {
		travelDao.updateStatus(travelInfo);
	}
	
	/**
	 * 修改游记标题描述
	 * @param travelInfo
	 */
	public void updateTitleDesc(TravelInfo travelInfo) {
		travelDao.updateTitleDesc(travelInfo);
	}
	
	/**
	 * 根据游记id 获取所有坐标点集合
	 * @return
	 */
	public List<TravelPointInfo> getPoints(int travelId){
		return travelPointDao.getPoints(travelId);
	}
	
	/**
	 * 根据游记id 获取最近生成的坐标点
	 * @return
	 */
	public TravelPointInfo getLatestPoint(int travelId){
		return travelPointDao.getLatestPoint(travelId);
	}
	
	/**
	 * 保存一个点
	 * @param pointInfo
	 */
	public void savePoint(TravelPointInfo pointInfo){
		travelPointDao.savePoint(pointInfo);
	}
	
	/**
	 * 删除某个游记的所有座标
	 * @param travelId
	 */
	public void deletePoints(int travelId) {
		travelPointDao.deletePoints(travelId);
	}
	
	
	public List<ImgCacheInfo> getImgCaches() {
		return imgCacheDao.findAll();
	}

	public void saveImgCache(ImgCacheInfo imgCacheInfo) {
		imgCacheDao.saveImgCache(imgCacheInfo);
	}

	public void deleteImgCache(ImgCacheInfo imgCacheInfo) {
		imgCacheDao.deleteImgCache(imgCacheInfo);
	}
	
	/**
	 * 生成座标串
	 * @return
	 */
	public String buildCoordinateString(List<TravelPointInfo> infos){
		// Null or empty input gives the empty string. Otherwise each point becomes "lat,lng;", and
		// the trailing ';' is cut at the end. For example, if two points return latitude 30.5,
		// longitude 120.1 and latitude 30.6, longitude 120.2, the loop builds
		// "30.5,120.1;30.6,120.2;" and the method returns "30.5,120.1;30.6,120.2".
		String coordinate = "";
		if(infos == null || infos.size() <= 0){
			return coordinate;
		}
		for(TravelPointInfo info : infos){
			coordinate += (info.getLatitude() + "," + info.getLongitude() + ";");
		}
		return coordinate.substring(0, coordinate.length() - 1);
	}
	
	/**
	 * 根据传入的经纬度信息构建TravelPointInfo对象并保存进数据库
	 * @param latlng
	 * @param type
	 */
	public void addPoint(LatLng latlng, int type){
		TravelPointInfo pointInfo = new TravelPointInfo();
		// Requires session.userInfo and its current travel to be non-null at call time, or this
		// line throws; the point is tied to that travel's id.
		pointInfo.setTid(session.userInfo.getCurTravel().getId());
		pointInfo.setLatitude(latlng.latitude);
		pointInfo.setLongitude(latlng.longitude);
		// The wall-clock creation time is what getLatestPoint sorts on to find the newest point of
		// a travel.
		pointInfo.setCreateTime(System.currentTimeMillis());
		pointInfo.setType(type);
		//数据库保存坐标点信息
		savePoint(pointInfo);
	}
}
