/*
 * Holds the views of one follow row. They are found once at inflate time and kept as the row
 * view's tag, so recycled rows skip findViewById.
 */
package com.zenrivo.travel.adapter;

import android.widget.TextView;

import com.zenrivo.travel.view.RoundImageView;

class FollowViewHolder {
    
    final MsgFollowAdapter adapter;
        
    public RoundImageView avatar;
    public TextView nickname;
    public TextView infoText;
    public TextView dateText;
    
    FollowViewHolder(MsgFollowAdapter adapter)
    {
        this.adapter = adapter;
    }

}
