/*
 * Supplies rows for a list of recommended trips. Each row shows a cover picture, the author's
 * avatar, title, creation date, a days-and-distance line and a view count. Rows reuse a
 * RecommendViewHolder kept as the view's tag. Each bind attaches fresh listeners: the avatar opens
 * the author's profile and the whole row opens the trip detail. Context, session and API sender
 * are package fields that those listeners use.
 */
package com.zenrivo.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.down.RecommendData;
import com.zenrivo.travel.utils.DateUtil;
import com.zenrivo.travel.view.RoundImageView;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<RecommendData> recommends;
    Context context;
    AppSession sessionState;
    TravelApiSender serverApi;

    public RecommendAdapter(Context context, List<RecommendData> recommends) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.recommends = recommends;
        sessionState = AppSession.getInstance(this.context);
        serverApi = TravelApiSender.getInstance(this.context);
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public Object getItem(int position) {
        return recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        if (convertView != null)
            holder = (RecommendViewHolder)convertView.getTag();
        else {
            holder = new RecommendViewHolder(this);
            convertView = inflater.inflate(R.layout.recommend_item, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_avata);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.viewsText = (TextView) convertView.findViewById(R.id.tv_views);
            convertView.setTag(holder);
        }

        RecommendData recommend = recommends.get(position);
        
        // Without a picture name the default cover is set explicitly, so a recycled row never
        // keeps the previous trip's cover.
        if (!TextUtils.isEmpty(recommend.getPic())) {
            String url = "http://img.travelapp.example/" + recommend.getPic();
            MyApplication.bitmapUtils.display(holder.cover, url, MyApplication.photoConfig);
        }
        else {
            holder.cover.setImageResource(R.drawable.wu);
        }
        
        String avatarUrl = recommend.getAvator();
        // The avatar name gets the image host prefix only when present; otherwise the default
        // avatar replaces whatever the recycled view showed.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = "http://img.travelapp.example/" + avatarUrl;
            MyApplication.bitmapUtils.display(holder.avatar, avatarUrl, MyApplication.friendAvatarConfig);
        }
        else {
            holder.avatar.setImageResource(R.drawable.avatar_default);
        }
        
        holder.titleText.setText(recommend.getTitle());
        
        // The creation time is passed through DateUtil with the pattern yyyy-MM-dd before display.
        String createdAt = DateUtil.normalizeDate(recommend.getCreated_at(), "yyyy-MM-dd");
        holder.dateText.setText(createdAt);
        
        int days = recommend.getDays();
        // A day count of zero or less shows as 1. For example, days 0 with meters 12 yields 1
        // followed by the day suffix and 12km, while days 3 stays 3.
        if (days <= 0) {
            days = 1;
        }
        holder.durationText.setText(days + "天     " + recommend.getMeters() + "km");
        
        // Concatenating an empty string turns the count into text, so that if it is an int,
        // setText does not treat it as a string resource id.
        holder.viewsText.setText(recommend.getViews() + "");

        // Both listeners are rebuilt per bind so a recycled row opens its current trip and author.
        holder.avatar.setOnClickListener(new RecommendAvatarClickListener(this, recommend));
        convertView.setOnClickListener(new RecommendItemClickListener(this, recommend));

        return convertView;
    }

}
