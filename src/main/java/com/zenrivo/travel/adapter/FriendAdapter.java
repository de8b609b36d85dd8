/*
 * Fills each follow-item row from a FriendInfo: avatar, nickname and a relation button. Both views
 * share one click handler that reads the row's FriendInfo from the view tag. The avatar opens
 * FriendsInfoActivity, and the button remembers the friend and shows one of two dialogs. The
 * adapter listens to those dialogs and forwards each choice to the screen's listener.
 */
package com.zenrivo.travel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.FriendsInfoActivity;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.dialog.AddFollowDialog;
import com.zenrivo.travel.dialog.CancelFollowDialog;

import java.util.List;

/**
 * 圈子里关注和粉丝列表的适配器。With actions allowed (your own circle) the row button opens the
 * dialog for its relation: 1 the cancel-follow dialog, 2 or 3 the follow dialog (follow or unfollow,
 * and remove fan). The avatar opens the profile.
 */
public class FriendAdapter extends BaseAdapter implements View.OnClickListener, AddFollowDialog.OnListener,
		CancelFollowDialog.OnCancelFollowListener {
	private Activity activity;
	private List<FriendInfo> friends;
	/**
	 * When false, getView hides every row's button, so only the avatar click is left.
	 */
	private boolean canAct;
	/**
	 * Set on each button click; cancelFollow reads its friend id because that callback carries no
	 * uid.
	 */
	private FriendInfo selectedFriend;
	/**
	 * Receives every dialog choice, so it must be set before any dialog callback runs.
	 */
	private AddFollowDialog.OnListener listener;
	/**
	 * Both dialogs are created on first use and then reused for every row.
	 */
	private AddFollowDialog addFollowDlg;
	private CancelFollowDialog cancelFollowDlg;

	public FriendAdapter(Activity activity, List<FriendInfo> friends, boolean canAct) {
		this.activity = activity;
		this.friends = friends;
		this.canAct = canAct;
	}

	public FriendInfo getSelectedFriend() {
		return selectedFriend;
	}

	public void setListener(AddFollowDialog.OnListener listener) {
		this.listener = listener;
	}

	/**
	 * A null list is accepted, and getCount then reports zero rows.
	 */
	public void setFriends(List<FriendInfo> friends) {
		this.friends = friends;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_friend_follow, null);
		}
		FriendInfo info = friends.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.friend_avatar);
		Button button = (Button) convertView.findViewById(R.id.friend_follow);
		// A null or empty avatar path shows the default drawable; any other path is appended to
		// the fixed image host prefix.
		String avator = info.getUserInfo().getAvator();
		if (TextUtils.isEmpty(avator)) {
			avatar.setImageResource(R.drawable.default_avatar);
		} else {
			MyApplication.bitmapUtils.display(avatar, "http://img.photos.example/" + avator, MyApplication.friendAvatarConfig);
		}
		((TextView) convertView.findViewById(R.id.friend_nickname)).setText(info.getUserInfo().getNickname());
		int relation = info.getRelation();
		// Relation 1 gets the cancel text and 3 gets the fensi_guanzhu text; any other value, 0
		// and 2 included, gets the follow text.
		button.setText(relation == 1 ? R.string.btn_follow_cancel : relation == 3 ? R.string.fensi_guanzhu : R.string.btn_follow_ok);
		button.setVisibility(canAct ? View.VISIBLE : View.GONE);
		// Tags are rewritten on every bind, so a recycled row reports the FriendInfo it shows now.
		avatar.setTag(info);
		button.setTag(info);
		avatar.setOnClickListener(this);
		button.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		FriendInfo info = (FriendInfo) v.getTag();
		if (v.getId() == R.id.friend_avatar) {
			// FriendsInfoActivity gets the friend through the AppSession singleton; the Intent
			// carries only type 2.
			AppSession.getInstance(activity).friendInfo = info;
			activity.startActivity(new Intent(activity, FriendsInfoActivity.class).putExtra("type", 2));
			return;
		}
		selectedFriend = info;
		if (info.getRelation() == 1) {
			if (cancelFollowDlg == null) {
				cancelFollowDlg = new CancelFollowDialog(activity);
				cancelFollowDlg.setOnCancelFollowListner(this);
			}
			cancelFollowDlg.show();
		} else {
			if (addFollowDlg == null) {
				addFollowDlg = new AddFollowDialog(activity);
				addFollowDlg.setListener(this);
			}
			// The dialog is shared, so its texts and uid are reset for each friend. For example,
			// relation 3 shows cancel_care, and relation 0 hides the second button.
			addFollowDlg.setFirstButtonText(info.getRelation() == 3 ? R.string.cancel_care : R.string.add_care);
			addFollowDlg.setSecButtonVisible(info.getRelation() == 0 ? View.GONE : View.VISIBLE);
			addFollowDlg.setUid(info.getFriendId());
			addFollowDlg.show();
		}
	}

	// The dialogs close on a choice and pass it on to the screen's listener.
	@Override
	public void addFollow(int uid) {
		addFollowDlg.dismiss();
		listener.addFollow(uid);
	}

	@Override
	public void delFans(int uid) {
		addFollowDlg.dismiss();
		listener.delFans(uid);
	}

	@Override
	public void removeFans(int uid) {
		addFollowDlg.dismiss();
		listener.removeFans(uid);
	}

	@Override
	public void cancelFollow() {
		cancelFollowDlg.dismiss();
		// The cancel-follow choice is forwarded as delFans with the remembered friend's id.
		listener.delFans(selectedFriend.getFriendId());
	}
}
