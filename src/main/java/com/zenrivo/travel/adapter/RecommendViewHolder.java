/*
 * Holds the six child views of one recommend row so recycled rows skip findViewById.
 * RecommendAdapter fills them anew on each bind.
 */
package com.zenrivo.travel.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.view.RoundImageView;

public class RecommendViewHolder {
    
    final RecommendAdapter adapter;
    
    public ImageView cover;
    public RoundImageView avatar;  
    public TextView titleText;
    public TextView dateText;
    public TextView durationText;
    public TextView viewsText;

    public RecommendViewHolder(RecommendAdapter adapter)
    {
        this.adapter = adapter;
    }
}
