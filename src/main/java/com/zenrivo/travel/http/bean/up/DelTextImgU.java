/*
 * Delete request wrapper that reuses EditTextImgUTrip, so it carries the entry id.
 */
package com.zenrivo.travel.http.bean.up;

public class DelTextImgU {
	private EditTextImgUTrip trip;
	public EditTextImgUTrip getTrip() {
		return trip;
	}
	public void setTrip(EditTextImgUTrip trip) {
		this.trip = trip;
	}
}
