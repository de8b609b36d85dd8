/*
 * Wrapper that nests a MemberDelUTrip, holding tid and uid, under trip.
 */
package com.zenrivo.travel.http.bean.up;

public class MemberDelU {
	private MemberDelUTrip trip;
	public MemberDelUTrip getTrip() {
		return trip;
	}
	public void setTrip(MemberDelUTrip trip) {
		this.trip = trip;
	}
}
