/*
 * Runs when the delete dialog for a follow message is confirmed. It sends a delete request of type
 * follow for that message id, with the reply going to the adapter's handler. It then drops the
 * message from the adapter's list at once and invalidates the list, without waiting for that
 * reply.
 */
package com.zenrivo.travel.adapter;

import com.zenrivo.travel.dialog.DelMsgDialog.OnDelMsgListener;
import com.zenrivo.travel.http.bean.down.MsgFollowListData;
import com.zenrivo.travel.http.bean.up.MsgDelU;

class FollowDeleteListener implements OnDelMsgListener {
    
    final FollowLongClickListener parent;
        
    private final MsgFollowListData message;

    FollowDeleteListener(FollowLongClickListener parent, MsgFollowListData message)
    {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void onDelMsg() {
        MsgDelU param = new MsgDelU();
        param.setId(message.getId());
        param.setType("follow");
        parent.adapter.serverApi.deleteMessage(param, parent.adapter.handler);
        
        parent.adapter.follows.remove(message);
        parent.adapter.notifyDataSetInvalidated();
    }

}
