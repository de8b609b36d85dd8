/*
 * Shows a paged list of either the users a given uid follows or the users following it, chosen by
 * the "type" extra, and opens a user's detail screen on tap. onCreate requests the first page
 * through refersh. After that, pulling down asks for a fresh first page and pulling up asks for
 * the next one. The API sender reports back to updateHandler, which fills the shared data list
 * behind the adapter. refreshType, set by the pull listener, tells the handler whether to replace
 * the rows or append to them.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.UserAdapter;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.GetFansU;
import com.zenrivo.travel.http.bean.up.GetFollowU;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_friend)
public class UserFriendListActivity extends Activity {

	public static final String TAG = UserFriendListActivity.class.getName();
	/**
	 * Values of the "type" extra; any value other than TYPE_ATTENTION is treated as the fans list.
	 */
	public static final int TYPE_ATTENTION = 0;
	public static final int TYPE_FANS = 1;
	/**
	 * Rows per requested page; also used to work out which page comes next from the current list
	 * size.
	 */
	private static final int PAGE_COUNT = 10;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ib_confirm)
	private ImageButton ibConfirm;
	@ViewInject(R.id.lv_friends)
	PullToRefreshListView lvFriends;

	private TravelApiSender apiSender;
	private AppSession session;

	private int type = TYPE_ATTENTION;
	private int uid = 0;

	List<FriendInfo> data;
	UserAdapter adapter;
	/**
	 * Holds REFRESH_U_D or REFRESH_D_U; it starts at 0, which equals REFRESH_U_D, so the first
	 * load replaces the list.
	 */
	int refreshType=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		apiSender = TravelApiSender.getInstance(this);
		session = AppSession.getInstance(this);

		type = getIntent().getIntExtra("type", TYPE_ATTENTION);
		uid = getIntent().getIntExtra("uid", 0);

		if (type == TYPE_ATTENTION) {
			tvTitle.setText(R.string.title_follows);
			// The add-friend button is only shown on the follows list.
			ibConfirm.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setText(R.string.title_fans);
			ibConfirm.setVisibility(View.INVISIBLE);
		}

		data = new ArrayList<FriendInfo>();

		refersh("new");

		adapter = new UserAdapter(this, data);
		lvFriends.setAdapter(adapter);

		lvFriends.setMode(Mode.BOTH);

		lvFriends.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.anim.anim_car));
		lvFriends.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refersh("new");
				refreshType=REFRESH_U_D;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refersh("old");
				refreshType=REFRESH_D_U;
			}
		});
	}

	@OnItemClick(R.id.lv_friends)
	private void clickItem(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent=new Intent(this,FriendsInfoActivity.class);
		// The list position is one higher than the data index, so position 1 maps to data.get(0);
		// the chosen friend is passed through the shared session, not through the intent.
		session.friendInfo=data.get(position-1);
		
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	
	@OnClick(R.id.ib_back)
	private void clickBack(View view) {
		finish();
	}

	@OnClick(R.id.ib_confirm)
	private void clickConfirm(View view) {
		Intent intent = new Intent(this, AddFriendActivity.class);
		startActivity(intent);
	}

	/**
	 * Counts the zero-based pages already loaded and sends page+1. "new" or an empty list always
	 * asks for page 1. Otherwise 10 rows give 9/10+1 = 1 and ask for page 2, and 15 rows give
	 * 14/10+1 = 2 and ask for page 3.
	 */
	final void refersh(String type) {
		int page = 0;
		int size = data.size();
		if (size != 0 && !"new".equals(type)) {
			page = (size - 1) / PAGE_COUNT + 1;
		}

		if (this.type == TYPE_ATTENTION) {
			GetFollowU up = new GetFollowU();
			up.setUid(uid);
			up.setPage(page + 1);
			up.setLimit(PAGE_COUNT);
			apiSender.getFollows(up, updateHandler);
		} else {
			GetFansU up = new GetFansU();
			up.setUid(uid);
			up.setPage(page + 1);
			up.setLimit(PAGE_COUNT);
			apiSender.getFans(up, updateHandler);
		}
	}

	private static final int REFRESH_U_D = 0;
	private static final int REFRESH_D_U = 1;

	/**
	 * Messages 20 and 22 carry a List<FriendInfo> in obj. Messages 21 and 23 carry no rows but
	 * still end the refresh so the pull animation stops.
	 */
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 20: // follows loaded
				// A pull-down result replaces the rows; a pull-up result is appended after the
				// existing ones.
				if (refreshType == REFRESH_U_D) {
					data.clear();
				}
				data.addAll((List<FriendInfo>) msg.obj);
				adapter.notifyDataSetInvalidated();
				lvFriends.onRefreshComplete();
				break;
			case 21: // follows failed
				lvFriends.onRefreshComplete();
				break;
			case 22: // fans loaded
				if (refreshType == REFRESH_U_D) {
					data.clear();
				}
				data.addAll((List<FriendInfo>) msg.obj);
				adapter.notifyDataSetInvalidated();
				lvFriends.onRefreshComplete();
				break;
			case 23: // fans failed
				lvFriends.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
