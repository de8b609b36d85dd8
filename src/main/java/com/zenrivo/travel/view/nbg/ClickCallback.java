/*
 * Action a guide overlay may run when its button is tapped.
 */
package com.zenrivo.travel.view.nbg;

public interface ClickCallback {
	
	/**
	 * 引导界面的各自任务
	 */
	public void onAction();
}
