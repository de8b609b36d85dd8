/*
 * Stores travel rows through the inherited DbUtils handle. Each update method writes only its
 * named columns of the passed object, matched by that object's id. Errors are printed and
 * swallowed.
 */
package com.zenrivo.travel.dao;

import android.content.Context;

import com.zenrivo.travel.bean.TravelInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * TravelDao实现
 */
public class TravelDaoImpl extends BaseDao implements TravelDao {

	public TravelDaoImpl(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelDao#deleteTravel(int)
	 */
	@Override
	public void deleteTravel(int travelId) {
		try {
			// Removes only the travel row; its coordinate points live in another table and are
			// removed through TravelPointDao.deletePoints.
			dbUtils.deleteById(TravelInfo.class, travelId);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelDao#saveTravel(com.zenrivo.travel.bean.TravelInfo)
	 */
	@Override
	public void saveTravel(TravelInfo travelInfo) {
		try {
			dbUtils.saveBindingId(travelInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelDao#getTravel(int)
	 */
	@Override
	public TravelInfo getTravel(int travelId) {
		TravelInfo travelInfo = null;
		try {
			// Returns null both when no travel has this id and when the query throws.
			travelInfo = dbUtils.findFirst(Selector.from(TravelInfo.class).where("id", "=", travelId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return travelInfo;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelDao#updateTravel(com.zenrivo.travel.bean.TravelInfo)
	 */
	@Override
	public void updateTravel(TravelInfo travelInfo) {
		try {
			// Writes the listed columns of the row matched by this object's id. The names must
			// match TravelInfo's mapped column names exactly, and columns not listed keep their
			// stored values.
			dbUtils.update(travelInfo, "uid","tid","title","crate_time","update_time",
					"travel_desc","cover","status","day_count","meters","member_count","view_count","coordinate");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelDao#updateCover(com.zenrivo.travel.bean.TravelInfo)
	 */
	@Override
	public void updateCover(TravelInfo travelInfo) {
		try {
			// Only cover is written, so other changed fields on the object are not saved by this
			// call.
			dbUtils.update(travelInfo, "cover");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelDao#updateStatus(com.zenrivo.travel.bean.TravelInfo)
	 */
	@Override
	public void updateStatus(TravelInfo travelInfo) {
		try {
			// Only status is written; the object must carry the id of the row to change.
			dbUtils.update(travelInfo, "status");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.TravelDao#updateTitleDesc(com.zenrivo.travel.bean.TravelInfo)
	 */
	@Override
	public void updateTitleDesc(TravelInfo travelInfo) {
		try {
			// Writes title and travel_desc together and leaves every other column as stored.
			dbUtils.update(travelInfo, "title","travel_desc");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
