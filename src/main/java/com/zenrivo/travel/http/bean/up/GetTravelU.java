/*
 * Request wrapper holding one GetTravelUTrip, which carries the mid to fetch.
 */
package com.zenrivo.travel.http.bean.up;

public class GetTravelU {
	private GetTravelUTrip trip;
	public GetTravelUTrip getTrip() {
		return trip;
	}
	public void setTrip(GetTravelUTrip trip) {
		this.trip = trip;
	}
}
