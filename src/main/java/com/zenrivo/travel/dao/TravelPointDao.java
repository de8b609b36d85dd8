package com.zenrivo.travel.dao;

import com.zenrivo.travel.bean.TravelPointInfo;

import java.util.List;

/**
 * TravelPointDao接口
 */
public interface TravelPointDao {

	/**
	 * 根据游记id查询点
	 * @param travelId
	 * @return
	 */
	List<TravelPointInfo> getPoints(int travelId);
	
	/**
	 * 保存点信息
	 * @param pointInfo
	 */
	void savePoint(TravelPointInfo pointInfo);
	
	/**
	 * 根据游记id查询最近生成的点
	 * @param travelId
	 * @return
	 */
	TravelPointInfo getLatestPoint(int travelId);
	
	/**
	 * 删除一个游记下的所有座标点
	 * @param travelId
	 */
	void deletePoints(int travelId);
}
