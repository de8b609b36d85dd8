/*
 * Wrapper that nests an UpdateTravelUTrip, carrying mid, title, desc and status, under trip.
 */
package com.zenrivo.travel.http.bean.up;

public class UpdateTravelU {
	private UpdateTravelUTrip trip;
	public UpdateTravelUTrip getTrip() {
		return trip;
	}
	public void setTrip(UpdateTravelUTrip trip) {
		this.trip = trip;
	}
}
