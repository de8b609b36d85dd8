package com.zenrivo.travel.dao;

import com.zenrivo.travel.bean.ImgCacheInfo;

import java.util.List;

/**
 * ImgCacheDao接口
 */
public interface ImgCacheDao {

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	List<ImgCacheInfo> findAll();

	/**
	 * 新增
	 * 
	 * @param imgCacheInfo
	 */
	void saveImgCache(ImgCacheInfo imgCacheInfo);

	/**
	 * 删除
	 * 
	 * @param imgCacheInfo
	 */
	void deleteImgCache(ImgCacheInfo imgCacheInfo);

}
