/*
 * Callbacks that start a refresh and switch between the pull and refreshable images.
 */
package com.zenrivo.travel.view;

public interface RefreshListener {
	public void refresh();

	public void showRefreshableImage();

	public void showPullImage();
}
