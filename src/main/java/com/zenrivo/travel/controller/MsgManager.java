/*
 * Facade over the message table: one lazily created instance forwards message inserts and
 * type-based bulk deletes to MsgDaoImpl, which runs them through the xUtils DbUtils database.
 */
package com.zenrivo.travel.controller;

import android.content.Context;

import com.zenrivo.travel.bean.MsgInfo;
import com.zenrivo.travel.dao.MsgDao;
import com.zenrivo.travel.dao.MsgDaoImpl;

/**
 * 消息相关
 */
public class MsgManager {

	private static MsgManager instance;
	private MsgDao msgDao;
	
	private MsgManager(Context context){
		this.msgDao = new MsgDaoImpl(context);
	}
	
	/**
	 * The instance is built under the class lock, so only the first caller's context creates the
	 * DAO; every later call returns that instance and ignores its argument.
	 */
	public static MsgManager getInstance(Context context){
		synchronized (MsgManager.class){
			if(instance == null){
				synchronized (MsgManager.class){
					instance = new MsgManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 删除所有类型为2的消息
	 */
	public void clearFollowMsgs(){
		msgDao.clearFollowMsgs();
	}
	
	/**
	 * 新增消息
	 * @param msgInfo
	 */
	public void saveMsg(MsgInfo msgInfo){
		msgDao.saveMsg(msgInfo);
	}
	
	/**
	 * 删除所有类型为0的消息
	 */
	public void clearInviteMsgs(){
		msgDao.clearInviteMsgs();
	}
}
