/*
 * Lazily creates and caches two process-wide Handlers: one on the main looper, and one on a single
 * background HandlerThread that is started on the first request.
 */
package com.zenrivo.travel.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AppHandlers {
	
	private static Handler mainHandler = null;
	private static Handler threadHandler = null;
	private static HandlerThread handlerThread = null;
	private static Looper looper = null;
	
	public static final Handler getMainHandler() {
		if(mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
	
	public static final Handler getThreadHandler() {
		if(threadHandler == null) {
			handlerThread = new HandlerThread("yiGlobalThreadHandler"); 
			// The thread must be started before getLooper, which blocks until the thread has
			// prepared its looper.
			handlerThread.start();
			looper = handlerThread.getLooper();
			threadHandler = new Handler(looper);
		}
		return threadHandler;
	}
	
	@Override
	protected void finalize() {
		try {
			super.finalize();
			looper.quit();
		} catch (Throwable e) {
		}
	}
}
