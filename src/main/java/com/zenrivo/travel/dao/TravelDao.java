/*
 * Contract for travel rows: insert, fetch and delete by id, plus update methods that each write a
 * different set of columns.
 */
package com.zenrivo.travel.dao;

import com.zenrivo.travel.bean.TravelInfo;

/**
 * TravelDao接口
 */
public interface TravelDao {

	void saveTravel(TravelInfo travelInfo);

	TravelInfo getTravel(int travelId);

	void deleteTravel(int travelId);

	void updateTravel(TravelInfo travelInfo);

	void updateCover(TravelInfo travelInfo);

	void updateStatus(TravelInfo travelInfo);

	void updateTitleDesc(TravelInfo travelInfo);

}
