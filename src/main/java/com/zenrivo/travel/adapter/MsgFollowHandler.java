/*
 * Handles replies to the follow adapter's delete requests. Code 112 shows a short literal text
 * toast, and every other code is ignored.
 */
package com.zenrivo.travel.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenrivo.travel.view.ToastUtil;

class MsgFollowHandler extends Handler {
    
    final MsgFollowAdapter adapter;
        
    MsgFollowHandler(MsgFollowAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 112: // message deleted
                ToastUtil.showToast(adapter.context, "删除消息成功", Toast.LENGTH_SHORT);
                break;
        }
    }
}
