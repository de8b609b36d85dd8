/*
 * Delete request wrapper nesting DelTravelUTrip under a trip field.
 */
package com.zenrivo.travel.http.bean.up;

public class DelTravelU {
	private DelTravelUTrip trip;
	public DelTravelUTrip getTrip() {
		return trip;
	}
	public void setTrip(DelTravelUTrip trip) {
		this.trip = trip;
	}
}
