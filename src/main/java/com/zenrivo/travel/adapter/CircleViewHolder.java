/*
 * Holds the views of one trip row, plus the adapter that made it, so each row's views are looked
 * up once and reused.
 */
package com.zenrivo.travel.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one trip row of UserTravelListAdapter.
 */
public class CircleViewHolder {

    final UserTravelListAdapter adapter;

    public ImageView avatarView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public TextView extraView;
    public ImageView badgeView;

    public CircleViewHolder(UserTravelListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
