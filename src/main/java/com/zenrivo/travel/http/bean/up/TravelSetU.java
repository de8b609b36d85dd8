/*
 * Wrapper that nests a TravelSetUTrip, holding mid and show, under trip.
 */
package com.zenrivo.travel.http.bean.up;

public class TravelSetU {
	private TravelSetUTrip trip;
	public TravelSetUTrip getTrip() {
		return trip;
	}
	public void setTrip(TravelSetUTrip trip) {
		this.trip = trip;
	}
}
