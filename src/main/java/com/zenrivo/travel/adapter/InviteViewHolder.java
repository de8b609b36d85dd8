/*
 * Holds the seven child views of one invite row so recycled rows skip findViewById. The same
 * holder is also handed to the accept and ignore listeners so they can restyle the row.
 */
package com.zenrivo.travel.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class InviteViewHolder {
    
    final MsgInviteAdapter adapter;

    public ImageView avatar;
    public TextView nickname;
    public TextView statusText;
    public TextView contentText;
    public Button acceptButton;
    public Button ignoreButton;
    public TextView dateText;
    
    InviteViewHolder(MsgInviteAdapter adapter)
    {
        this.adapter = adapter;
    }
}
