/*
 * Receives replies for the invite adapter's requests and reacts by msg.what. Code 70 marks the
 * pending invite with status 2 and redraws the held row's buttons. Code 71 picks a toast from
 * arg1, 72 marks the pending invite with status 3 without touching any view, and 112 shows a text
 * toast. Any other code is ignored.
 */
package com.zenrivo.travel.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenrivo.travel.R;
import com.zenrivo.travel.view.ToastUtil;

class InviteHandler extends Handler {

    final MsgInviteAdapter adapter;
    
    InviteHandler(MsgInviteAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 70:
                // Relies on an accept or ignore click having set pendingData first; while it is
                // still null this call throws a NullPointerException.
                adapter.getPendingData().setStatus(2);
                adapter.resetActionButtons(adapter.pendingHolder);
                break;
            case 71:
                int error = msg.arg1;
                // Codes 3, 4 and 5 each map to a string resource; any other arg1 falls back to a
                // literal text toast.
                if (error == 3) {
                    ToastUtil.showResToast(adapter.context,
                            R.string.error_join_other, 3000);
                }
                else if (error == 4) {
                    ToastUtil.showResToast(adapter.context,
                            R.string.error_trip_ended, 3000);
                }
                else if (error == 5) {
                    ToastUtil.showResToast(adapter.context,
                            R.string.error_cancel_agree, 3000);
                }
                else {
                    ToastUtil.showToast(adapter.context,
                            "操作失败", 3000);
                }
                break;
            case 72:
                adapter.getPendingData().setStatus(3);
                break;
            case 112: // message deleted
                ToastUtil.showToast(adapter.context, "删除消息成功", Toast.LENGTH_SHORT);
                break;
        }
    }
    
}
