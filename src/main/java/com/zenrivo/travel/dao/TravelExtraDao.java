package com.zenrivo.travel.dao;

/**
 * TravelExtraDao接口
 */
public interface TravelExtraDao {

}
