/*
 * Request wrapper nesting GetTravelListUTrip under a trip field.
 */
package com.zenrivo.travel.http.bean.up;

public class GetTravelListU {
	private GetTravelListUTrip trip;
	public GetTravelListUTrip getTrip() {
		return trip;
	}
	public void setTrip(GetTravelListUTrip trip) {
		this.trip = trip;
	}
}
