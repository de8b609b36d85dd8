/*
 * Checks the database access objects against the app's SQLite database one rule at a time, writing
 * rows through each dao and reading them back. The user tests show that each partial update writes
 * a different set of columns, and that the choice of current user follows the stored status and
 * type. The trip and point tests check that updates touch only their own columns, that the latest
 * point is chosen by createTime and not by insert order, and that addPoint takes its trip id from
 * the session. The static builders fill only the fields the assertions read, and travel always
 * uses id 1.
 */
package com.zenrivo.travel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.model.LatLng;
import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelPointInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.dao.FriendDaoImpl;
import com.zenrivo.travel.dao.ImgCacheDaoImpl;
import com.zenrivo.travel.dao.TravelDaoImpl;
import com.zenrivo.travel.dao.TravelPointDaoImpl;
import com.zenrivo.travel.dao.UserDaoImpl;

import org.junit.Test;

/** The daos' rules on the app's SQLite database. */
public class DaoRulesTest extends AppTestBase {
	/** The current user is the status-2 type-0 row; the profile updates write their own columns; the safety update matches by mobile, the password flag by id. */
	@Test
	public void userDaoRules() {
		UserDaoImpl dao = new UserDaoImpl(app);
		// User 2 has status 0 and type 1 and user 1 has status 2 and type 0, so user 1 is the
		// current user.
		dao.saveUser(user(2, "13900000002", 0, 1));
		UserInfo me = user(1, "13900000001", 2, 0);
		dao.saveUser(me);
		assertEquals(1, dao.getCurrentUser().getId());
		assertEquals(2, dao.getUserByMobile("13900000002").getId());
		assertNull(dao.getUserById(3));

		me.setNickname("Ann");
		me.setStatus(0);
		me.setFanCount(5);
		// updateBasicProfile writes the nickname but leaves status 2 and fan count 0 as stored.
		dao.updateBasicProfile(me);
		assertEquals("Ann", dao.getUserById(1).getNickname());
		assertEquals(2, dao.getUserById(1).getStatus());
		assertEquals(0, dao.getUserById(1).getFanCount());
		// updateProfile writes status 0 and fan count 5.
		dao.updateProfile(me);
		assertEquals(0, dao.getUserById(1).getStatus());
		assertEquals(5, dao.getUserById(1).getFanCount());

		// Id 7 matches no row, but the mobile matches user 2, so updateSafety writes row 2.
		UserInfo byMobile = user(7, "13900000002", 2, 0);
		byMobile.setIsPsd(true);
		byMobile.setSafe(1);
		dao.updateSafety(byMobile);
		assertTrue(dao.getUserById(2).getIsPsd());
		assertEquals(1, dao.getUserById(2).getSafe());
		// Row 1's status is 0 after updateProfile, and row 2 now holds status 2 and type 0 from
		// byMobile, so row 2 is the current user.
		assertEquals(2, dao.getCurrentUser().getId());
		me.setIsPsd(true);
		// updatePsd matches by id, so row 1 gets the flag.
		dao.updatePsd(me);
		assertTrue(dao.getUserById(1).getIsPsd());
	}

	/** Each trip update writes only its columns; delete takes the row. Points: per trip, the latest by createTime, deleted per trip; addPoint ties a point to the session's current trip. */
	@Test
	public void travelAndPointDaoRules() {
		TravelDaoImpl dao = new TravelDaoImpl(app);
		// travel() always sets id 1, so t below updates this same "Coast" row.
		dao.saveTravel(travel("Coast", "a.jpg", 0));
		TravelInfo t = travel("Hills", "b.jpg", 2);
		t.setMeters(500);
		// Only the status changes; the title stays "Coast".
		dao.updateStatus(t);
		assertEquals(2, dao.getTravel(1).getStatus());
		assertEquals("Coast", dao.getTravel(1).getTitle());
		dao.updateCover(t);
		assertEquals("b.jpg", dao.getTravel(1).getCover());
		// updateCover writes the cover but not the 500 meters.
		assertEquals(0, dao.getTravel(1).getMeters());
		dao.updateTitleDesc(t);
		assertEquals("Hills", dao.getTravel(1).getTitle());
		// updateTravel writes the meters that the partial updates skipped.
		dao.updateTravel(t);
		assertEquals(500, dao.getTravel(1).getMeters());
		dao.deleteTravel(1);
		assertNull(dao.getTravel(1));

		TravelPointDaoImpl points = new TravelPointDaoImpl(app);
		// Points are saved out of time order, so the latest is the one at time 5000 (30.3), not
		// the last one saved at 4000.
		points.savePoint(point(1, 3000, 30.1));
		points.savePoint(point(1, 5000, 30.3));
		points.savePoint(point(1, 4000, 30.2));
		points.savePoint(point(2, 9000, 31.0));
		assertEquals(3, points.getPoints(1).size());
		assertEquals(30.3, points.getLatestPoint(1).getLatitude(), 0);
		// A trip with no points gives null.
		assertNull(points.getLatestPoint(3));
		// Deleting trip 1's points leaves trip 2's point in place.
		points.deletePoints(1);
		assertTrue(points.getPoints(1).isEmpty());
		assertEquals(1, points.getPoints(2).size());

		session().userInfo = new UserInfo();
		session().userInfo.setCurTravel(travel("Now", null, 1));
		session().userInfo.getCurTravel().setId(7);
		// No trip id is passed here, so the point is stored under the session trip's id 7.
		trips().addPoint(new LatLng(32.5, 120.5), 1);
		assertEquals(32.5, points.getLatestPoint(7).getLatitude(), 0);
	}

	/** A missing friend row reads -1; the relation update touches only the (user, friend) row. Image caches: delete matches the id. */
	@Test
	public void friendAndImgCacheDaoRules() {
		FriendDaoImpl friends = new FriendDaoImpl(app);
		// With no row for the pair, the relation reads -1.
		assertEquals(-1, friends.getRelation(1, 2));
		friends.saveFriend(friend(1, 2, 2));
		friends.saveFriend(friend(3, 2, 1));
		// Only the (1, 2) row changes to 3, while (3, 2) keeps 1.
		friends.updateRelation(friend(1, 2, 3));
		assertEquals(3, friends.getRelation(1, 2));
		assertEquals(1, friends.getRelation(3, 2));

		ImgCacheDaoImpl caches = new ImgCacheDaoImpl(app);
		caches.saveImgCache(img("a", 5));
		caches.saveImgCache(img("b", 5));
		// Delete matches on the id "a", whatever the info id is.
		caches.deleteImgCache(img("a", 0));
		assertEquals(1, caches.findAll().size());
		assertEquals("b", caches.findAll().get(0).getId());
	}

	static UserInfo user(int id, String mobile, int status, int type) {
		UserInfo u = new UserInfo();
		u.setId(id);
		u.setMobile(mobile);
		u.setStatus(status);
		u.setType(type);
		return u;
	}

	static TravelInfo travel(String title, String cover, int status) {
		TravelInfo t = new TravelInfo();
		t.setId(1);
		t.setTitle(title);
		t.setCover(cover);
		t.setStatus(status);
		return t;
	}

	static TravelPointInfo point(int tid, long time, double latitude) {
		TravelPointInfo p = new TravelPointInfo();
		p.setTid(tid);
		p.setCreateTime(time);
		p.setLatitude(latitude);
		return p;
	}

	static FriendInfo friend(int userId, int friendId, int relation) {
		FriendInfo f = new FriendInfo();
		f.setUserId(userId);
		f.setFriendId(friendId);
		f.setRelation(relation);
		return f;
	}

	static ImgCacheInfo img(String id, int infoId) {
		ImgCacheInfo i = new ImgCacheInfo();
		i.setId(id);
		i.setInfoId(infoId);
		return i;
	}
}
