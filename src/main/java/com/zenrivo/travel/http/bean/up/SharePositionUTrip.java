/*
 * Holds an int tid and two doubles, latidude and longitude; both default to 0.0, which this class
 * cannot tell apart from a value that was set to 0.0.
 */
package com.zenrivo.travel.http.bean.up;

public class SharePositionUTrip {
	private int tid;
	private double latidude;
	private double longitude;
	public int getTid() {
		return tid;
	}
	public double getLatidude() {
		return latidude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setLatidude(double latidude) {
		this.latidude = latidude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
