/*
 * Handles the ignore button. It sends an ignore request for the invite in the button's tag and
 * records that invite as the adapter's pending item. It then at once switches the row to show only
 * the accept button with the cancel-agree text and second background, before any reply arrives.
 */
package com.zenrivo.travel.adapter;

import android.view.View;
import android.widget.Button;

import com.zenrivo.travel.R;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.http.bean.up.MsgInviteIgnoreU;

class InviteIgnoreClickListener implements View.OnClickListener {
    
    final MsgInviteAdapter adapter;

    private final InviteViewHolder holder;

    InviteIgnoreClickListener(MsgInviteAdapter adapter, InviteViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Button button = (Button)v;
        MsgInviteIgnoreU param = new MsgInviteIgnoreU();
        MsgInviteListData msg = (MsgInviteListData)v.getTag();
        param.setId(msg.getId());
        param.setTid(msg.getTid());
        adapter.serverApi.ignoreMsgInvite(param, adapter.handler);
        adapter.pendingData = msg;
        // The row changes here at click time, not in InviteHandler, so the new look shows even if
        // the reply is slow.
        holder.acceptButton.setText(R.string.invite_list_cancel_agree);
        holder.acceptButton.setBackgroundResource(R.drawable.message_button_2);
        holder.ignoreButton.setVisibility(View.INVISIBLE);
    }

}
