/*
 * Reads and writes user rows and the province and city table through the inherited DbUtils handle.
 * Users are matched by primary key, by mobile, or by a fixed status and type pair for the
 * logged-in user. The update methods differ in which columns they write and in whether the row is
 * found by id or by mobile. Each database error is printed and swallowed, so reads return null and
 * writes silently do nothing on failure.
 */
package com.zenrivo.travel.dao;

import android.content.Context;

import com.zenrivo.travel.bean.City;
import com.zenrivo.travel.bean.UserInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * UserDao实现
 */
public class UserDaoImpl extends BaseDao implements UserDao {

	public UserDaoImpl(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#getCurrentUser()
	 */
	@Override
	public UserInfo getCurrentUser() {
		UserInfo userInfo = null;
		try {
			// The current user is the first row with status 2 and type 0. If several rows match,
			// only one is returned, and null means none matches or the query failed.
			userInfo = dbUtils.findFirst(Selector.from(UserInfo.class)
					.where("status", "=", 2).and("type", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#getUserById(int)
	 */
	@Override
	public UserInfo getUserById(int userId) {
		UserInfo userInfo = null;
		try {
			// Looks up by primary key; a missing id yields null.
			userInfo = dbUtils.findById(UserInfo.class, userId);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#getUserByMobile(java.lang.String)
	 */
	@Override
	public UserInfo getUserByMobile(String mobile) {
		UserInfo userInfo = null;
		try {
			// Returns one row for the mobile even if several share it, or null.
			userInfo = dbUtils.findFirst(Selector.from(UserInfo.class).where(
					"mobile", "=", mobile));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.zenrivo.travel.dao.UserDao#saveUser(com.zenrivo.travel.bean.UserInfo
	 * )
	 */
	@Override
	public void saveUser(UserInfo userInfo) {
		try {
			dbUtils.saveBindingId(userInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#saveCities(java.util.List)
	 */
	@Override
	public void saveCities(List<City> cities) {
		try {
			// Inserts all cities and binds each generated id back onto its object.
			dbUtils.saveBindingIdAll(cities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#getProvinces()
	 */
	@Override
	public List<City> getProvinces() {
		List<City> cities = null;
		try {
			// Rows with pid 0 are treated as top level. getCities and getCitiesByParent run the
			// same pid query for any parent id.
			cities = dbUtils.findAll(Selector.from(City.class).where("pid", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cities;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#getCities(int)
	 */
	@Override
	public List<City> getCities(int parentId) {
		List<City> cities = null;
		try {
			cities = dbUtils.findAll(Selector.from(City.class).where("pid", "=", parentId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cities;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#updateProfile(com.zenrivo.travel.bean.UserInfo)
	 */
	@Override
	public void updateProfile(UserInfo userInfo) {
		try {
			// Matched by the object's id, this writes the profile and counter columns listed here.
			// Columns not listed, such as mobile, is_psd and safe, keep their stored values.
			dbUtils.update(userInfo, "avator", "nickname", "signature", "city", "province",
					"gender", "status", "type", "followCount", "fanCount",
					"tripCount", "meters", "msgFollowCount", "msgInviteCount");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#getCitiesByParent(int)
	 */
	@Override
	public List<City> getCitiesByParent(int parentId) {
		List<City> cities = null;
		try {
			cities = dbUtils.findAll(Selector.from(City.class).where("pid", "=", parentId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cities;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#updateBasicProfile(com.zenrivo.travel.bean.UserInfo)
	 */
	@Override
	public void updateBasicProfile(UserInfo userInfo) {
		try {
			// Writes only the six basic profile columns, leaving status, type and the counters
			// alone.
			dbUtils.update(userInfo, "avator", "nickname","signature", "city", "province","gender");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#updateStatusType(com.zenrivo.travel.bean.UserInfo)
	 */
	@Override
	public void updateStatusType(UserInfo userInfo) { 
		try {
			// The WHERE clause matches on mobile, so every row with this mobile gets the object's
			// status and type, and the object needs no id.
			dbUtils.update(userInfo, WhereBuilder.b().expr("mobile", "=",userInfo.getMobile()),"status", "type");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#updateSafety(com.zenrivo.travel.bean.UserInfo)
	 */
	@Override
	public void updateSafety(UserInfo userInfo) { 
		try {
			// Also matches on mobile, and writes status and type together with the is_psd and safe
			// columns.
			dbUtils.update(userInfo, WhereBuilder.b().expr("mobile", "=",userInfo.getMobile()),"status", "type","is_psd", "safe");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.travel.dao.UserDao#updatePsd(com.zenrivo.travel.bean.UserInfo)
	 */
	@Override
	public void updatePsd(UserInfo userInfo) {
		try {
			// Matched by the object's id, this writes only is_psd.
			dbUtils.update(userInfo, "is_psd");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
