/*
 * Invite request wrapper nesting a TripInviteUTrip, which carries tid and uid.
 */
package com.zenrivo.travel.http.bean.up;

public class TripInviteU {
	private TripInviteUTrip trip;
	public TripInviteUTrip getTrip() {
		return trip;
	}
	public void setTrip(TripInviteUTrip trip) {
		this.trip = trip;
	}
}
