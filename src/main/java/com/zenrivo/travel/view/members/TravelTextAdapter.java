/*
 * Fills a given LinearLayout with one inflated entry per TravelTextImgInfo: text, time, a
 * shortened position that opens a map, and the entry's images stacked at full width. renderItems
 * clears the container and rebuilds it from the current list, so setItems and setShowAll only show
 * after it runs again. Unless showAll is set, entries whose show value is 0 are skipped; with
 * showAll they appear, and the secret icon marks every entry whose show value is not 1.
 */
package com.zenrivo.travel.view.members;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.LocationMapActivity;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;

import java.util.List;

public class TravelTextAdapter {
	Context context;
	
	private LayoutInflater inflater;
	private LinearLayout container;
	private List<TravelTextImgInfo> items;
	
	/**
	 * Off by default, which hides entries with show 0 and the secret icon.
	 */
	private boolean showAll;
	
	public TravelTextAdapter(Context context, LinearLayout container, List<TravelTextImgInfo> items){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.container = container;
		this.items = items;
	}
	
	public void renderItems(){
		if(items != null){
			this.container.removeAllViews();
			for(final TravelTextImgInfo item : items){
				// Hidden entries are filtered only here; addItemView adds whatever it is given.
				if(!showAll && item.getShow() == 0){
					continue;
				}
				addItemView(item);
			}
		}
	}
	
	public void addItemView(final TravelTextImgInfo info){
		if(info != null){
			View view = inflater.inflate(R.layout.postfeelingitem, null);
			LinearLayout mImgContainer = (LinearLayout) view.findViewById(R.id.LL_img);
			TextView mTxtText = (TextView) view.findViewById(R.id.TV_text);
			TextView mTxtTime = (TextView) view.findViewById(R.id.TV_time);
			TextView mTxtPosition = (TextView) view.findViewById(R.id.TV_position);
			ImageView secret = (ImageView) view.findViewById(R.id.IV_secret);
			// INVISIBLE keeps the icon's space in the layout in both branches.
			if(!showAll){
				secret.setVisibility(View.INVISIBLE);
			}else{
				if(info.getShow() == 1){
					secret.setVisibility(View.INVISIBLE);
				}else{
					secret.setVisibility(View.VISIBLE);
				}
			}
			mTxtText.setText(info.getText());
			mTxtTime.setText(info.getTime());
			if(TextUtils.isEmpty(info.getPosition())){
				// A null or empty position hides the label but keeps its space.
				mTxtPosition.setVisibility(View.INVISIBLE);
			}else{
				mTxtPosition.setVisibility(View.VISIBLE);
				String position;
				// Positions longer than 8 characters are cut to 8 plus an ellipsis: "Shanghai
				// Bund" becomes "Shanghai...".
				if(info.getPosition().length()>8){
					String strTemp = info.getPosition().substring(0, 8);
					position = strTemp+"...";
				}else {
					position = info.getPosition();
				}
				mTxtPosition.setText(position);
			}
			
			// Expects getLatLng to be "latitude,longitude"; with a null or badly formed value the
			// click opens no map.
			mTxtPosition.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = info.getLatLng();
					String[] strs = text == null ? new String[0] : text.split(",");
					Intent intent = new Intent(context,LocationMapActivity.class);
					try {
						intent.putExtra("latitude", Double.parseDouble(strs[0]));
						intent.putExtra("longitude", Double.parseDouble(strs[1]));
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						return;
					}
					context.startActivity(intent);
				}
			});
			
			List<ImgCacheInfo> imgList = info.getImg();
			if(imgList != null && imgList.size() > 0){
				for(int i = 0 ; i<imgList.size() ; i++){
					ImgCacheInfo imgCacheInfo = imgList.get(i);
					ImageView ivImgItem = new ImageView(context);
					ivImgItem.setScaleX(1);
					ivImgItem.setAdjustViewBounds(true);
					
					// Each stored path is prefixed with the fixed image host URL; an empty path
					// shows a placeholder instead.
					if(!TextUtils.isEmpty(imgCacheInfo.getImg())){
						MyApplication.bitmapUtils.display(ivImgItem, "http://img.example/"+imgCacheInfo.getImg(), MyApplication.photoConfig);
					}else{
						ivImgItem.setImageResource(R.drawable.more_img_title_btn_default);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Every image except the last gets a bottom margin of toPx(10f), so gaps
					// appear only between images.
					if(i != imgList.size()-1){
						lp.bottomMargin = MyApplication.toPx(10f);
					}
					ivImgItem.setLayoutParams(lp);
					mImgContainer.addView(ivImgItem);
				}
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each entry gets the same margin below it, including the last.
			params.bottomMargin = MyApplication.toPx(10f);
			view.setLayoutParams(params);
			container.addView(view);
		}
		
	}

	public void setItems(List<TravelTextImgInfo> items) {
		// Takes effect at the next renderItems call.
		this.items = items;
	}
	
	public void setShowAll(boolean showAll){
		this.showAll = showAll;
	}
}
