/*
 * Drives the add-friend screen against a fake contacts provider and the test backend. A contact
 * whose number matches a registered account can be followed, a contact with no account gets an SMS
 * invite, and a search by nickname lists users who can be followed as well. Results are checked
 * through button text, the toast shown, and the last JSON body or invitation the backend recorded.
 */
package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddFriendActivity;
import com.zenrivo.travel.bean.ContactBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import backend.BackendServer;

public class AddFriendTest extends FriendsBase {

	/** The phone's contacts: Bob (registered, written with country code and dashes) and Zed (not registered). */
	public static class Contacts extends Provider {
		/**
		 * Ignores every query argument and returns the same two rows, with name and number columns
		 * of the phone data kind.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.DATA1});
			// Bob is the second account, mobile 13800000002, so linking this row to him needs the
			// country code, spaces and dashes stripped before the lookup.
			c.addRow(new Object[] {"Bob", "+86 138-0000-0002"});
			c.addRow(new Object[] {"Zed", "139 1234 5678"});
			return c;
		}
	}

	/** Contacts matched by mobile are followed, the others get an SMS invite; a searched user is followed. */
	@Test
	public void followContactsInviteOthersAndSearch() throws Exception {
		// Registers the provider under the contacts authority so the screen's contact query
		// reaches Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		int me = user("Ann"), bob = user("Bob"), cat = user("Cat");
		login(me);
		Activity act = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		View a = view(act);
		ListView contacts = a.findViewById(R.id.lv_contacts);
		// The account lookup for contacts finishes later; until then the first row has no user and
		// shows no follow state.
		waitFor(() -> ((ContactBean) rows(contacts).getItem(0)).getUserInfo() != null);
		View bobRow = row(contacts, 0);
		assertEquals("Follow", text(bobRow, R.id.friend_follow));
		click(bobRow, R.id.friend_follow);
		waitFor(() -> "Followed".equals(toast()));
		assertEquals("{\"uid\":" + bob + "}", BackendServer.lastJson("friend/add"));
		assertEquals("Following", text(row(contacts, 0), R.id.friend_follow));

		View zedRow = row(contacts, 1);
		assertEquals("Invite", text(zedRow, R.id.friend_follow));
		click(zedRow, R.id.friend_follow);
		waitFor(() -> "Invitation SMS sent".equals(toast()));
		// The invitation is recorded under the number as written in the contacts, with the
		// inviter's uid.
		assertEquals(Arrays.asList(me), BackendServer.invitations("139 1234 5678"));

		((EditText) a.findViewById(R.id.et_search)).setText("Cat");
		click(a, R.id.btn_search);
		// A search empties the contacts list and fills the separate users list.
		assertEquals(0, rows(contacts).getCount());
		ListView users = a.findViewById(R.id.lv_users);
		waitFor(() -> rows(users).getCount() == 1);
		click(row(users, 0), R.id.friend_follow);
		waitFor(() -> BackendServer.lastJson("friend/add").equals("{\"uid\":" + cat + "}"));
	}
}
