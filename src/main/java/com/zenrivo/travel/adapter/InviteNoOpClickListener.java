/*
 * An empty click handler. Attaching it makes the content text clickable while a tap on it does
 * nothing.
 */
package com.zenrivo.travel.adapter;

import android.view.View;

class InviteNoOpClickListener implements View.OnClickListener {

    final MsgInviteAdapter adapter;
    
    InviteNoOpClickListener(MsgInviteAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
    }

}
