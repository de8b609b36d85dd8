package com.zenrivo.travel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.lidroid.xutils.DbUtils;
import com.zenrivo.travel.AppTestBase;
import com.zenrivo.travel.bean.MsgInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.MsgManager;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.http.FriendResponseHandler;
import com.zenrivo.travel.http.bean.up.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The reply handlers under TravelApiSender: each reply becomes the handler message the screens read. */
public class ReplyHandlersTest extends AppTestBase {
	static final String ANN = "13900000001", BOB = "13900000002";

	/** ApiCallback: login 1/arg1 then 0 storing the current user, profile 24, reset 13/arg1, logout 8 marking the stored user out, then profile 25/arg1. */
	@Test
	public void userReplies() throws Exception {
		BackendServer.addUser(ANN, "secret1", "Ann");
		// A wrong password gives what 1 with arg1 5.
		Message m = call(h -> api().login(loginRequest(ANN, "wrong12"), h));
		assertEquals(1, m.what);
		assertEquals(5, m.arg1);
		UserInfo me = login(ANN, "Ann");
		assertEquals(me.getId(), users().getCurrentUser().getId());
		assertTrue(users().getCurrentUser().getIsPsd());
		m = call(h -> api().getUser(null, h));
		assertEquals(24, m.what);
		assertEquals("Ann", ((UserInfo) m.obj).getNickname());
		// An auth key that was never issued gives what 13 with arg1 5.
		ResetPsdActionU r = new ResetPsdActionU();
		r.setUser(new ResetPsdActionUser());
		r.getUser().setAuth_key("none");
		m = call(h -> api().resetPassword(r, h));
		assertEquals(13, m.what);
		assertEquals(5, m.arg1);
		// Logout clears the session user and also the stored current user.
		assertEquals(8, call(h -> api().logout(h)).what);
		assertNull(session().userInfo);
		assertNull(users().getCurrentUser());
		assertFalse(session().isLoggedIn());
		// After logout, fetching the profile gives what 25 with arg1 2.
		m = call(h -> api().getUser(null, h));
		assertEquals(25, m.what);
		assertEquals(2, m.arg1);
	}

	/** ApiResponseCallBack: the follow and team message lists are stored as msg_info rows of type 2 and 0; MsgDaoImpl clears each type alone. */
	@Test
	public void msgRowsClearedByType() throws Exception {
		int ann = BackendServer.addUser(ANN, "secret1", "Ann");
		BackendServer.addUser(BOB, "secret1", "Bob");
		login(BOB, "Bob");
		followUser(ann);
		// Bob follows Ann, then invites her to a new trip. The trip reference is the arg2 of the
		// create reply.
		inviteToTrip(createTravel("Coast").arg2, "" + ann);
		login(ANN, "Ann");
		// The follow list is fetched before the invite list, which fixes the row order [2, 0].
		call(h -> api().getMsgFollowList(new MsgFollowListU(), h));
		call(h -> api().getMsgInviteList(new MsgInviteListU(), h));
		assertEquals("[2, 0]", msgTypes());
		MsgManager.getInstance(app).clearFollowMsgs();
		assertEquals("[0]", msgTypes());
		MsgManager.getInstance(app).clearInviteMsgs();
		assertEquals("[]", msgTypes());
	}

	/** A transport failure gives what -1 in each of the four handlers (the proxy port is closed meanwhile); a friend request without a handler passes it quietly. */
	@Test
	public void transportFailureIsMinusOne() throws Exception {
		offline(() -> {
			// With no handler, the failure only shows as a log under FriendResponseHandler's tag.
			// The test waits for it before the handled calls.
			api().getFans(new GetFansU(), null);
			waitFor(() -> !ShadowLog.getLogsForTag(FriendResponseHandler.class.getName()).isEmpty());
			assertEquals(-1, call(h -> api().login(loginRequest(ANN, "secret1"), h)).what);
			assertEquals(-1, call(h -> api().getFans(new GetFansU(), h)).what);
			assertEquals(-1, getTravel(1).what);
			assertEquals(-1, call(h -> api().getMsgFollowList(new MsgFollowListU(), h)).what);
		});
	}

	UserManager users() {
		return UserManager.getInstance(app);
	}

	/** The types of the stored msg_info rows, in order. */
	String msgTypes() throws Exception {
		List<Integer> types = new ArrayList<Integer>();
		// Opens "self_travel.db" at version 1 to read every msg_info row.
		for (MsgInfo i : DbUtils.create(app, "self_travel.db", 1, null).findAll(MsgInfo.class)) types.add(i.getType());
		return types.toString();
	}
}
