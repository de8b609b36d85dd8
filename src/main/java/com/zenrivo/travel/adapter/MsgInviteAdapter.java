/*
 * Supplies rows for a list of trip invite messages and tracks one in-flight accept or ignore
 * request. getView picks button visibility, labels and status text from the invite's type and
 * fills the trip title into a content template. It also wires the accept, ignore, avatar and
 * long-press listeners. The accept and ignore listeners store the clicked invite in pendingData,
 * and accept also stores its row in pendingHolder. InviteHandler later reads both to update the
 * item and row when the reply arrives.
 */
package com.zenrivo.travel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.down.MsgInviteListData;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.utils.DateUtil;

import java.util.List;

public class MsgInviteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    AppSession sessionState;
    TravelApiSender serverApi;
    /**
     * Kept so InviteAgreeClickListener can compare a button's current label with a string
     * resource.
     */
    Resources resources;
    /**
     * This is the caller's list itself; InviteDeleteListener removes entries from it directly.
     */
    List<MsgInviteListData> items;
    
    /**
     * Built with the no-argument Handler constructor at field initialisation, so replies run on
     * the looper of the thread that constructs the adapter.
     */
    Handler handler = new InviteHandler(this);
    
    public MsgInviteAdapter(Context context, List<MsgInviteListData> items)
    {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        resources = context.getResources();
        serverApi = TravelApiSender.getInstance(context);
        sessionState = AppSession.getInstance(this.context);
    }
    
    /**
     * Last invite acted on by accept or ignore. It stays null until the first such click and is
     * overwritten by each later one.
     */
    MsgInviteListData pendingData;
    /**
     * Set only when an accept request is sent. Views are recycled, so by the time the reply lands
     * this holder may be bound to another position.
     */
    InviteViewHolder pendingHolder;
    
    public MsgInviteListData getPendingData() {
        return pendingData;
    }

    /**
     * Puts a row into the agreed look: agreed label, second button background and ignore button
     * hidden. A null holder is skipped, which covers a reply arriving before any accept set
     * pendingHolder.
     */
    public void resetActionButtons(InviteViewHolder holder) {
        if (holder != null) {
            holder.acceptButton.setText(R.string.invite_list_agreed);
            holder.acceptButton.setBackgroundResource(R.drawable.message_button_2);
            holder.ignoreButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        if (convertView != null)
            holder = (InviteViewHolder)convertView.getTag();
        else {
            convertView = inflater.inflate(R.layout.msg_invite_item, null);
            holder = new InviteViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(R.id.invite_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.statusText = (TextView) convertView.findViewById(R.id.invite_status);
            holder.contentText = (TextView) convertView.findViewById(R.id.invite_content);
            holder.acceptButton = (Button) convertView.findViewById(R.id.invite_accept);
            holder.ignoreButton = (Button) convertView.findViewById(R.id.invite_ignore);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }
        
        MsgInviteListData invite = items.get(position);
        
        // Listeners are rebuilt on every bind so a recycled row acts on its current invite.
        holder.avatar.setOnClickListener(new InviteAvatarClickListener(this, invite));
        holder.contentText.setOnClickListener(new InviteNoOpClickListener(this));
        
        if (!TextUtils.isEmpty(invite.getAvator())) {
            String url = "http://img.travelapp.example/" + invite.getAvator();
            MyApplication.bitmapUtils.display(holder.avatar, url, MyApplication.userAvatarConfig);
        }
        else {
            // The default avatar is set explicitly so a recycled row does not keep the previous
            // invite's picture.
            holder.avatar.setImageResource(R.drawable.user_avatar_male);
        }
        
        String nickname = invite.getNickname();
        // A nickname measured at 6 is cut to length 4 plus "..."; one measured at 4 or less is
        // shown as is.
        if (CommonUtil.getCharLength(nickname) > 4) {
            nickname = CommonUtil.truncateToLength(nickname, 4)
                    + "...";
        }
        holder.nickname.setText(nickname);
        
        // Stays empty when the type matches none of the branches below. The content is then blank,
        // and buttons, labels and colours keep whatever the recycled view last showed.
        String contentStr = "";
        int status = invite.getType();

        // Type 1 is the only case that shows both buttons. Its accept button reads agree-and-add,
        // the one label InviteAgreeClickListener requires before sending a request.
        if (status == 1) {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.ignoreButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setText(R.string.invite_list_agree_and_add);
            holder.acceptButton.setBackgroundResource(R.drawable.message_button_1);
            holder.ignoreButton.setText(R.string.invite_list_ignore);
            holder.statusText.setText(R.string.invite_list_ready_to_agree);
            holder.statusText.setTextColor(resources.getColor(R.color.invite_ready_to_agree));
            contentStr = resources.getString(R.string.invite_join_other_trip);
        }
        else if (status == 2) {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.ignoreButton.setVisibility(View.INVISIBLE);
            holder.acceptButton.setText(R.string.invite_list_agreed);
            holder.acceptButton.setBackgroundResource(R.drawable.message_button_2);
            holder.statusText.setText(R.string.invite_list_ready_to_agree);
            holder.statusText.setTextColor(resources.getColor(R.color.green));
            contentStr = resources.getString(R.string.invite_join_other_trip);
        }
        else if (status == 3) {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.ignoreButton.setVisibility(View.INVISIBLE);
            holder.acceptButton.setText(R.string.invite_list_cancel_agree);
            holder.acceptButton.setBackgroundResource(R.drawable.message_button_2);
            holder.statusText.setText(R.string.invite_list_ready_to_agree);
            holder.statusText.setTextColor(resources.getColor(R.color.invite_ready_to_agree));
            contentStr = resources.getString(R.string.invite_join_other_trip);
        }
        else if (status == 4) {
            holder.acceptButton.setVisibility(View.INVISIBLE);
            holder.ignoreButton.setVisibility(View.INVISIBLE);
            holder.statusText.setText(R.string.invite_list_agreed);
            holder.statusText.setTextColor(resources.getColor(R.color.invite_ready_to_agree));
            contentStr = resources.getString(R.string.invite_join_other_trip);
        }
        else if (status == 5) {
            holder.acceptButton.setVisibility(View.INVISIBLE);
            holder.ignoreButton.setVisibility(View.INVISIBLE);
            holder.statusText.setText(R.string.invite_list_cancel_agree);
            holder.statusText.setTextColor(resources.getColor(R.color.invite_handled));
            contentStr = resources.getString(R.string.invite_join_other_trip);
        }
        else if (status == 6) {
            holder.acceptButton.setVisibility(View.INVISIBLE);
            holder.ignoreButton.setVisibility(View.INVISIBLE);
            holder.statusText.setText(R.string.invite_list_have_ignored);
            holder.statusText.setTextColor(resources.getColor(R.color.invite_handled));
            contentStr = resources.getString(R.string.invite_for_your_trip);
        }
        else if (status == 7) {
            holder.acceptButton.setVisibility(View.INVISIBLE);
            holder.ignoreButton.setVisibility(View.INVISIBLE);
            holder.statusText.setText(R.string.invite_list_alady_add);
            holder.statusText.setTextColor(resources.getColor(R.color.invite_handled));
            contentStr = resources.getString(R.string.invite_for_your_trip);
        }

        // The title is HTML-escaped before going into the template, so characters such as < or &
        // in it show literally, while the template's own markup is still rendered by
        // Html.fromHtml. For a title a<b the template receives a&lt;b.
        contentStr = contentStr.replace("$title$", TextUtils.htmlEncode(invite.getTrip_title()));
        holder.contentText.setText(Html.fromHtml(contentStr));

        // The update time is passed through DateUtil with the pattern yyyy-MM-dd before display.
        String updatedAt = DateUtil.normalizeDate(invite.getUpdated_at(), "yyyy-MM-dd");
        holder.dateText.setText(updatedAt);
        
        // The invite travels on each button's tag, and the click listeners read it from there, so
        // the tag must be reset on every bind of a recycled row.
        holder.acceptButton.setTag(invite);
        holder.acceptButton.setOnClickListener(new InviteAgreeClickListener(this, holder));
        
        holder.ignoreButton.setTag(invite);
        holder.ignoreButton.setOnClickListener(new InviteIgnoreClickListener(this, holder));
        
        // The long-press listener is rebuilt per bind so deletion targets this row's current
        // invite.
        convertView.setOnLongClickListener(new InviteLongClickListener(this, invite));
        
        return convertView;
    }
}
