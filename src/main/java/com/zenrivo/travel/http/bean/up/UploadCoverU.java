package com.zenrivo.travel.http.bean.up;

/**
 * Holds one UploadCoverUTrip as trip. It is null until set.
 */
public class UploadCoverU {
	private UploadCoverUTrip trip;
	public UploadCoverUTrip getTrip() {
		return trip;
	}
	public void setTrip(UploadCoverUTrip trip) {
		this.trip = trip;
	}
}
