/*
 * Wrapper that nests a StartTravelUTrip, carrying only mid, under trip.
 */
package com.zenrivo.travel.http.bean.up;

public class StartTravelU {
	private StartTravelUTrip trip;
	public StartTravelUTrip getTrip() {
		return trip;
	}
	public void setTrip(StartTravelUTrip trip) {
		this.trip = trip;
	}
}
