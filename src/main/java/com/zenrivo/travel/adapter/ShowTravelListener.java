/*
 * Callback receiving the adapter position of a tapped travel, where 1 is the first travel.
 */
package com.zenrivo.travel.adapter;

public interface ShowTravelListener {

	void showTravel(int order);
}
