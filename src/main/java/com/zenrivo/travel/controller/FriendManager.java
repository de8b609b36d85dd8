/*
 * Thin facade over the friend DAO: each call passes straight through to a FriendDaoImpl built from
 * the context of the first getInstance call.
 */
package com.zenrivo.travel.controller;

import android.content.Context;

import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.dao.FriendDao;
import com.zenrivo.travel.dao.FriendDaoImpl;

public class FriendManager {
	private static FriendManager instance;
	private FriendDao repository;

	private FriendManager(Context context) {
		repository = new FriendDaoImpl(context);
	}

	public static FriendManager getInstance(Context context) {
		synchronized (FriendManager.class) {
			if (instance == null) {
				synchronized (UserManager.class) {
					instance = new FriendManager(context);
				}
			}
		}
		return instance;
	}

	public int getFriendRelation(int myId, int friendId) {
		return repository.getRelation(myId, friendId);
	}

	public void saveFriend(FriendInfo friend) {
		repository.saveFriend(friend);
	}

	/**
	 * Removal goes through the repository's updateRelation with the whole friend object, not
	 * through a delete by id.
	 */
	public void deleteFriend(FriendInfo friend) {
		repository.updateRelation(friend);
	}
}
