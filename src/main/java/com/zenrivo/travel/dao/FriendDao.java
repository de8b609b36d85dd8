/*
 * Contract for friend rows: read the relation between two user ids, insert a friend row, and
 * rewrite a row's relation.
 */
package com.zenrivo.travel.dao;

import com.zenrivo.travel.bean.FriendInfo;

public interface FriendDao {

	int getRelation(int userId, int friendId);
	
	void saveFriend(FriendInfo friendInfo);
	
	void updateRelation(FriendInfo friendInfo);
}
