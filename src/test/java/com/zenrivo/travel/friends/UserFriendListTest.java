package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddFriendActivity;
import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.activitys.UserFriendListActivity;
import com.zenrivo.travel.bean.FriendInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserFriendListTest extends FriendsBase {

	static Activity open(int type, int uid) {
		return Robolectric.buildActivity(UserFriendListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserFriendListActivity.class).putExtra("type", type).putExtra("uid", uid)).setup().get();
	}

	/** D3: a user's follows (type 0) and fans (type 1), titled by the raw ids; a row opens the profile. */
	@Test
	public void followsAndFansOfAUser() throws Exception {
		int me = user("Ann"), bob = user("Bob"), cat = user("Cat");
		login(bob);
		followUser(cat);
		login(me);
		followUser(bob);
		Activity act = open(0, bob);
		View a = view(act);
		PullToRefreshListView lv = a.findViewById(R.id.lv_friends);
		assertEquals("Follows", text(a, R.id.tv_title));
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("Cat", text(row(lv, 0), R.id.friend_nickname));
		lv.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(FriendsInfoActivity.class.getName(), next(act));
		assertEquals(cat, session().friendInfo.getFriendId());
		click(a, R.id.ib_confirm);
		assertEquals(AddFriendActivity.class.getName(), next(act));

		Activity fans = open(1, bob);
		PullToRefreshListView fl = view(fans).findViewById(R.id.lv_friends);
		assertEquals("Fans", text(view(fans), R.id.tv_title));
		assertEquals(View.INVISIBLE, view(fans).findViewById(R.id.ib_confirm).getVisibility());
		waitFor(() -> rows(fl).getCount() == 1);
		assertEquals(me, ((FriendInfo) rows(fl).getItem(0)).getFriendId());
	}
}
