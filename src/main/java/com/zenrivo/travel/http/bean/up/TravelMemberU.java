/*
 * Wrapper that nests a TravelMemberUtrip, holding tid and status, under trip.
 */
package com.zenrivo.travel.http.bean.up;

public class TravelMemberU {
	private TravelMemberUtrip trip;
	public TravelMemberUtrip getTrip() {
		return trip;
	}
	public void setTrip(TravelMemberUtrip trip) {
		this.trip = trip;
	}
}
