package com.zenrivo.travel.http.bean.up;

/**
 * Holds only the trip object; trip stays null until set.
 */
public class ViewTravelU {
	private ViewTravelUTrip trip;
	public ViewTravelUTrip getTrip() {
		return trip;
	}
	public void setTrip(ViewTravelUTrip trip) {
		this.trip = trip;
	}
}
