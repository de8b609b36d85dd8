/*
 * Drives the trip screens under Robolectric against BackendServer. Each test logs in with loginAs,
 * builds trips or diary entries on the server, starts an activity, clicks its views, and then
 * checks toasts, the next started intent, the session and what the server now holds. Server
 * answers arrive later, so each result is awaited with waitFor before it is asserted. The screens
 * read shared session() state, such as travelInfo, friends and userInfo, so the tests set those
 * values before building an activity.
 */
package com.zenrivo.travel.trips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.zenrivo.photo.ImgFileListActivity;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.*;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.http.bean.up.GetTravelListU;
import com.zenrivo.travel.http.bean.up.GetTravelListUTrip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

/** Create, detail, edit, members and settings of a trip. */
public class TripScreensTest extends TripsTestBase {

	@Test
	public void createSavesTheTripInvitesTheFriendsAndOpensTheTripTab() throws Exception {
		loginAs("13800000001", "Ann");
		int bob = BackendServer.addUser("13800000002", "secret1", "Bob");
		CreateTravelActivity a = Robolectric.buildActivity(CreateTravelActivity.class).setup().get();
		EditText title = a.findViewById(R.id.et_travel_title);
		// Confirming with no title must be refused with a toast. The next check uses a title past
		// the length limit.
		a.findViewById(R.id.message_confirm_btn).performClick();
		assertEquals("请输入标题", toast());
		title.setText("A title that is far too long");
		a.findViewById(R.id.message_confirm_btn).performClick();
		assertEquals(a.getString(R.string.create_travel_title_out_of_length), toast());

		// The picker's answer is faked: the friend goes into session().friends, which the invite
		// screen fills with its choices, and RESULT_OK is then delivered for the same intent.
		a.findViewById(R.id.member_add).performClick();
		Intent invite = nextIntent(a);
		assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
		FriendInfo friend = new FriendInfo();
		friend.setFriendId(bob);
		friend.setUserInfo(new UserInfo());
		session().friends.add(friend);
		shadowOf(a).receiveResult(invite, Activity.RESULT_OK, null);
		title.setText("Coast road");
		a.findViewById(R.id.message_confirm_btn).performClick();
		// The screen finishes only after the server answers, so the test waits for isFinishing
		// before reading the HomeActivity intent it started.
		waitFor(a::isFinishing);
		Intent home = nextIntent(a);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Page 1 is the trip tab, the same index openTripTab uses for TravelFragment.
		assertEquals(1, home.getIntExtra("page", 0));
		TravelInfo trip = session().userInfo.getCurTravel();
		assertEquals("Coast road", trip.getTitle());
		// The invite carries Bob's uid as a string, and the chosen friends are cleared afterwards.
		assertEquals(String.valueOf(bob), sent("trip/invite").getString("uid"));
		assertTrue(session().friends.isEmpty());
	}

	@Test
	public void aTripListAnsweredAfterLogoutIsStillDelivered() throws Exception {
		UserInfo ann = loginAs("13800000001", "Ann");
		createTrip("Coast road");
		GetTravelListU u = new GetTravelListU();
		u.setTrip(new GetTravelListUTrip());
		u.getTrip().setUid(ann.getId());
		u.getTrip().setLimit(20);
		// The session user is cleared right after the request is sent, before the answer comes.
		// The handler must still get the list holding the one trip created above.
		Message m = call(h -> { api().getTravelList(u, h); session().userInfo = null; });
		assertEquals(82, m.what);
		assertEquals(1, ((List<?>) m.obj).size());
	}

	/**
	 * Puts a TravelInfo that holds only the trip's id into session().travelInfo, then opens the
	 * detail screen as seen by uid. The screen fills that object from the server, so the title
	 * turning "Coast road" is how the helper knows loading is done. It therefore only suits trips
	 * with that title.
	 */
	private TravelDetailActivity detail(TravelInfo trip, int uid) throws Exception {
		TravelInfo shown = new TravelInfo();
		shown.setId(trip.getId());
		session().travelInfo = shown;
		TravelDetailActivity a = Robolectric.buildActivity(TravelDetailActivity.class,
				new Intent().putExtra("uid", uid).putExtra("nickname", "Ann")).setup().get();
		waitFor(() -> "Coast road".equals(shown.getTitle()));
		return a;
	}

	@Test
	public void detailShowsRouteDiaryAndLinks() throws Exception {
		UserInfo ann = loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		// One public entry with coordinates and one private entry (show 0) with an empty location.
		// The owner sees both, and another user sees only the first.
		addEntry(trip, "Harbour lunch", "Harbour", "30.5,120.25", 1);
		addEntry(trip, "Private note", "Pier", "", 0);
		endTravel(trip.getId(), 0, "30.0,120.0;30.0005,120.0005;30.001,120.001");
		TravelDetailActivity a = detail(trip, ann.getId());

		assertEquals(2, ((AMap) field(a, "aMap")).getMapScreenMarkers().size());
		ViewGroup diary = a.findViewById(R.id.llTextImg);
		assertEquals(2, diary.getChildCount());
		diary.getChildAt(0).findViewById(R.id.TV_position).performClick();
		Intent pos = nextIntent(a);
		assertEquals(LocationMapActivity.class.getName(), pos.getComponent().getClassName());
		// The longitude 120.25 is the second part of "30.5,120.25", so the location string is
		// latitude first.
		assertEquals(120.25, pos.getDoubleExtra("longitude", 0), 1e-9);
		// a place without coordinates opens no map
		diary.getChildAt(1).findViewById(R.id.TV_position).performClick();
		assertNull(shadowOf(a).peekNextStartedActivity());
		// The map click is called directly with a null point and must still open
		// EndTravelMapActivity.
		a.onMapClick(null);
		assertEquals(EndTravelMapActivity.class.getName(), next(a));
		a.findViewById(R.id.ivUserAvator).performClick();
		// The owner's own avatar gives type 1, and the visitor's view further down expects 2.
		assertEquals(1, nextIntent(a).getIntExtra("type", 0));
		a.findViewById(R.id.tvMembers).performClick();
		assertEquals(TravelMemberActivity.class.getName(), next(a));
		a.findViewById(R.id.ibSetting).performClick();
		assertEquals(TravelDetailEditActivity.class.getName(), next(a));

		// another user: no members, no settings, the private entry left out, a friend's profile
		loginAs("13800000002", "Bob");
		// Bob opens the trip with Ann's uid still passed, so the screen treats him as a visitor.
		a = detail(trip, ann.getId());
		assertEquals(View.GONE, a.findViewById(R.id.tvMembers).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ibSetting).getVisibility());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.llTextImg)).getChildCount());
		a.findViewById(R.id.ivUserAvator).performClick();
		assertEquals(2, nextIntent(a).getIntExtra("type", 0));
	}

	@Test
	public void editTitleCoverEntriesMembersThenDelete() throws Exception {
		UserInfo ann = loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		// no trip in the session: adding text asks for a trip first
		TravelDetailEditActivity none = Robolectric.buildActivity(TravelDetailEditActivity.class,
				new Intent().putExtra("uid", ann.getId())).setup().get();
		none.findViewById(R.id.tv_add_text).performClick();
		assertNull(shadowOf(none).peekNextStartedActivity());
		// After the trip is ended, the server's copy becomes the session trip and is added to the
		// user's trip list, which the delete step later expects to be empty.
		endTravel(trip.getId(), 0, "30.0,120.0;30.2,120.1");
		TravelInfo shown = serverTrip(trip.getId());
		session().travelInfo = shown;
		session().userInfo.getAllTravels().add(shown);
		TravelDetailEditActivity a = Robolectric.buildActivity(TravelDetailEditActivity.class,
				new Intent().putExtra("uid", ann.getId())).setup().get();

		EditText title = a.findViewById(R.id.et_travel_title);
		title.setText("A title that is far too long");
		// The title is only submitted on the DONE editor action, and a title over the limit is
		// refused with a toast.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(a.getString(R.string.notice_title_length), toast());
		title.setText("Hill road");
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The screen updates the session TravelInfo in place, so waiting on shown's title confirms
		// the save. The server copy is then checked as well.
		waitFor(() -> "Hill road".equals(shown.getTitle()));
		assertEquals("Hill road", serverTrip(trip.getId()).getTitle());

		a.findViewById(R.id.iv_travel_cover).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_photo).performClick();
		// the camera closed without a photo: nothing is uploaded
		shadowOf(a).receiveResult(nextIntent(a), Activity.RESULT_CANCELED, null);
		// After the cancelled camera result, carDlg must be hidden. The album button is then
		// clicked on the latest dialog.
		assertFalse(((Dialog) field(a, "carDlg")).isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_from_album).performClick();
		// album() answers with a content Uri whose cursor returns the JPEG file's path, so that
		// file is uploaded. The wait ends once shown has a cover, which must match the server's.
		shadowOf(a).receiveResult(nextIntent(a), Activity.RESULT_OK, album(a, image("cover.jpg").getPath()));
		waitFor(() -> shown.getCover() != null);
		assertEquals(shown.getCover(), serverTrip(trip.getId()).getCover());

		a.findViewById(R.id.tv_add_text).performClick();
		assertEquals(AddTextImgActivity.class.getName(), next(a));
		a.findViewById(R.id.tv_add_img).performClick();
		assertEquals(ImgFileListActivity.class.getName(), next(a));
		a.findViewById(R.id.imgbtn_add_people).performClick();
		assertEquals(TravelMemberActivity.class.getName(), next(a));

		// Deleting passes through two dialogs, the settings menu and then the confirmation.
		// HomeActivity page 2 follows, and the trip must be gone from the session list, from
		// trips() and from the server.
		a.findViewById(R.id.imgbtn_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_travel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(2, nextIntent(a).getIntExtra("page", 0));
		assertTrue(session().userInfo.getAllTravels().isEmpty());
		assertNull(trips().getTravel(trip.getId()));
		assertNull(serverTrip(trip.getId()));
	}

	/** Opens the member screen and waits for the list (children = icons and add button). */
	private TravelMemberActivity members(int children) throws Exception {
		TravelMemberActivity a = Robolectric.buildActivity(TravelMemberActivity.class).setup().get();
		// The count includes the add button: a live trip with two members gives 3 children, and an
		// ended trip with one member gives 1.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.ll)).getChildCount() == children);
		return a;
	}

	@Test
	public void membersListInviteAndRemove() throws Exception {
		loginAs("13800000001", "Ann");
		// A five-character nickname, so the chip's name must be cut to four characters followed by
		// "...".
		int bob = BackendServer.addUser("13800000002", "secret1", "张小明同学");
		TravelInfo trip = createTrip("Coast road");
		inviteToTrip(trip.getTid(), String.valueOf(bob));

		TravelMemberActivity a = members(3);
		// The title counts the members, Ann and Bob, and leaves the add button out.
		assertEquals("2 people", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		ViewGroup group = a.findViewById(R.id.ll);
		View first = group.getChildAt(0), last = group.getChildAt(2);
		// Checks the first chip's top-left and the last chip's bottom-right, so every chip in
		// between must also fall within the padding.
		assertTrue("chips inside the padding", first.getLeft() >= group.getPaddingLeft() && first.getTop() >= group.getPaddingTop()
				&& last.getRight() <= group.getWidth() - group.getPaddingRight() && last.getBottom() <= group.getHeight() - group.getPaddingBottom());
		// names over 4 units are cut to 4 (a Chinese character is one unit)
		assertEquals("张小明同...", ((TextView) group.getChildAt(1).findViewById(R.id.icon_name)).getText().toString());
		// The last child is the add button, and it opens the invite screen.
		group.getChildAt(2).findViewById(R.id.member_add).performClick();
		assertEquals(InviteFriendActivity.class.getName(), next(a));
		// A long press shows the delete mark. Clicking it removes the chip at once, and the server
		// request is awaited separately.
		group.getChildAt(1).performLongClick();
		View del = group.getChildAt(1).findViewById(R.id.icon_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertEquals(2, group.getChildCount());
		waitFor(() -> BackendServer.lastJson("trip/delete") != null);
		assertEquals(bob, sent("trip/delete").getIntValue("uid"));

		// an ended trip: no add button, and a long press offers no delete
		trip.setStatus(2);
		// The session's current trip is this same object, so setting its status changes what the
		// rebuilt member screen reads.
		group = members(1).findViewById(R.id.ll);
		group.getChildAt(0).performLongClick();
		assertFalse(group.getChildAt(0).findViewById(R.id.icon_del).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFriendChosenBeforeCanBeLeftOutAgain() throws Exception {
		loginAs("13800000001", "Ann");
		int bob = BackendServer.addUser("13800000002", "secret1", "Bob");
		followUser(bob);
		FriendInfo chosen = new FriendInfo();
		chosen.setFriendId(bob);
		// Bob is already among the chosen friends before the invite screen opens.
		session().friends.add(chosen);
		InviteFriendActivity a = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_friends);
		waitFor(() -> rows(lv).getCount() == 1);
		row(lv, 0);
		// drawn again, as scrolling does
		click(row(lv, 0), R.id.friend_follow);
		click(a, R.id.bt_confirm);
		assertTrue(session().friends.isEmpty());
	}

	@Test
	public void settingsMakeTheTripPrivate() throws Exception {
		loginAs("13800000001", "Ann");
		TravelInfo trip = createTrip("Coast road");
		// The trip tab's settings button opens a menu whose set item starts TravelSetActivity from
		// home. That same intent is used to build the set screen.
		openTripTab();
		fragment.getView().findViewById(R.id.ib_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_travel).performClick();
		Intent set = nextIntent(home);
		assertEquals(TravelSetActivity.class.getName(), set.getComponent().getClassName());

		TravelSetActivity a = Robolectric.buildActivity(TravelSetActivity.class, set).setup().get();
		// Toggling tb_open_travel swaps the hint to the closed-trip text. Confirming then saves
		// show=false on the same local trip object and on the server.
		a.findViewById(R.id.tb_open_travel).performClick();
		assertEquals(a.getString(R.string.close_travel_text), ((TextView) a.findViewById(R.id.tv_text)).getText().toString());
		a.findViewById(R.id.btn_confirm).performClick();
		waitFor(a::isFinishing);
		assertFalse(trip.getShow());
		assertFalse(serverTrip(trip.getId()).getShow());
	}
}
