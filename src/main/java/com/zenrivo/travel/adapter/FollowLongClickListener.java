/*
 * Long-pressing a follow row opens a DelMsgDialog. Its confirm callback is a FollowDeleteListener
 * bound to this row's message, which reaches the adapter through this listener's adapter field.
 */
package com.zenrivo.travel.adapter;

import android.view.View;

import com.zenrivo.travel.dialog.DelMsgDialog;
import com.zenrivo.travel.http.bean.down.MsgFollowListData;

class FollowLongClickListener implements View.OnLongClickListener {
    
    final MsgFollowAdapter adapter;
        
    private final MsgFollowListData message;

    FollowLongClickListener(MsgFollowAdapter adapter, MsgFollowListData message)
    {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        DelMsgDialog dialog = new DelMsgDialog(adapter.context);
        dialog.setOnDelMsgListener(new FollowDeleteListener(this, message));
        dialog.show();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }

}
