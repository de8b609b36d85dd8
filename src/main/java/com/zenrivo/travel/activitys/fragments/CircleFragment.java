/*
 * Shows two paged lists, the people a user follows and that user's fans, with a search box and
 * follow, unfollow and remove-fan actions. onCreateView injects the views and uses the "uid"
 * intent extra to choose whose lists to show. onResume re-reads the session and calls init to
 * rebuild the adapters. The tab listener, pull-to-refresh, the search button and the adapter
 * listener send requests through TravelApiSender, and every reply arrives as a message to
 * updateHandler. The handler appends pages, updates the tab counts and, after an action, patches
 * the selected item through the updateCurItem methods; follows, fans, the page counters and
 * currentTabId are the state these paths share.
 */
package com.zenrivo.travel.activitys.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.AddFriendActivity;
import com.zenrivo.travel.activitys.UserLoginActivity;
import com.zenrivo.travel.adapter.FriendAdapter;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.dialog.AddFollowDialog;
import com.zenrivo.travel.dialog.AddFollowDialog.OnListener;
import com.zenrivo.travel.dialog.CancelFollowDialog;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.http.bean.up.CancelFollowActionU;
import com.zenrivo.travel.http.bean.up.FollowActionU;
import com.zenrivo.travel.http.bean.up.GetFansU;
import com.zenrivo.travel.http.bean.up.GetFollowU;
import com.zenrivo.travel.http.bean.up.RemoveFansActionU;
import com.zenrivo.travel.http.bean.up.SearchUserActionU;
import com.zenrivo.travel.utils.NetworkUtils;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Relies on mActivity and res, which are not declared here and come from BaseFragment.
 */
@SuppressLint("NewApi")
public class CircleFragment extends BaseFragment {

	static final String TAG = CircleFragment.class.getName();
	// 每页的数据量
	private static final int PAGE_COUNT = 10;
	/**
	 * Read again in onResume, so a login made while the fragment was hidden is picked up when it
	 * comes back.
	 */
	private AppSession session;
	// 网络控制器
	TravelApiSender apiSender;
	// UI相关控件
	@ViewInject(R.id.rb_friend_tab)
	private RadioGroup rbTabs;
	@ViewInject(R.id.rb_attention)
	RadioButton btAttention;
	@ViewInject(R.id.rb_fans)
	RadioButton btFans;
	@ViewInject(R.id.line)
	View vTabLine;
	@ViewInject(R.id.pullto_friendlist)
	PullToRefreshListView lvFriend;
	@ViewInject(R.id.rl_search_rect)
	private RelativeLayout rlSearchRect;
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	@ViewInject(R.id.btn_search)
	TextView tvSearch;
	@ViewInject(R.id.ibBack)
	private ImageButton ibBack;
	@ViewInject(R.id.ib_confirm)
	private ImageButton ibConfirm;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ibClose)
	private ImageView ivClose;
	@ViewInject(R.id.tvToLogin)
	private TextView tvToLogin;
	@ViewInject(R.id.llNoLogin)
	LinearLayout llNoLogin;
	@ViewInject(R.id.llContent)
	LinearLayout llContent;

	// 用户的关注和粉丝的列表
	List<FriendInfo> follows, fans;
	// 当前查看的用户
	UserInfo nowUser;
	// listview adapter
	FriendAdapter fansAdapter, followAdapter;
	// 当前选中的tab id
	int currentTabId = -1;
	// 粉丝列表页数
	int fansPage = 1;
	// 关注列表页数
	int followsPage = 1;
	// 等待的dialog
	CarWaitDialog carDlg;
	// 添加关注dialog
	AddFollowDialog addFollowDlg;
	// 取消关注dialog
	CancelFollowDialog cancelFollowDlg;
	/**
	 * Stays -1 when the intent carries no "uid" extra, which means the lists belong to the session
	 * user; any other value is another user's id, whose lists get adapters built with false in
	 * init.
	 */
	private int uid = -1;
	// The search box text watcher; init() replaces it on each run
	private TextWatcher searchWatcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vOut = inflater.inflate(R.layout.fragment_tab_circle, null);
		// Must run before any @ViewInject field is touched, since those fields stay null until
		// injection fills them from vOut.
		ViewUtils.inject(this, vOut);
		session = AppSession.getInstance(mActivity);
		apiSender = TravelApiSender.getInstance(mActivity);

		tvTitle.setText(R.string.cricle);
		ibBack.setVisibility(View.VISIBLE);
		ibConfirm.setImageResource(R.drawable.btn_add_firend);

		// 获取关注或者粉丝的id
		uid = mActivity.getIntent().getIntExtra("uid", -1);
		// With no extra, nowUser is the session user, which is null when nobody is logged in; the
		// tab listener and init treat a null nowUser as the logged-out state.
		if (uid == -1) {// 表示是当前用户的关注和粉丝
			nowUser = session.userInfo;
		} else {
			// Another user starts as a UserInfo holding only the id, which refreshFans and
			// refreshFollows send as the uid.
			nowUser = new UserInfo();
			nowUser.setId(uid);
		}

		// 上下都可以拉动刷新
		lvFriend.setMode(Mode.BOTH);
		lvFriend.getLoadingLayoutProxy().setLoadingDrawable(
				res.getDrawable(R.drawable.pull_refresh_custom));
		// 标签改变事件
		rbTabs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Ignores id 0 and a re-check of the current tab, so a repeated event does not reload.
			// Otherwise it slides the underline, swaps in that tab's adapter and loads only when
			// that tab's list is empty. The fans branch checks for a login only when uid is -1,
			// because another user's fans are shown without a session.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 点击同一个关注按钮
				if (checkedId == 0 || currentTabId == checkedId) {
					return;
				}
				currentTabId = checkedId;
				// 改变线的位置
				if (R.id.rb_attention == currentTabId) {
					tabLineAnimation(vTabLine, btFans, btAttention);
					lvFriend.setAdapter(followAdapter);
					if (nowUser == null) {// 没有登录时将不会加载数据
						llNoLogin.setVisibility(View.VISIBLE);
						llContent.setVisibility(View.INVISIBLE);
					} else if (follows == null || follows.size() <= 0) {// 没有数据才进行加载
						// With an empty list refreshList computes page 0, so this requests the
						// first page.
						refreshList(false);
					}
				} else if (R.id.rb_fans == currentTabId) {
					tabLineAnimation(vTabLine, btAttention, btFans);
					lvFriend.setAdapter(fansAdapter);
					// 表示当前用户的粉丝，则没有登录时将不会加载数据
					if (uid == -1) {
						if (nowUser == null) {
							llNoLogin.setVisibility(View.VISIBLE);
							llContent.setVisibility(View.INVISIBLE);
						} else if (fans == null || fans.size() <= 0) {// 没有数据才进行加载
							refreshList(false);
						}
					} else {
						if (fans == null || fans.size() <= 0) {// 没有数据才进行加载
							refreshList(false);
						}
					}
					
				}
			}
		});

		// 添加关注和取消关注对话框
		addFollowDlg = new AddFollowDialog(mActivity);
		cancelFollowDlg = new CancelFollowDialog(mActivity);

		// 搜索框的编辑动作事件
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {

			// Re-enables the search button on any editor action and returns false, so the action
			// is not consumed and its default handling still runs.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				tvSearch.setClickable(true);
				return false;
			}
		});

		return vOut;
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("HomeActivity");
	}

	@Override
	public void onResume() {
		super.onResume();

		// onPageStart here and onPageEnd in onPause bracket the visible period under the same page
		// name for Umeng analytics.
		MobclickAgent.onPageStart("HomeActivity");
		// Leaves the follow tab selected on every resume; if the tab changes, this fires the
		// RadioGroup listener before init runs, and init then reads the checked id back into
		// currentTabId.
		btAttention.setChecked(true);

		// The logged-out own-user case clears nowUser. Otherwise, in the own-user case, nowUser is
		// refreshed from the session and both tab labels get counts by replacing $count$; for
		// example, a follow count of 12 puts "12" into the subscribe string.
		if (session.userInfo == null && uid == -1) {// 表示显示当前登录用户的关注和粉丝
			nowUser = null;
		} else {
			if (uid == -1) {
				nowUser = session.userInfo;
			}
			String attention = res.getString(R.string.subscribe);
			String fans = res.getString(R.string.fans);
			String attentions = attention.replace("$count$",
					nowUser.getFollowCount() + "");
			String fanses = fans.replace("$count$",
					nowUser.getFanCount() + "");
			btAttention.setText(attentions);
			btFans.setText(fanses);
		}

		// init() runs on each resume. It rebuilds the adapters and replaces the search TextWatcher
		// each time it runs.
		init();
		
		// Only warns: init has already run, so any requests it made were sent regardless.
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			ToastUtil.showResToast(mActivity, R.string.network_abnormal,
					3000);
		}

	}

	/**
	 * Any focus change, gained or lost, calls showSearch(false), which shows the close icon and
	 * the search button.
	 */
	@OnFocusChange(R.id.et_search)
	private void FocusChangeEtSearch(View view, boolean hasFocus) {
		showSearch(false);
	}


	/**
	 * A logged-out user is sent to login with this class name as "from" plus an action code; a
	 * logged-in user goes straight to AddFriendActivity.
	 */
	@OnClick(R.id.ib_confirm)
	private void clickAddFriend(View view) {
		MobclickAgent.onEvent(mActivity, "circle_add_friend");
		if (nowUser == null) {
			Intent intent = new Intent(mActivity, UserLoginActivity.class);
			intent.putExtra("from", CircleFragment.class.getName());
			intent.putExtra("action", 30002);
			startActivity(intent);
		} else {
			startActivity(new Intent(mActivity, AddFriendActivity.class));
		}

	}

	@OnClick(R.id.ibBack)
	private void clickBack(View view) {
		mActivity.finish();
	}

	@OnClick(R.id.ibClose)
	private void clickClose(View view) {
		// Clearing the text also fires the search TextWatcher, which hides the close icon and
		// restores the search label.
		etSearch.setText("");
		tvSearch.setText(R.string.search);
	}

	@OnClick(R.id.et_search)
	private void clickEtSearch(View view) {
		showSearch(false);
	}

	@OnClick(R.id.rl_search_rect)
	private void clictSearchRect(View view) {
		// The first tap only focuses the box. A later tap while the search button is hidden
		// reaches showSearch with isShown() false, which brings the button back. In every case the
		// soft keyboard is toggled.
		if (!etSearch.hasFocus()) {
			etSearch.requestFocus();
		} else if (!tvSearch.isShown()) {
			showSearch(tvSearch.isShown());
		}
		InputMethodManager inputManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 没有登录时打开登录界面
	@OnClick(R.id.tvToLogin)
	private void clickToLogin(View view) {
		Intent intent = new Intent(mActivity, UserLoginActivity.class);
		intent.putExtra("from", CircleFragment.class.getName());
		startActivity(intent);
	}

	// 搜索按钮和搜索内容关闭
	@OnClick(R.id.btn_search)
	final void clickSearch(View view) {
		// 这里对网络进行判断
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			ToastUtil.showResToast(mActivity, R.string.network_abnormal,
					3000);
			return;
		}

		// The label decides the action. The TextWatcher sets it to the search string while the box
		// is empty and to the remove string once text is typed, so an empty box only toggles the
		// layout and keyboard, while typed text sends a search.
		if (res.getString(R.string.search).equals(
				tvSearch.getText().toString())) {
			// The button is visible at this point, so this passes true and switches to the width1
			// layout with the button hidden.
			showSearch(tvSearch.isShown());

			InputMethodManager inputManager = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {// 调用搜索方法
			// 搜索的关键字
			String keyWord = etSearch.getText().toString();
			if (TextUtils.isEmpty(keyWord)) {
				return;
			}
			// Searches always ask for page 1 with 20 results, independent of PAGE_COUNT, and the
			// reply replaces the adapter's contents rather than appending.
			SearchUserActionU request = new SearchUserActionU();
			request.setKw(keyWord);
			request.setPage(1);
			request.setLimit(20);
			// A new wait dialog is built for each search; the handler dismisses whichever one
			// carDlg holds when a reply or a network failure arrives.
			carDlg = new CarWaitDialog(mActivity);
			carDlg.show();
			if (R.id.rb_attention == currentTabId) {
				request.setType("follow");
				// Follow searches go through searchFollows and fan searches through
				// searchFans. Results come back as what 42 and 40.
				apiSender.searchFollows(request, updateHandler);
			} else if (R.id.rb_fans == currentTabId) {
				request.setType("fans");
				apiSender.searchFans(request, updateHandler);
			}

		}
	}

	// 初始化listview和对应数据的adapter
	private void init() {
		// 获取当前选中的tab
		currentTabId = rbTabs.getCheckedRadioButtonId();
		// Logged-out state: show the login prompt, hide the list area, and label both tabs with a
		// count of 0.
		if (nowUser == null) {
			tvToLogin.setVisibility(View.VISIBLE);
			llNoLogin.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.INVISIBLE);
			String attention = res.getString(R.string.subscribe);
			String fans = res.getString(R.string.fans);
			String attentions = attention.replace("$count$", "0");
			String fanses = fans.replace("$count$", "0");
			btAttention.setText(attentions);
			btFans.setText(fanses);
		} else {
			// 设置刷新事件的监听器
			lvFriend.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				// 刷新
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pulling down reloads from page 0, and the handler clears the list before
					// adding the reply.
					refreshList(true);
				}

				// 加载更多
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pulling up asks for the page after the items already held, and the reply is
					// appended.
					refreshList(false);

				}
			});
			tvToLogin.setVisibility(View.INVISIBLE);
			// The list area is shown only if nowUser already holds follows; otherwise the empty
			// panel stays until a non-empty page reaches updateHandler.
			if (nowUser.getFollows() == null || nowUser.getFollows().size() == 0) {
				llNoLogin.setVisibility(View.VISIBLE);
				llContent.setVisibility(View.INVISIBLE);
			} else {
				llNoLogin.setVisibility(View.INVISIBLE);
				llContent.setVisibility(View.VISIBLE);
			}
			// Removing the previous watcher before adding a new one keeps a single watcher on the
			// box, even though init runs on every resume.
			etSearch.removeTextChangedListener(searchWatcher);
			searchWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// 如果有关键字则将其中的叉显示出来
					if (etSearch.getText().length() > 0) {
						ivClose.setVisibility(View.VISIBLE);
						tvSearch.setText(R.string.remove);
					} else {
						ivClose.setVisibility(View.INVISIBLE);
						tvSearch.setText(R.string.search);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			};
			etSearch.addTextChangedListener(searchWatcher);

			String attention = res.getString(R.string.subscribe);
			String fansStr = res.getString(R.string.fans);
			String attentions = attention.replace("$count$", ""
					+ nowUser.getFollowCount());
			String fanses = fansStr.replace("$count$", ""
					+ nowUser.getFanCount());
			btAttention.setText(attentions);
			btFans.setText(fanses);
			// fans and follows take nowUser's own list references, so the handler's clear and
			// addAll calls and the updateCurItem removals also change nowUser's lists.
			fans = nowUser.getFans();
			follows = nowUser.getFollows();
			// 查看别人的关注和粉丝，不能取消关注
			if (uid == -1) {
				fansAdapter = new FriendAdapter(mActivity, fans, true);
				followAdapter = new FriendAdapter(mActivity, follows, true);
			} else {
				fansAdapter = new FriendAdapter(mActivity, fans, false);
				followAdapter = new FriendAdapter(mActivity, follows, false);
			}
			// Attached after both adapters are rebuilt, since each resume replaces them and the
			// new instances have no listener yet.
			setAdapterListner();
			lvFriend.setAdapter(followAdapter);
			// Fetches the first follow page only when the list is empty; otherwise the cached list
			// is shown as it is.
			if (follows == null || follows.size() <= 0) {// 没有数据才进行加载
				refreshList(false);
			} 
		}

	}

	// 刷新listview
	final void refreshList(boolean isDown) {
		// A pull-down or an empty list gives page 0; otherwise the page is (size - 1) / PAGE_COUNT
		// + 1. For example, 23 follows give 22 / 10 + 1 = 3 and 20 follows give 19 / 10 + 1 = 2.
		// The stored page is what the handler checks before clearing.
		if (R.id.rb_attention == currentTabId) {// 关注
			followsPage = isDown
					|| follows.size() == 0 ? 0
					: (follows.size() - 1) / PAGE_COUNT + 1;
			refreshFollows(followsPage);
		} else if (R.id.rb_fans == currentTabId) {// 粉丝
			fansPage = isDown || fans.size() == 0 ? 0 : (fans.size() - 1)
					/ PAGE_COUNT + 1;
			refreshFans(fansPage);
		}
	}

	// 获取粉丝列表
	private void refreshFans(int p) {
		// Sends the stored page as p + 1, so page 0 goes out as page 1, with PAGE_COUNT items per
		// page and nowUser's id as the uid.
		GetFansU request = new GetFansU();
		request.setPage(p + 1);
		request.setUid(nowUser.getId());
		request.setLimit(PAGE_COUNT);
		apiSender.getFans(request, updateHandler);
	}

	// 获取关注列表
	private void refreshFollows(int p) {
		// Same page scheme as refreshFans, applied to the follow list.
		GetFollowU request = new GetFollowU();
		request.setPage(p + 1);
		request.setUid(nowUser.getId());
		request.setLimit(PAGE_COUNT);
		apiSender.getFollows(request, updateHandler);
	}

	/**
	 * 这里对状态进行更新并通知
	 */
	Handler updateHandler = new Handler() {

		FriendInfo fInfo;

		// Every request in this fragment reports here, keyed by msg.what. The list replies carry a
		// List<FriendInfo> in obj and the count for the tab label in arg1.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A network failure closes both the pull-to-refresh spinner and any wait dialog.
			case -1:// 网络异常
				Log.d(TAG, "网络异常");
				lvFriend.onRefreshComplete();
				if (carDlg != null) {
					carDlg.dismiss();
				}
				break;
			case 20:// 获取粉丝列表成功
				@SuppressWarnings("unchecked")
				List<FriendInfo> fansList = (List<FriendInfo>) msg.obj;
				if (fansList.size() > 0) {
					llNoLogin.setVisibility(View.INVISIBLE);
					llContent.setVisibility(View.VISIBLE);
				}
				// Page 0 means a reload, so the old fans are dropped before the new page is added;
				// any other page appends. Both nowUser's fan count and the label then take arg1.
				if (fansPage == 0) {
					fans.clear();
				}
				fans.addAll(fansList);
				// 通知列表内容发生变化
				fansAdapter.notifyDataSetInvalidated();
				lvFriend.onRefreshComplete();
				String fansS = res.getString(R.string.fans);
				String fansCount = fansS.replace("$count$",
						msg.arg1 + "");
				nowUser.setFanCount(msg.arg1);
				btFans.setText(fansCount);

				break;
			case 21:// 获取粉丝列表失败
				lvFriend.onRefreshComplete();

				break;
			case 22:// 获取关注列表成功
				@SuppressWarnings("unchecked")
				List<FriendInfo> followsList = (List<FriendInfo>) msg.obj;
				if (followsList.size() > 0) {
					llNoLogin.setVisibility(View.INVISIBLE);
					llContent.setVisibility(View.VISIBLE);
				}
				// Same reload-or-append rule as the fan case, keyed on followsPage.
				if (followsPage == 0) {
					follows.clear();
				}
				follows.addAll(followsList);
				followAdapter.notifyDataSetInvalidated();
				lvFriend.onRefreshComplete();
				String followsS = res.getString(R.string.subscribe);
				String followsCount = followsS.replace(
						"$count$", msg.arg1 + "");
				nowUser.setFollowCount(msg.arg1);
				btAttention.setText(followsCount);
				break;
			case 23:// 获取关注列表失败
				lvFriend.onRefreshComplete();
				break;
			case 36:// 添加关注成功
				ToastUtil.showToast(mActivity, "关注成功", 3000);
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				// The follow count is adjusted locally by one, not refetched, and the item is
				// taken from fansAdapter, matching updateCurItemByFollow.
				nowUser.setFollowCount(nowUser.getFollowCount() + 1);
				String followC = res.getString(R.string.subscribe);
				String followC2 = followC.replace("$count$",
						nowUser.getFollowCount()+"");
				btAttention.setText(followC2);
				fInfo = fansAdapter.getSelectedFriend();
				updateCurItemByFollow();
				break;
			case 37:// 添加关注失败
				ToastUtil.showToast(mActivity, "关注失败", 3000);
				break;
			case 38:// 取消关注成功
				ToastUtil.showToast(mActivity, "取消关注成功",
						3000);
				if (cancelFollowDlg != null && cancelFollowDlg.isShowing()) {
					cancelFollowDlg.dismiss();
				}
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				// After an unfollow, both dialogs are closed, the count drops by one locally and
				// updateCurItemByCancel patches both lists.
				nowUser.setFollowCount(nowUser.getFollowCount() - 1);
				String followC3 = res.getString(R.string.subscribe);
				String followC4 = followC3.replace("$count$",
						nowUser.getFollowCount()+"");
				btAttention.setText(followC4);
				updateCurItemByCancel();
				break;
			case 39:// 取消关注失败
				ToastUtil.showToast(mActivity, "取消关注失败",
						3000);
				if (cancelFollowDlg != null && cancelFollowDlg.isShowing()) {
					cancelFollowDlg.dismiss();
				}
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				break;
			case 40:// 搜索粉丝成功
				Log.d(TAG, "搜索粉丝成功");
				if (carDlg != null) {
					carDlg.dismiss();
				}
				@SuppressWarnings("unchecked")
				List<FriendInfo> friends = (List<FriendInfo>) msg.obj;
				// Search results replace the adapter's data through setFriends; the fans list and
				// fansPage are left untouched.
				fansAdapter.setFriends(friends);
				break;
			case 41:// 搜索粉丝失败
				Log.d(TAG, "搜索粉丝失败");
				if (carDlg != null) {
					carDlg.dismiss();
				}
				break;
			case 42:// 搜索关注成功
				Log.d(TAG, "搜索关注成功");
				if (carDlg != null) {
					carDlg.dismiss();
				}
				// Reuses the friends variable declared in the fan search case, since all cases of
				// one switch share a single scope.
				friends = (List<FriendInfo>) msg.obj;
				followAdapter.setFriends(friends);
				break;
			case 43:// 搜索关注失败
				Log.d(TAG, "搜索关注失败");
				if (carDlg != null) {
					carDlg.dismiss();
				}
				break;
			case 44:
				ToastUtil.showToast(mActivity, "移除粉丝成功",
						3000);
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}

				// Removing a fan lowers the local fan count by one and lets updateCurItemByRemove
				// patch both lists.
				nowUser.setFanCount(nowUser.getFanCount() - 1);
				String fansN = res.getString(R.string.fans);
				String fansN2 = fansN.replace("$count$", nowUser.getFanCount()+"");
				btFans.setText(fansN2);
				updateCurItemByRemove();

				break;
			case 45:
				ToastUtil.showToast(mActivity, "移除粉丝失败",
						3000);
				if (addFollowDlg != null && addFollowDlg.isShowing()) {
					addFollowDlg.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * 更新选中的item
	 */
	final void updateCurItemByCancel() {
		// The current tab decides which adapter's selected item the unfollow applied to.
		FriendInfo fInfo;
		// 表示是在粉丝列表中操作的
		if (currentTabId == btFans.getId()) {
			fInfo = fansAdapter.getSelectedFriend();
			// For a selected fan with relation 3, the follow entry with the same friendId is
			// removed, and the fan itself is then set to relation 2.
			if (fInfo.getRelation() == 3) {
				for (FriendInfo fTemp : follows) {
					if (fInfo.getFriendId() == fTemp.getFriendId()) {
						// The break right after remove ends the for-each before its iterator is
						// advanced again over the changed list.
						follows.remove(fTemp);
						break;
					}
				}
			}
			fInfo.setRelation(2);
		} else {
			// From the follow tab, a relation 3 item sets the fan with the same friendId to
			// relation 2, and the item itself leaves follows.
			fInfo = followAdapter.getSelectedFriend();
			if (fInfo.getRelation() == 3) {
				for (FriendInfo fTemp : fans) {
					if (fInfo.getFriendId() == fTemp.getFriendId()) {
						fTemp.setRelation(2);
						break;
					}
				}
			}
			follows.remove(fInfo);
		}
		// 刷新列表
		fansAdapter.notifyDataSetInvalidated();
		followAdapter.notifyDataSetInvalidated();
	}

	final void updateCurItemByRemove() {
		// Mirrors updateCurItemByCancel. On the fans tab, a matching follow entry is set to
		// relation 1 and the fan is removed. On the follow tab, a matching fan is removed and the
		// item is set to relation 1.
		FriendInfo fInfo;
		// 表示是在粉丝列表中操作的
		if (currentTabId == btFans.getId()) {
			fInfo = fansAdapter.getSelectedFriend();
			if (fInfo.getRelation() == 3) {// 粉丝是相互关注
				for (FriendInfo fTemp : follows) {
					if (fInfo.getFriendId() == fTemp.getFriendId()) {
						fTemp.setRelation(1);
						break;
					}
				}
			}
			fans.remove(fInfo);
		} else {
			fInfo = followAdapter.getSelectedFriend();
			if (fInfo.getRelation() == 3) {// 粉丝是相互关注
				for (FriendInfo fTemp : fans) {
					if (fInfo.getFriendId() == fTemp.getFriendId()) {
						fans.remove(fTemp);
						break;
					}
				}
			}
			fInfo.setRelation(1);
		}
		// 刷新列表
		fansAdapter.notifyDataSetInvalidated();
		followAdapter.notifyDataSetInvalidated();
	}

	final void updateCurItemByFollow() {
		FriendInfo fInfo;
		// Always reads the selection from fansAdapter and leaves follows and followAdapter
		// unchanged, whichever tab is current.
		fInfo = fansAdapter.getSelectedFriend();
		fInfo.setRelation(3);
		// 刷新列表
		fansAdapter.notifyDataSetInvalidated();
	}

	// 添加关注和删除关注
	OnListener onListener = new OnListener() {
		// 添加关注
		@Override
		public void addFollow(final int uid) {
			// 检测网络
			if (!NetworkUtils.isNetworkAvailable(mActivity)) {
				ToastUtil.showResToast(mActivity, R.string.network_abnormal,
						3000);
				return;
			}
			// This uid is the parameter holding the target user's id, which hides the fragment's
			// uid field; -1 sends nothing.
			if (uid == -1) {
				return;
			}

			FollowActionU request = new FollowActionU();
			request.setUid(uid);
			apiSender.followUser(request, updateHandler);

		}

		// 取消关注
		@Override
		public void delFans(final int uid) {
			// 检测网络
			if (!NetworkUtils.isNetworkAvailable(mActivity)) {
				ToastUtil.showResToast(mActivity, R.string.network_abnormal,
						3000);
				return;
			}
			if (uid == -1) {
				return;
			}

			// delFans sends the unfollow request; removing a fan is handled by removeFans below.
			CancelFollowActionU request = new CancelFollowActionU();
			request.setUid(uid);
			apiSender.cancelFollow(request, updateHandler);
		}

		// 移除粉丝
		@Override
		public void removeFans(final int uid) {
			// 检测网络是否连接
			if (!NetworkUtils.isNetworkAvailable(mActivity)) {
				ToastUtil.showResToast(mActivity, R.string.network_abnormal,
						3000);
				return;
			}
			if (uid == -1) {
				return;
			}

			RemoveFansActionU request = new RemoveFansActionU();
			request.setUid(uid);
			apiSender.removeFan(request, updateHandler);
		}
	};

	/**
	 * The null checks cover a call made before init has built the adapters.
	 */
	private void setAdapterListner() {
		if (followAdapter != null) {
			followAdapter.setListener(onListener);
		}
		if (fansAdapter != null) {
			fansAdapter.setListener(onListener);
		}
	}

	// 切换搜索框的展开状态
	private void showSearch(boolean isShowing) {
		LayoutParams rl;
		int width, height;
		int left;
		// true selects the width1 layout, hides the close icon and the search button, and sets the
		// edit_bg2 background. false selects width2 and shows both views, leaving the background
		// as it was. Height and left margin are the same in both cases.
		if (isShowing) {
			width = res.getDimensionPixelSize(R.dimen.width1);
			height = res.getDimensionPixelSize(R.dimen.height1);
			left = res.getDimensionPixelSize(R.dimen.friend_left);
			rl = new LayoutParams(width, height);
			rl.leftMargin = left;
			rlSearchRect.setLayoutParams(rl);
			ivClose.setVisibility(View.INVISIBLE);
			tvSearch.setVisibility(View.GONE);
			rlSearchRect.setBackgroundResource(R.drawable.edit_bg2);
		} else {
			width = res.getDimensionPixelSize(R.dimen.width2);
			height = res.getDimensionPixelSize(R.dimen.height1);
			left = res.getDimensionPixelSize(R.dimen.friend_left);
			rl = new LayoutParams(width, height);
			rl.leftMargin = left;
			rlSearchRect.setLayoutParams(rl);
			ivClose.setVisibility(View.VISIBLE);
			tvSearch.setVisibility(View.VISIBLE);
		}
	}

	// 改变关注和粉丝下面的分割线进行跟随动画
	final void tabLineAnimation(View vTabLine, RadioButton btFrom,
			RadioButton btTo) {
		// Offsets the line horizontally from btFrom's left edge to btTo's, e.g. 0 to 360 px when
		// the second button starts at 360 px. fillAfter keeps it at the end position once the 400
		// ms animation finishes.
		TranslateAnimation anim = new TranslateAnimation(btFrom.getLeft(),
				btTo.getLeft(), 0, 0);
		anim.setDuration(400);
		anim.setFillAfter(true);
		vTabLine.startAnimation(anim);
	}
}
