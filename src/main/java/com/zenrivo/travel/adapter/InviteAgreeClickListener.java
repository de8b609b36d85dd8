/*
 * Handles a tap on an invite row's accept button. While the session user has a current travel, it
 * refuses with a toast. Otherwise it sends an agree request only when the button still shows the
 * agree-and-add text, so taps on any other label do nothing. The invite is read from the button's
 * tag.
 */
package com.zenrivo.travel.adapter;

import android.view.View;
import android.widget.Button;

import com.zenrivo.travel.R;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.http.bean.up.MsgInviteAgreeU;
import com.zenrivo.travel.view.ToastUtil;

class InviteAgreeClickListener implements View.OnClickListener {
    
    final MsgInviteAdapter adapter;

    private final InviteViewHolder holder;

    InviteAgreeClickListener(MsgInviteAdapter adapter, InviteViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.sessionState.userInfo.getCurTravel() != null) {
            ToastUtil.showResToast(adapter.context,
                    R.string.error_join_other, 3000);
            return;
        }
        Button button = (Button)v;
        String text = button.getText().toString();
        if (adapter.resources.getString(R.string.invite_list_agree_and_add).equals(text)) {
            MsgInviteAgreeU param = new MsgInviteAgreeU();
            MsgInviteListData msg = (MsgInviteListData)v.getTag();
            param.setId(msg.getId());
            param.setTid(msg.getTid());
            adapter.serverApi.agreeMsgInvite(param, adapter.handler);
            // The adapter holds a single pending slot, so a second agree before the first reply
            // overwrites the item and row that the handler will update.
            adapter.pendingData = msg;
            // Set only with a request sent, so its reply updates this row.
            adapter.pendingHolder = holder;
        }
    }

}
