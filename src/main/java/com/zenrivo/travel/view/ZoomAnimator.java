/*
 * Runnable that shrinks a PullToZoomListView header from its stretched height back to
 * headerHeight. start records the starting scale as the header container's bottom over
 * headerHeight and posts itself. Each run sets the height from zoomInterpolator applied to elapsed
 * time over duration, then posts itself again until the scale reaches 1 or stop is called.
 */
package com.zenrivo.travel.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;

class ZoomAnimator implements Runnable {
	
	/**
	 * True when idle; stop sets it so the next queued run returns without posting again.
	 */
	boolean finished;
	
	final PullToZoomListView listView;
	
	float scale;
	
	long startTime;
	
	long duration;
	
	ZoomAnimator(PullToZoomListView listView){
		this.listView = listView;
		finished = true;
	}
	
	public void stop(){
		finished = true;
	}
	
	public void start(long duration){
		// Uptime is used as the clock, both here and in run, as in other animations.
		this.startTime = SystemClock.uptimeMillis();
		this.duration = duration;
		scale = listView.headerContainer.getBottom()/(float)listView.headerHeight;
		finished = false;
		listView.post(this);
	}
	
	@Override
    public void run() {

		
		/**
		 * 如果结束了
		 */
        if (finished) {
            return;
        }
        // When the starting scale is 1 or less, run changes nothing and posts nothing.
        float curScale = scale;		//当前缩放的百分比
        float progress;
        ViewGroup.LayoutParams params;
        /**
         * 百分比 > 1  表示放大的 ,就要慢慢缩放
         */
        if (curScale > 1.0f) {
        	//计算出持续时间的百分比
        	float elapsed = (float)SystemClock.uptimeMillis() - this.startTime;
            // Example: start scale 1.5 and interpolation 0.5 give 1.5 - 0.5 * 0.5 = 1.25, so a 400
            // px header becomes 500 px.
            progress = elapsed / this.duration;
            curScale = curScale - (curScale - 1.0f) * PullToZoomListView.zoomInterpolator.getInterpolation(progress);
            /**
             * progress是持续时间的百分比
             * 
             * 
             * curScale表示缩放的百分比  随着 progress 的增加curScale就要慢慢变小到1
             */
            params = this.listView.headerContainer.getLayoutParams();
            if (curScale > 1.0f) {
            	Log.d("mmm","curScale>1.0");
                params.height = this.listView.headerHeight;
                params.height = (int) (curScale * this.listView.headerHeight);
                this.listView.headerContainer.setLayoutParams(params);
                this.listView.post(this);
                return;
            } else {
                // Once the scale reaches 1 the header gets its normal height and the animation
                // stops.
                params.height = this.listView.headerHeight;
                this.listView.headerContainer.setLayoutParams(params);
                finished = true;
            }
        }
        
    }

}
