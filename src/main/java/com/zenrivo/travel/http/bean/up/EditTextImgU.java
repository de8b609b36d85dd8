/*
 * Edit request wrapper nesting EditTextImgUTrip, the entry with its id.
 */
package com.zenrivo.travel.http.bean.up;

public class EditTextImgU {
	private EditTextImgUTrip trip;
	public EditTextImgUTrip getTrip() {
		return trip;
	}
	public void setTrip(EditTextImgUTrip trip) {
		this.trip = trip;
	}
}
