/*
 * Stores the coordinate points of travels, each linked to its travel by the tid column. Points are
 * fetched per travel, the newest is found by createTime, and all points of a travel can be deleted
 * together. Errors are printed and swallowed.
 */
package com.zenrivo.travel.dao;

import android.content.Context;

import com.zenrivo.travel.bean.TravelPointInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * TravelPointDao实现
 */
public class TravelPointDaoImpl extends BaseDao implements TravelPointDao {


	public TravelPointDaoImpl(Context context) {
		super(context);
	}
	
	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelPointDao#getPoints(int)
	 */
	@Override
	public List<TravelPointInfo> getPoints(int travelId) {
		List<TravelPointInfo> travelPointInfos = null;
		try {
			// No ordering is requested, so the points come back in whatever order the database
			// returns. Null means the query failed.
			travelPointInfos = dbUtils.findAll(Selector.from(
					TravelPointInfo.class).where("tid", "=", travelId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return travelPointInfos;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelPointDao#savePoint(com.zenrivo.travel.bean.TravelPointInfo)
	 */
	@Override
	public void savePoint(TravelPointInfo pointInfo) {
		try {
			dbUtils.saveBindingId(pointInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelPointDao#getLatestPoint(int)
	 */
	@Override
	public TravelPointInfo getLatestPoint(int travelId) {
		TravelPointInfo pointInfo = null;
		try {
			// Sorting createTime descending makes findFirst return the most recent point. The
			// result is null for a travel with no points or on error.
			pointInfo = dbUtils.findFirst(Selector.from(TravelPointInfo.class).where("tid", "=", travelId).orderBy("createTime", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return pointInfo;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelPointDao#deletePoints(int)
	 */
	@Override
	public void deletePoints(int travelId) {
		try {
			// Deletes every point of the travel at once; the travel row itself is untouched.
			dbUtils.delete(TravelPointInfo.class, WhereBuilder.b("tid", "=",travelId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
