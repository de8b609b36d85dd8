/*
 * Facade over user and city storage: one lazily created instance forwards lookups of the current
 * user, lookups by id or mobile, saves, partial profile updates and the province and city tree
 * queries to UserDaoImpl. Each update method writes only its own column set.
 */
package com.zenrivo.travel.controller;

import android.content.Context;

import com.zenrivo.travel.bean.City;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.dao.UserDao;
import com.zenrivo.travel.dao.UserDaoImpl;

import java.util.List;

/**
 * 用户信息相关
 */
public class UserManager {

	private static UserManager instance;
	private UserDao userDao;

	private UserManager(Context context) {
		this.userDao = new UserDaoImpl(context);
	}

	/**
	 * The first caller's context creates the DAO; later calls get the same instance and their
	 * context is not used.
	 */
	public static UserManager getInstance(Context context) {
		synchronized (UserManager.class) {
			if (instance == null) {
				synchronized (UserManager.class) {
					instance = new UserManager(context);
				}
			}
		}
		return instance;
	}

	public UserInfo getCurrentUser() {
		return userDao.getCurrentUser();
	}

	/**
	 * 根据用户id获取用户信息
	 * 
	 * @param userId
	 * @return
	 */
	public UserInfo getUserById(int userId) {
		return userDao.getUserById(userId);
	}

	/**
	 * 根据手机号获取用户信息
	 * 
	 * @param mobile
	 * @return
	 */
	public UserInfo getUserByMobile(String mobile) {
		return userDao.getUserByMobile(mobile);
	}

	/**
	 * 保存用户
	 * 
	 * @param userInfo
	 */
	public void saveUser(UserInfo userInfo) {
		userDao.saveUser(userInfo);
	}

	public void saveCities(List<City> cities) {
		userDao.saveCities(cities);
	}

	/**
	 * Provinces are the city rows whose pid is 0, so this returns the same list as getCities(0).
	 */
	public List<City> getProvinces() {
		return userDao.getProvinces();
	}

	/**
	 * Runs the same pid query as getCitiesByParent; both return the children of the given parent
	 * id.
	 */
	public List<City> getCities(int pid) {
		return userDao.getCities(pid);
	}
	
	/**
	 * 根据父id获取城市列表
	 * 
	 * @param parentId
	 * @return
	 */
	public List<City> getCitiesByParent(int parentId) {
		return userDao.getCitiesByParent(parentId);
	}

	public void updateProfile(UserInfo userInfo) {
		userDao.updateProfile(userInfo);
	}
	
	/**
	 * @param userInfo
	 * 修改基础资料
	 */
	public void updateBasicProfile(UserInfo userInfo) {
		userDao.updateBasicProfile(userInfo);
	}

	/**
	 * Matches the row by the user's mobile rather than by id, and writes only status and type.
	 */
	public void updateStatusType(UserInfo userInfo) {
		userDao.updateStatusType(userInfo);
	}

	public void updateSafety(UserInfo userInfo) {
		userDao.updateSafety(userInfo);
	}

	public void updatePsd(UserInfo userInfo) {
		userDao.updatePsd(userInfo);
	}
}
