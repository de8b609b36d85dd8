/*
 * Receives each location fix that LocationUtil dispatches, on the main thread.
 */
package com.zenrivo.travel.utils;

public interface LocationCallback {

	void onLocationChanged(double latitude, double longitude);

}
