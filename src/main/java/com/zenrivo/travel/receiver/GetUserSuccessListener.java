/*
 * Callback that GetUserSuccessReceiver invokes when a matching broadcast arrives.
 */
package com.zenrivo.travel.receiver;

public interface GetUserSuccessListener {

	public void onUserSuccess();
}
