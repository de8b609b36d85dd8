package com.zenrivo.travel.profile;

import com.zenrivo.travel.AppTestBase;

/** Shared steps of the profile tests: trips of the signed-in user. */
abstract class ProfileTestBase extends AppTestBase {

	/** Creates a trip of the session user, ended with the given meters when meters is at least 0. */
	int trip(String title, int meters) throws Exception {
		// arg1 of the create reply is the new trip's id.
		int mid = createTravel(title).arg1;
		// A negative value leaves the trip open. Zero still ends it, with no distance.
		if (meters >= 0) {
			endTravel(mid, meters, null);
		}
		return mid;
	}
}
