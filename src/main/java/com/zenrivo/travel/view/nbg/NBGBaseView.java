/*
 * Full-screen guide overlay: a RelativeLayout with a stretched background image and one action
 * button that subclasses size and place. show attaches the overlay to the host Activity's content,
 * marks it as showing, and saves tag+1 under nbg_show_tag in the self_travel_data preferences, so
 * show(3) stores 4 for the next guide to read. Subclasses call setBg and then layoutButton from
 * their constructors. The default button tap hides the overlay and clears the static showing flag.
 */
package com.zenrivo.travel.view.nbg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class NBGBaseView extends RelativeLayout {

	protected Context context;

	protected Resources resources;
	
	private ImageView bgImage;
	
	protected Button actionButton;
	
	private ClickCallback callback;
	
	/**
	 * Shared by all overlays; show sets it, and only the default button listener clears it.
	 */
	static boolean showing = false;
	
	@SuppressLint("NewApi")
	public NBGBaseView(Context context) {
		super(context);

		this.context = context;
		this.resources = this.context.getResources();

		// 显示背景
		bgImage = new ImageView(this.context);
		bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(bgImage, lp);

		actionButton = new Button(this.context);
		actionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBGBaseView.this.setVisibility(View.GONE);
				showing = false;
			}
		});
		
	}
	
	/**
	 * The base version only makes sure a button exists and never adds it to the layout, so the
	 * button becomes visible only when a subclass adds it.
	 */
	public void layoutButton(){
		if(actionButton == null){
			actionButton = new Button(this.context);
		}
	}

	public void show(int tag) {
		showing = true;
		
		SharedPreferences pre = context.getSharedPreferences("self_travel_data", Context.MODE_PRIVATE);
		
		// The context must be an Activity at this point, or the cast below throws.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		((Activity) (context)).addContentView(this, lp);
		
		//将tag记入到文件中
		pre.edit().putInt("nbg_show_tag", tag+1).commit();
		
	}

	public ClickCallback getOnClickCallback(){
		return callback;
	}
	
	public void setOnClickCallback(ClickCallback callback){
		this.callback = callback;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch keeps taps from reaching the screen underneath the overlay.
		return true;
	}
	
	
	public void setBg(int drawableId){
		bgImage.setImageResource(drawableId);
	}
}
