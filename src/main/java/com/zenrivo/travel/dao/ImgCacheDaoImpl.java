/*
 * Persists image-cache rows through the inherited DbUtils handle. Each failure is printed and
 * swallowed rather than thrown.
 */
package com.zenrivo.travel.dao;

import android.content.Context;

import com.zenrivo.travel.bean.ImgCacheInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * ImgCacheDao实现
 */
public class ImgCacheDaoImpl extends BaseDao implements ImgCacheDao {

	public ImgCacheDaoImpl(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.ImgCacheDao#findAll()
	 */
	@Override
	public List<ImgCacheInfo> findAll() {
		// Starts as null and stays null if the query throws, so callers must check for null before
		// iterating.
		List<ImgCacheInfo> imgCacheInfos = null;
		try {
			imgCacheInfos = dbUtils.findAll(ImgCacheInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return imgCacheInfos;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.ImgCacheDao#saveImgCache(com.zenrivo.travel.bean.ImgCacheInfo)
	 */
	@Override
	public void saveImgCache(ImgCacheInfo imgCacheInfo) {
		try {
			// Inserts the row and binds the generated id to the object, which deleteImgCache later
			// relies on.
			dbUtils.saveBindingId(imgCacheInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.ImgCacheDao#deleteImgCache(com.zenrivo.travel.bean.ImgCacheInfo)
	 */
	@Override
	public void deleteImgCache(ImgCacheInfo imgCacheInfo) {
		try {
			// Deletes the row matching this object's id, so the object should come from findAll or
			// a prior save.
			dbUtils.delete(imgCacheInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

}
