package com.zenrivo.travel.dao;

import com.zenrivo.travel.bean.MsgInfo;

/**
 * MsgDao接口
 */
public interface MsgDao {

	/**
	 * 删除所有类型为2的消息
	 */
	void clearFollowMsgs();
	
	/**
	 * 新增消息
	 * @param msgInfo
	 */
	void saveMsg(MsgInfo msgInfo);
	
	
	/**
	 * 删除所有类型为0的消息
	 */
	void clearInviteMsgs();
}
