package com.zenrivo.travel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.lidroid.xutils.DbUtils;
import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.MsgInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.FriendManager;
import com.zenrivo.travel.controller.MsgManager;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.http.bean.down.MsgFollowListData;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.http.bean.up.*;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The reply handlers under TravelApiSender: each reply becomes the handler message the screens read. */
public class ReplyHandlersTest extends AppTestBase {
	static final String ANN = "13900000001", BOB = "13900000002";

	/** ApiCallback: login 1/arg1 then 0 storing the current user, profile 24, cities 94 saved in the background, reset 13/arg1, logout 8 marking the stored user out, then profile 25/arg1. */
	@Test
	public void userReplies() throws Exception {
		BackendServer.addUser(ANN, "secret1", "Ann");
		Message m = call(h -> api().login(loginRequest(ANN, "wrong12"), h));
		assertEquals(1, m.what);
		assertEquals(5, m.arg1);
		UserInfo me = login(ANN, "Ann");
		assertEquals(me.getId(), users().getCurrentUser().getId());
		assertTrue(users().getCurrentUser().getIsPsd());
		m = call(h -> api().getUser(null, h));
		assertEquals(24, m.what);
		assertEquals("Ann", ((UserInfo) m.obj).getNickname());
		assertEquals(94, call(h -> api().requestCity(null, h)).what);
		waitFor(() -> users().getProvinces().size() == 5);
		assertEquals(3, users().getCitiesByParent(440000).size());
		ResetPsdActionU r = new ResetPsdActionU();
		r.setUser(new ResetPsdActionUser());
		r.getUser().setAuth_key("none");
		m = call(h -> api().resetPassword(r, h));
		assertEquals(13, m.what);
		assertEquals(5, m.arg1);
		assertEquals(8, call(h -> api().requestAppConfig(h)).what);
		assertNull(session().userInfo);
		assertNull(users().getCurrentUser());
		assertFalse(session().isLoggedIn());
		m = call(h -> api().getUser(null, h));
		assertEquals(25, m.what);
		assertEquals(2, m.arg1);
	}

	/** FriendResponseHandler: fans 20 and follows 22 store the users and friend rows (a changed relation updates the row), search 40; follow 36/37, unfollow 39, remove 44/45. */
	@Test
	@SuppressWarnings("unchecked")
	public void friendReplies() throws Exception {
		int ann = BackendServer.addUser(ANN, "secret1", "Ann"), bob = BackendServer.addUser(BOB, "secret1", "Bob");
		login(BOB, "Bob");
		assertEquals(36, followUser(ann).what);
		assertEquals(37, followUser(99).what);
		login(ANN, "Ann");
		GetFansU f = new GetFansU();
		f.setUid(ann);
		Message m = call(h -> api().getFans(f, h));
		assertEquals(20, m.what);
		assertEquals(1, m.arg1);
		assertEquals(2, friends().getFriendRelation(ann, bob));
		assertEquals("Bob", users().getUserById(bob).getNickname());
		followUser(bob);
		GetFollowU g = new GetFollowU();
		g.setUid(ann);
		assertEquals(22, call(h -> api().getFollows(g, h)).what);
		assertEquals(3, friends().getFriendRelation(ann, bob));
		SearchUserActionU s = new SearchUserActionU();
		s.setKw("Bo");
		s.setType("fans");
		m = call(h -> api().searchUserByCode(s, h));
		assertEquals(40, m.what);
		assertEquals(bob, ((List<FriendInfo>) m.obj).get(0).getFriendId());
		CancelFollowActionU c = new CancelFollowActionU();
		c.setUid(99);
		assertEquals(39, call(h -> api().cancelFollow(c, h)).what);
		RemoveFansActionU r = new RemoveFansActionU();
		r.setUid(99);
		assertEquals(45, call(h -> api().removeFan(r, h)).what);
		r.setUid(bob);
		assertEquals(44, call(h -> api().removeFan(r, h)).what);
	}

	/** TravelResponseCallback: create 52 (mid, tid) / 53 with the code; info 80 stores the own trip, 81 with the code; start 54/55; the list 82 updates the stored trip. */
	@Test
	public void tripReplies() throws Exception {
		BackendServer.addUser(ANN, "secret1", "Ann");
		login(ANN, "Ann");
		Message m = createTravel("Coast");
		assertEquals(52, m.what);
		int mid = m.arg1;
		assertEquals(mid, m.arg2);
		m = createTravel("Hills");
		assertEquals(53, m.what);
		assertEquals(3, m.arg1);
		assertEquals(80, getTravel(mid).what);
		assertEquals("Coast", trips().getTravel(mid).getTitle());
		m = getTravel(99);
		assertEquals(81, m.what);
		assertEquals(3, m.arg1);
		StartTravelU s = new StartTravelU();
		s.setTrip(new StartTravelUTrip());
		s.getTrip().setMid(99);
		assertEquals(55, call(h -> api().startTravel(s, h)).what);
		s.getTrip().setMid(mid);
		assertEquals(54, call(h -> api().startTravel(s, h)).what);
		GetTravelListU l = new GetTravelListU();
		l.setTrip(new GetTravelListUTrip());
		assertEquals(82, call(h -> api().getTravelList(l, h)).what);
		assertEquals(1, trips().getTravel(mid).getStatus());
	}

	/** ApiResponseCallBack: follow 74 and team 66 lists stored as msg_info rows of type 2 and 0 (MsgDaoImpl clears each type alone); agree 71/arg1 and 70, ignore 73, delete 113/112, read 102. */
	@Test
	@SuppressWarnings("unchecked")
	public void msgReplies() throws Exception {
		int ann = BackendServer.addUser(ANN, "secret1", "Ann");
		BackendServer.addUser(BOB, "secret1", "Bob");
		login(BOB, "Bob");
		followUser(ann);
		int mid = createTravel("Coast").arg1;
		inviteToTrip(mid, "" + ann);
		login(ANN, "Ann");
		Message m = call(h -> api().getMsgFollowList(new MsgFollowListU(), h));
		assertEquals(74, m.what);
		int followId = ((List<MsgFollowListData>) m.obj).get(0).getId();
		m = call(h -> api().getMsgInviteList(new MsgInviteListU(), h));
		assertEquals(66, m.what);
		int inviteId = ((List<MsgInviteListData>) m.obj).get(0).getId();
		assertEquals("[2, 0]", msgTypes());
		MsgManager.getInstance(app).clearType2Msgs();
		assertEquals("[0]", msgTypes());
		MsgManager.getInstance(app).clearType0Msgs();
		assertEquals("[]", msgTypes());
		MsgInviteAgreeU a = new MsgInviteAgreeU();
		a.setId(999);
		a.setTid(mid);
		m = call(h -> api().agreeMsgInvite(a, h));
		assertEquals(71, m.what);
		assertEquals(5, m.arg1);
		a.setId(inviteId);
		assertEquals(70, call(h -> api().agreeMsgInvite(a, h)).what);
		MsgInviteIgnoreU ig = new MsgInviteIgnoreU();
		ig.setId(inviteId);
		ig.setTid(mid);
		assertEquals(73, call(h -> api().ignoreMsgInvite(ig, h)).what);
		MsgDelU d = new MsgDelU();
		d.setId(999);
		d.setType("follow");
		assertEquals(113, call(h -> api().deleteMessage(d, h)).what);
		d.setId(followId);
		assertEquals(112, call(h -> api().deleteMessage(d, h)).what);
		MsgCallbackU cb = new MsgCallbackU();
		cb.setId("" + inviteId);
		cb.setType("team");
		assertEquals(102, call(h -> api().sendMsgCallback(cb, h)).what);
	}

	/** A transport failure gives what -1 in each of the four handlers (the proxy port is closed meanwhile). */
	@Test
	public void transportFailureIsMinusOne() throws Exception {
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		try {
			assertEquals(-1, call(h -> api().login(loginRequest(ANN, "secret1"), h)).what);
			assertEquals(-1, call(h -> api().getFans(new GetFansU(), h)).what);
			assertEquals(-1, getTravel(1).what);
			assertEquals(-1, call(h -> api().getMsgFollowList(new MsgFollowListU(), h)).what);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	UserManager users() {
		return UserManager.getInstance(app);
	}

	FriendManager friends() {
		return FriendManager.getInstance(app);
	}

	/** The types of the stored msg_info rows, in order. */
	String msgTypes() throws Exception {
		List<Integer> types = new ArrayList<Integer>();
		for (MsgInfo i : DbUtils.create(app, "self_travel.db", 1, null).findAll(MsgInfo.class)) types.add(i.getType());
		return types.toString();
	}
}
