/*
 * Started, unbound service. When started with the async text-image action, it runs
 * ImgCacheUploader's upload loop on a fresh background thread, which keeps the blocking loop off
 * the main thread. Null intents and other actions do nothing.
 */
package com.zenrivo.travel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zenrivo.travel.controller.ImgCacheUploader;

public class AsyncService extends Service {

	ImgCacheUploader syncHelper;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created once per service instance, so every matching start command reuses this helper.
		syncHelper = ImgCacheUploader.getInstance(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			String action = intent.getAction();
			Log.d("------", "-----action---" + action);
			if("com.zenrivo.travel.service.asynctextimg".equals(action)){
				// Each matching start command spawns its own thread.
				new Thread(){
					@Override
					public void run() {
						syncHelper.runUploadLoop();
					}
				}.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
