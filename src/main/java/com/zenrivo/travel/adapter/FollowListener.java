/*
 * Callback receiving the id of the friend whose follow button was pressed.
 */
package com.zenrivo.travel.adapter;

public interface FollowListener {

	void onFollow(int uid);
}
