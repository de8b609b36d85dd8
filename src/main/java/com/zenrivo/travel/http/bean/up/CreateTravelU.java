/*
 * Request wrapper that nests the new trip under a trip field.
 */
package com.zenrivo.travel.http.bean.up;

public class CreateTravelU {
	private CreateTravelUTrip trip;
	public CreateTravelUTrip getTrip() {
		return trip;
	}
	public void setTrip(CreateTravelUTrip trip) {
		this.trip = trip;
	}
}
