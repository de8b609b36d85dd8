/*
 * Extends Timer so that start schedules a task that runs once a second. Each run posts a Handler
 * message with what 2000 and the remaining count, and once the count is used up the task cancels
 * itself and the timer.
 */
package com.zenrivo.travel.picker;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName CountdownTimer.java
 * @TODO 倒计时
 */
public class CountdownTimer extends Timer {

	int seconds = 60;
	Handler handler;

	public CountdownTimer(int count, Handler handler) {
		this.seconds = count;
		this.handler = handler;
	}

	/**
	 * With a count of 3, the runs send 2, 1 and 0, and the fourth run sees 0 and stops; this gives
	 * count messages in all.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {

			// 先比较旧值，再递减；旧值为0时停止，不再发送
			if (seconds-- <= 0) {
				this.cancel();
				CountdownTimer.this.cancel();
				return;
			}
			Message msg = new Message();
			msg.what = 2000;
			msg.arg1 = seconds;
			handler.sendMessage(msg);
		}
	};

	public void start() {
		// The first run is immediate and then one every 1000 ms; the same task cannot be scheduled
		// twice, so start works once per instance.
		this.schedule(task, 0, 1000);
	}
}
