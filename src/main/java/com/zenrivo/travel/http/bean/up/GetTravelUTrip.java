/*
 * Holds the single int mid nested under GetTravelU; it defaults to 0 until set.
 */
package com.zenrivo.travel.http.bean.up;

public class GetTravelUTrip {
	private int mid;
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
}
