/*
 * Shows the signed-in user's follow messages in a pull-to-refresh list. It fetches them page by
 * page through the API sender and handles every reply in one main-thread Handler. onCreate first
 * makes sure the shared session holds a user, fetching one if needed, and then requests the first
 * page. The Handler merges each page into the list the adapter was built on, as pullTag directs,
 * and then reports the ids of the listed messages back through the sender. The pull listeners set
 * pullTag before each request, so a reply is merged by whatever tag is current when it arrives.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.MsgFollowAdapter;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.MsgManager;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.down.MsgFollowListData;
import com.zenrivo.travel.http.bean.up.MsgCallbackU;
import com.zenrivo.travel.http.bean.up.MsgFollowListU;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frg_msg_follow)
public class MsgActivity extends Activity {
    static final String TAG = MsgActivity.class.getName();
    /**
     * Page size, sent as the request limit and also used to work out how many pages are already
     * loaded.
     */
    private static final int PAGE_COUNT = 10;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.bt_confirm)
    private Button btConfirm;
    @ViewInject(R.id.iv_red_point)
    private ImageView ivRedPoint;
    @ViewInject(R.id.lv_followmsg)
    PullToRefreshListView lvFollowMsg;

    int pullTag = 0; // 0:初始加载  1:上拉刷新 2：下拉刷新
    TravelApiSender apiSender;
    AppSession session;
    MsgManager msgManager;
    /**
     * Shared with followAdapter: replies change this list in place with clear and addAll, so the
     * adapter sees the changes without being handed a new list.
     */
    List<MsgFollowListData> data;
    MsgFollowAdapter followAdapter;

    @OnClick(R.id.bt_back)
    private void clickBack(View v){
        finish();
    }
    @OnClick(R.id.iv_notification)
    private void clickNotification(View v){
        Intent it = new Intent(MsgActivity.this, InvitationActivity.class);
        startActivity(it);
    }
    @OnItemClick(R.id.lv_followmsg)
    private void clickItemFollow(AdapterView<?> adapterView, View view,
                                 int position, long id) {

    }

    /**
     * Builds the next follow-list request from the list's current size and pullTag, and sends it
     * with updateHandler as the reply target.
     */
    public void getFollowMsg(){
        MsgFollowListU request = new MsgFollowListU();
        int page = 0;
        if (data != null && data.size() > 0) {
            page = (data.size() - 1) / PAGE_COUNT + 1;
        }
        page = pullTag == 1 ? page : 0; // 上拉刷新加载：页码推进
        // Requested page numbers start at 1, so initial and pull-down loads, with page forced to
        // 0, always ask for page 1.
        request.setPage(page + 1);
        request.setLimit(PAGE_COUNT);
        apiSender.getMsgFollowList(request, updateHandler);
    }

    /**
     * Created during field initialisation on the main thread, so messages sent to it are handled
     * there after onCreate has returned, when followAdapter already exists.
     */
    Handler updateHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 24://获取用户信息成功
                    // If the session already holds a user object, the fetched fields are copied
                    // into it, so every holder of that object sees them, and it is marked with
                    // status 2 and type 0. Otherwise the fetched object becomes the session user.
                    UserInfo dataInfo = (UserInfo)msg.obj;
                    /* 更新session中的userInfo */
                    if (session.userInfo != null) {
                        session.userInfo.setId(dataInfo.getId());
                        session.userInfo.setAvator(dataInfo.getAvator());
                        session.userInfo.setCity(dataInfo.getCity());
                        session.userInfo.setProvince(dataInfo.getProvince());
                        session.userInfo.setNickname(dataInfo.getNickname());
                        session.userInfo.setGender(dataInfo.getGender());
                        session.userInfo.setSignature(dataInfo.getSignature());
                        session.userInfo.setFanCount(dataInfo.getFanCount());
                        session.userInfo.setFollowCount(dataInfo.getFollowCount());
                        session.userInfo.setMeters(dataInfo.getMeters());
                        session.userInfo.setTripCount(dataInfo.getTripCount());
                        session.userInfo.setMsgInviteCount(dataInfo.getMsgInviteCount());
                        session.userInfo.setMsgFollowCount(dataInfo.getMsgFollowCount());
                        session.userInfo.setStatus(2);
                        session.userInfo.setType(0);
                    } else {
                        session.userInfo = dataInfo;
                    }

                    // Follow messages are requested only once a user is in the session.
                    getFollowMsg();
                    break;
                case 74://获取关注消息成功
                    Log.d(TAG, "获取关注消息成功");
                    List<MsgFollowListData> followListData = (List<MsgFollowListData>) msg.obj;
                    // A null or empty page leaves the list and its earlier pages untouched, but
                    // the refresh indicator is still stopped below.
                    if(followListData != null && followListData.size() > 0){
                        if(data == null){
                            data = new ArrayList<MsgFollowListData>();
                        }

                        if (pullTag == 0 ) { // 第一次加载
                            data.clear();
                            data.addAll(followListData);
                            // Only the initial load also clears the follow messages held by the
                            // message manager.
                            msgManager.clearFollowMsgs();
                        }else if (pullTag == 1) { // 最后处添加数据
                            data.addAll(data.size(), followListData);
                        }else {
                            data.clear();
                            data.addAll(followListData);

                        }

                        followAdapter.notifyDataSetInvalidated();

                        // Acknowledges every message now in the list, not just the new page, as
                        // one comma-separated id string. For example, ids 3 and 7 build "3,7," and
                        // the trailing comma is cut to give "3,7". The size check guarantees there
                        // is a comma to cut.
                        if (data.size() > 0) {
                            MsgCallbackU mCallBack = new MsgCallbackU();
                            String ids = "";
                            for (MsgFollowListData item : data) {
                                ids += item.getId() + ",";
                            }
                            mCallBack.setId(ids.substring(0, ids.length() - 1));
                            mCallBack.setType("follow");
                            apiSender.sendMsgCallback(mCallBack, updateHandler);
                        }
                    }
                    lvFollowMsg.onRefreshComplete();
                    // Any page reply, even an empty one, resets the session's follow-message count
                    // to 0.
                    session.userInfo.setMsgFollowCount(0);
                    break;
                case -1:
                    Log.d(TAG, "获取关注消息失败");
                    // The refresh indicator is stopped on this reply too, so the user can pull
                    // again.
                    lvFollowMsg.onRefreshComplete();
                    break;
                case 75:
                    lvFollowMsg.onRefreshComplete();
                    break;
                case 102:
                    // Clears the session's trip-loading flag and resets its follow-message count.
                    session.isTripLoading = false;
                    session.userInfo.setMsgFollowCount(0);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(this);



        // The sender, session and message manager are shared instances and must be set before the
        // first request below.
        apiSender = TravelApiSender.getInstance(this);
        session = AppSession.getInstance(this);
        msgManager = MsgManager.getInstance(this);

        tvTitle.setText(R.string.my_follow);
        btConfirm.setVisibility(View.INVISIBLE);

        // Created before the adapter and not replaced afterwards, so the adapter and the Handler
        // work on the same list.
        data = new ArrayList<MsgFollowListData>();
        // Without a session user, the user request goes first, and its reply in case 24 then asks
        // for the follow messages.
        if (session.userInfo == null) {
            apiSender.getUser(null, updateHandler);
        } else {
            getFollowMsg();
        }
        followAdapter = new MsgFollowAdapter(MsgActivity.this, data);
        lvFollowMsg.setAdapter(followAdapter);
        // BOTH enables pull-down to reload the first page and pull-up to fetch the next one.
        lvFollowMsg.setMode(Mode.BOTH);
        lvFollowMsg.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.anim.pulltorefresh_rotate));
        lvFollowMsg.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("----------", "----onPullDownToRefresh----");
                // Pulling on an empty list loads it again as the initial load does.
                pullTag = 2;
                if (data == null || data.size() <= 0) {
                    pullTag = 0;
                }

                getFollowMsg();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("----------", "----onPullUpToRefresh----");
                // Pull-up on an empty list is also treated as the initial load, which clears the
                // message manager's follow messages as well.
                pullTag = 1;
                if (data == null || data.size() <= 0) {
                    pullTag = 0;
                }
                getFollowMsg();
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call to the analytics agent below.
        MobclickAgent.onPause(MsgActivity.this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(MsgActivity.this);
        // userInfo is still null while the user request started in onCreate is pending
        if(session.userInfo != null && session.userInfo.getMsgInviteCount() > 0){
            // The red point is shown only while the session user's invite count is above 0. It is
            // checked on every resume, so returning from InvitationActivity refreshes it.
            ivRedPoint.setVisibility(View.VISIBLE);
        }else{
            ivRedPoint.setVisibility(View.INVISIBLE);
        }
    }
}
