/*
 * Empty DAO that only sets up the shared database handle through BaseDao.
 */
package com.zenrivo.travel.dao;

import android.content.Context;

/**
 * TravelExtraDao实现
 */
public class TravelExtraDaoImpl extends BaseDao implements TravelExtraDao {

	public TravelExtraDaoImpl(Context context) {
		super(context);
	}

}
