/*
 * Handles database version changes by doing nothing, so existing tables are left exactly as they
 * are.
 */
package com.zenrivo.travel.listener;

import com.lidroid.xutils.DbUtils;

public class EmptyDbUpgradeListener implements DbUtils.DbUpgradeListener {

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		
	}

}
