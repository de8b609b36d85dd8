package com.zenrivo.travel.dao;

import com.zenrivo.travel.bean.City;
import com.zenrivo.travel.bean.UserInfo;

import java.util.List;

/**
 * UserDao接口
 */
public interface UserDao {

	/**
	 * 获取当前已登录用户
	 * 
	 * @return
	 */
	UserInfo getCurrentUser();

	/**
	 * 根据id获取用户信息
	 * 
	 * @param userId
	 * @return
	 */
	UserInfo getUserById(int userId);

	/**
	 * 根据手机号获取用户信息
	 * 
	 * @param mobile
	 * @return
	 */
	UserInfo getUserByMobile(String mobile);

	/**
	 * 保存用户信息
	 * 
	 * @param userInfo
	 */
	void saveUser(UserInfo userInfo);

	/**
	 * Saves the whole list in one call.
	 */
	void saveCities(List<City> cities);

	/**
	 * Top-level entries: rows whose pid is 0.
	 */
	List<City> getProvinces();

	/**
	 * 根据省份id获城市列表
	 * 
	 * @param parentId
	 * @return
	 */
	List<City> getCities(int parentId);

	/**
	 * Writes the profile and counter columns, including status and type.
	 */
	void updateProfile(UserInfo userInfo);

	/**
	 * 根据父id获取城市列表
	 * 
	 * @param parentId
	 * @return
	 */
	List<City> getCitiesByParent(int parentId);

	/**
	 * 修改用户基本资料
	 * 
	 * @param userInfo
	 */
	void updateBasicProfile(UserInfo userInfo);

	/**
	 * Matches the row by mobile rather than id.
	 */
	void updateStatusType(UserInfo userInfo);

	/**
	 * Also matched by mobile; covers status, type, is_psd and safe.
	 */
	void updateSafety(UserInfo userInfo);

	/**
	 * Writes only is_psd.
	 */
	void updatePsd(UserInfo userInfo);
}
