package com.zenrivo.travel.friends;

import android.app.Dialog;
import android.view.View;

import com.zenrivo.travel.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Accounts on the backend stand-in, signed in and acting through the app's own requests. */
abstract class FriendsBase extends AppTestBase {

	/** A new account (mobile(uid), password secret1); returns its uid. */
	static int user(String nickname) {
		// Takes the first mobile(i) with no account yet, starting from mobile(1), so each call
		// makes a new account.
		int i = 1;
		while (BackendServer.userId(mobile(i)) != 0) i++;
		return BackendServer.addUser(mobile(i), "secret1", nickname);
	}

	static String mobile(int uid) {
		// Pads to 11 digits below uid 100: mobile(7) is "13800000007", mobile(12) is
		// "13800000012".
		return "138000000" + (uid < 10 ? "0" : "") + uid;
	}

	/** Signs uid in; the session holds the reply's user. */
	static void login(int uid) throws Exception {
		login(mobile(uid), null);
	}

	/** The signed-in user creates a trip and invites uids to it; returns its id. */
	static int tripInviting(int... uids) throws Exception {
		int tid = createTravel("Coast").arg2;
		String s = "";
		// Joined with a trailing comma: uids 2 and 3 give "2,3,"; no uids give "".
		for (int uid : uids) s += uid + ",";
		inviteToTrip(tid, s);
		return tid;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The latest dialog's root view, where its buttons are found; this throws if no dialog has
	 * been shown.
	 */
	static View dlg() {
		return dialog().getWindow().getDecorView();
	}
}
