/*
 * Writes and bulk-clears message rows by type through the inherited DbUtils handle. Errors are
 * printed and swallowed, so a failed delete or insert leaves the caller unaware.
 */
package com.zenrivo.travel.dao;

import android.content.Context;

import com.zenrivo.travel.bean.MsgInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * MsgDao实现
 */
public class MsgDaoImpl extends BaseDao implements MsgDao {

	public MsgDaoImpl(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivo.travel.dao.MsgDao#clearFollowMsgs()
	 */
	@Override
	public void clearFollowMsgs() {
		try {
			// Removes every row whose type equals MsgInfo.TYPE_FOLLOW in one statement; other
			// message types are untouched.
			dbUtils.delete(MsgInfo.class, WhereBuilder.b("type", "=", MsgInfo.TYPE_FOLLOW));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.MsgDao#saveMsg(com.zenrivo.travel.bean.MsgInfo)
	 */
	@Override
	public void saveMsg(MsgInfo msgInfo) {
		try {
			dbUtils.saveBindingId(msgInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.MsgDao#clearInviteMsgs()
	 */
	@Override
	public void clearInviteMsgs() {
		try {
			// Same bulk delete as clearFollowMsgs, but for MsgInfo.TYPE_INVITE rows.
			dbUtils.delete(MsgInfo.class, WhereBuilder.b("type", "=", MsgInfo.TYPE_INVITE));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
