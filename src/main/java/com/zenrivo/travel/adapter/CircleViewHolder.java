package com.zenrivo.travel.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one trip row of TravelListAdapter2.
 */
public class CircleViewHolder {

    final TravelListAdapter2 adapter;

    public ImageView avatarView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public TextView extraView;
    public ImageView badgeView;

    public CircleViewHolder(TravelListAdapter2 adapter)
    {
        this.adapter = adapter;
    }
}
