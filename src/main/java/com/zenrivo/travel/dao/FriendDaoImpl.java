/*
 * Stores friend rows through the inherited DbUtils handle. Rows are keyed by the pair of userId
 * and friendId. Database errors are printed and swallowed, so callers see either a default value
 * or no effect.
 */
package com.zenrivo.travel.dao;

import android.content.Context;

import com.zenrivo.travel.bean.FriendInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class FriendDaoImpl extends BaseDao implements FriendDao{

	public FriendDaoImpl(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.FriendDao#getRelation(int, int)
	 */
	@Override
	public int getRelation(int userId, int friendId) {
		// The object created here is replaced by the query result. The method returns -1 both when
		// no row matches and when the query throws.
		FriendInfo friendInfo = new FriendInfo();
		try {
			friendInfo = dbUtils.findFirst(Selector.from(FriendInfo.class).where("userId", "=", userId).and("friendId", "=", friendId));
			if(friendInfo != null){
				return friendInfo.getRelation();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.FriendDao#saveFriend(com.zenrivo.travel.bean.FriendInfo)
	 */
	@Override
	public void saveFriend(FriendInfo friendInfo) {
		try {
			// saveBindingId inserts the row and, in xUtils, writes the generated id back onto the
			// passed object.
			dbUtils.saveBindingId(friendInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.FriendDao#updateRelation(com.zenrivo.travel.bean.FriendInfo)
	 */
	@Override
	public void updateRelation(FriendInfo friendInfo) {
		try {
			// The row is found by the friendId and userId pair, not by primary key, and only the
			// relation column is written.
			dbUtils.update(friendInfo, WhereBuilder.b("friendId", "=", friendInfo.getFriendId()).and("userId", "=", friendInfo.getUserId()), "relation");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
