/*
 * Supplies rows for a list of follow messages. Each bind reuses a recycled row and its
 * FollowViewHolder when one is given, and fills avatar, shortened nickname and date from the
 * message at that position. It also attaches fresh avatar-click and long-press listeners bound to
 * that message. The context, session, API sender, list and handler are package fields that those
 * listeners and MsgFollowHandler reach into.
 */
package com.zenrivo.travel.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.down.MsgFollowListData;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;
import com.zenrivo.travel.view.RoundImageView;

import java.util.List;

public class MsgFollowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    AppSession sessionState;
    TravelApiSender serverApi;
    /**
     * This is the caller's list itself, not a copy; FollowDeleteListener removes entries from it
     * directly.
     */
    List<MsgFollowListData> follows;
    
    /**
     * Built with the no-argument Handler constructor during field initialisation, so it uses the
     * looper of the thread that constructs the adapter.
     */
    Handler handler = new MsgFollowHandler(this);
    
    public MsgFollowAdapter(Context context, List<MsgFollowListData> follows)
    {
        this.context = context;
        this.follows = follows;
        inflater = LayoutInflater.from(this.context);
        sessionState = AppSession.getInstance(this.context);
        serverApi = TravelApiSender.getInstance(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return follows == null ? 0 : follows.size();
    }

    @Override
    public Object getItem(int position) {
        return follows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different message after a deletion
        // shifts the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowViewHolder holder;
        // A recycled view already carries its holder as tag from the inflate branch, so view
        // lookups happen once per row view.
        if (convertView != null)
            holder = (FollowViewHolder)convertView.getTag();
        else {
            convertView = inflater.inflate(R.layout.msg_follow_item, null);
            holder = new FollowViewHolder(this);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.follow_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.infoText = (TextView) convertView.findViewById(R.id.follow_info);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }
        
        MsgFollowListData follow = follows.get(position);
        
        // With no avatar the default drawable is set explicitly, so a recycled row never keeps the
        // previous message's picture.
        if (!TextUtils.isEmpty(follow.getAvator())) {
            String url = "http://img.travelapp.example/" + follow.getAvator();
            MyApplication.bitmapUtils.display(holder.avatar, url, MyApplication.followAvatarConfig);
        }
        else {
            holder.avatar.setImageResource(R.drawable.user_avatar_default);
        }
        // Listeners are replaced on every bind so a recycled view acts on its current message, not
        // the one it first showed.
        holder.avatar.setOnClickListener(new FollowAvatarClickListener(this, follow));
        
        String nickname = follow.getNickname();
        // A nickname whose measured length is 6 is cut to length 4 and gets "..." appended; one of
        // length 4 stays whole.
        if (CommonUtil.getCharLength(nickname) > 4) {
            nickname = CommonUtil.truncateToLength(nickname, 4)
                    + "...";
        }
        holder.nickname.setText(nickname);
        
        // The update time is passed through DateUtil with the pattern yyyy-MM-dd before display.
        String updatedAt = DateUtil.normalizeDate(follow.getUpdated_at(), "yyyy-MM-dd");
        holder.dateText.setText(updatedAt);
        
        convertView.setOnLongClickListener(new FollowLongClickListener(this, follow));
        
        return convertView;
    }
}
