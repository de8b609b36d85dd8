/*
 * Holds two ints, mid and show, each 0 until set; the class enforces no values.
 */
package com.zenrivo.travel.http.bean.up;

public class TravelSetUTrip {
	private int mid;
	private int show;
	public int getMid() {
		return mid;
	}
	public int getShow() {
		return show;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public void setShow(int show) {
		this.show = show;
	}
}
