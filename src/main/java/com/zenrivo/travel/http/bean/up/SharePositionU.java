/*
 * Wrapper that nests a SharePositionUTrip, carrying tid and a coordinate pair, under trip.
 */
package com.zenrivo.travel.http.bean.up;

public class SharePositionU {
	private SharePositionUTrip trip;
	public SharePositionUTrip getTrip() {
		return trip;
	}
	public void setTrip(SharePositionUTrip trip) {
		this.trip = trip;
	}
}
