package com.zenrivo.travel.adapter;

import android.view.View;

import com.zenrivo.travel.dialog.DelMsgDialog;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;

/**
 * Long-pressing an invite row opens a DelMsgDialog. Its confirm callback is an
 * InviteDeleteListener bound to this row's invite.
 */
class InviteLongClickListener implements View.OnLongClickListener {
    
    final MsgInviteAdapter adapter;
        
    private final MsgInviteListData message;

    InviteLongClickListener(MsgInviteAdapter adapter, MsgInviteListData message)
    {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        DelMsgDialog dialog = new DelMsgDialog(adapter.context);
        dialog.setOnDelMsgListener(new InviteDeleteListener(this, message));
        dialog.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
