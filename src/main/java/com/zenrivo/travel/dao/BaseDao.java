/*
 * Every subclass constructor calls DbUtils.create for the shared "self_travel.db" database at
 * schema version 1, with transactions allowed and SQL debug logging on. Subclasses query only
 * through the protected dbUtils field.
 */
package com.zenrivo.travel.dao;

import android.content.Context;

import com.zenrivo.travel.listener.EmptyDbUpgradeListener;
import com.lidroid.xutils.DbUtils;

/**
 * DAO基类
 */
public class BaseDao {

	protected DbUtils dbUtils;
	protected Context context;

	public BaseDao(Context context) {
		this.context = context;
		// 创建ORM，由DbUpgradeListener处理版本升级
		dbUtils = DbUtils.create(this.context, "self_travel.db", 1,
				new EmptyDbUpgradeListener());
		// 开启事务
		dbUtils.configAllowTransaction(true);
		// 输出调试信息
		dbUtils.configDebug(true);
	}

}
