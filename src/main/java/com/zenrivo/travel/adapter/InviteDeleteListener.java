/*
 * Runs when the delete dialog for an invite is confirmed. It sends a delete request of type team
 * for the message id, then removes the invite from the adapter's list and invalidates it right
 * away. The server reply is left to InviteHandler.
 */
package com.zenrivo.travel.adapter;

import com.zenrivo.travel.dialog.DelMsgDialog.OnDelMsgListener;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.http.bean.up.MsgDelU;

class InviteDeleteListener implements OnDelMsgListener {
    
    final InviteLongClickListener parent;
        
    private final MsgInviteListData message;

    InviteDeleteListener(InviteLongClickListener parent, MsgInviteListData message)
    {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void onDelMsg() {
        MsgDelU param = new MsgDelU();
        param.setId(message.getId());
        param.setType("team");
        parent.adapter.serverApi.deleteMessage(param, parent.adapter.handler);
        
        parent.adapter.items.remove(message);
        parent.adapter.notifyDataSetInvalidated();
    }

}
