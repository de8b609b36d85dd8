/*
 * Request wrapper nesting EndTravelUTrip under a trip field.
 */
package com.zenrivo.travel.http.bean.up;

public class EndTravelU {
	private EndTravelUTrip trip;
	public EndTravelUTrip getTrip() {
		return trip;
	}
	public void setTrip(EndTravelUTrip trip) {
		this.trip = trip;
	}
}
