/*
 * Builds one clickable row per TravelTextImgInfo in a LinearLayout, showing text, time, the
 * position or a placeholder, and the images as a three-column TableImageView without an add
 * button. Rows stay in the same order as the items list, so one position indexes both; rebindItem
 * and updateItemBadge depend on that. A tap on a row goes to whatever ItemClickListener is set at
 * the time of the tap. clear empties both the list and the container until setItems supplies a new
 * list.
 */
package com.zenrivo.travel.view.members;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.view.TableImageView;

import java.util.List;

public class TravelTextListAdapter {
	private Context context;
	
	private LayoutInflater inflater;
	private LinearLayout container;
	private List<TravelTextImgInfo> items;
	
	ItemClickListener itemClickListener;
	
	public TravelTextListAdapter(Context context, LinearLayout container, List<TravelTextImgInfo> items){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.container = container;
		this.items = items;
	}
	
	private void bindItemView(View v, final TravelTextImgInfo item){
		FrameLayout mImgContainer = (FrameLayout) v.findViewById(R.id.fl_img);
		TextView mTxtText = (TextView) v.findViewById(R.id.TV_text);
		TextView mTxtTime = (TextView) v.findViewById(R.id.TV_time);
		TextView mTxtPosition = (TextView) v.findViewById(R.id.TV_position);
		
		mTxtText.setText(item.getText());
		mTxtTime.setText(item.getTime());
		if(TextUtils.isEmpty(item.getPosition())){
			mTxtPosition.setText(R.string.un_know_position);
		}else{
			mTxtPosition.setText(item.getPosition());
		}
		
		
		List<ImgCacheInfo> imgList = item.getImg();
		// With no images the frame is emptied and hidden, so a rebind drops images removed since.
		if(imgList != null && imgList.size() > 0){
			mImgContainer.setVisibility(View.VISIBLE);
			mImgContainer.removeAllViews();
			// The grid receives the entry's own image list, so a delete inside the grid removes
			// the image from this entry; no add listener is set, so taps on grid images open no
			// viewer.
			TableImageView grid = new TableImageView(context, item.getImg(), false, 3, 85, 85);
			mImgContainer.addView(grid);
		}else{
			mImgContainer.removeAllViews();
			mImgContainer.setVisibility(View.GONE);
		}
	}
	
	private void insertItemView(final TravelTextImgInfo item, int index){
		View view = inflater.inflate(R.layout.travel_text_item_2, null);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener != null){
					itemClickListener.onItemClick(v, item);
				}
			}
		});
		bindItemView(view, item);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = MyApplication.toPx(10f);
		view.setLayoutParams(params);
		// A negative index appends; any other index inserts the row at that child position.
		if(index < 0){
			container.addView(view);
		}else{
			container.addView(view, index);
		}
	}
	
	public void appendItem(TravelTextImgInfo item){
		// Adds to the list and the container together, keeping their positions aligned.
		items.add(item);
		this.addItemView(item);
	}
	
	public void addAllItems(){
		// Adds rows after any already present, without clearing the container first.
		for(TravelTextImgInfo item : items){
			if(item != null){
				this.addItemView(item);
			}
		}
	}
	
	public void rebindItem(int position){
		// Assumes the container child and the list entry at position describe the same item.
		View v = container.getChildAt(position);
		TravelTextImgInfo item = items.get(position);
		bindItemView(v, item);
	}
	
	public void updateItemBadge(int itemId, int photoId, int type){
		int position = findIndexById(itemId);
		View v = container.getChildAt(position);
		// An unknown itemId gives -1, for which getChildAt returns null, so nothing changes.
		if(v == null){
			return;
		}
		FrameLayout mImgContainer = (FrameLayout) v.findViewById(R.id.fl_img);
		// Relies on the grid being the frame's first child, where bindItemView places it.
		TableImageView grid = (TableImageView) mImgContainer.getChildAt(0);
		grid.setBadgeVisibility(photoId, type);
	}
	
	public void clear(){
		// After this, isEmpty returns true until setItems gives a new list.
		items = null;
		container.removeAllViews();
	}
	
	public boolean isEmpty(){
		if(items == null || items.size() == 0){
			return true;
		}
		return false;
	}
	
	private void addItemView(final TravelTextImgInfo item){
		insertItemView(item, -1);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItems(List<TravelTextImgInfo> items) {
		this.items = items;
	}

	public int findIndexById(int id) {
		int position = -1;
		// Returns the first position whose id matches, or -1 when none does.
		for(int i = 0 ; i<items.size() ; i++){
			if(id == items.get(i).getId()){
				position = i;
				break;
			}
		}
		return position;
	}
	public int findIndex(TravelTextImgInfo textInfo){
		return findIndexById(textInfo.getId());
	}
	
	
}
