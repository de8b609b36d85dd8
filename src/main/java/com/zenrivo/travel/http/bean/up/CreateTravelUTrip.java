/*
 * Trip fields sent on creation: only the title.
 */
package com.zenrivo.travel.http.bean.up;

public class CreateTravelUTrip {
	private String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
