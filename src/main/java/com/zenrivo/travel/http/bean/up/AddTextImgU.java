/*
 * Request wrapper that nests a diary entry under a trip field.
 */
package com.zenrivo.travel.http.bean.up;

public class AddTextImgU {
	private AddTextImgUTrip trip;
	public AddTextImgUTrip getTrip() {
		return trip;
	}
	public void setTrip(AddTextImgUTrip trip) {
		this.trip = trip;
	}
}
