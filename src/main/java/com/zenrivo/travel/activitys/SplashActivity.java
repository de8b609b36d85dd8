/*
 * Shows the splash screen, waits one second, then picks a start-up path. On a first launch it
 * requests the city list, clears the first-run flag and opens the welcome flow. A logged-out user
 * goes straight home, and a logged-in user is refreshed from the server first. Every reply arrives
 * on updateHandler, which copies the data into the shared AppSession user, stores it through
 * UserManager and counts replies in initTag. A successful user reply sends four more requests from
 * initUserOtherInfo, and once five replies are counted jumpToHome starts location recording and
 * opens HomeActivity.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.TravelManager;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.http.bean.up.GetFansU;
import com.zenrivo.travel.http.bean.up.GetFollowU;
import com.zenrivo.travel.http.bean.up.GetTravelListU;
import com.zenrivo.travel.http.bean.up.GetTravelListUTrip;
import com.zenrivo.travel.http.bean.up.GetTravelU;
import com.zenrivo.travel.http.bean.up.GetTravelUTrip;
import com.zenrivo.travel.service.AsyncService;
import com.zenrivo.travel.utils.AppHandlers;
import com.zenrivo.travel.utils.TravelLocationRecorder;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    /**
     * One reply to getUser plus one for each of the four requests in initUserOtherInfo; success
     * and failure codes both count, so replies 24, 20, 22, 80 and 82 give 1+1+1+1+1 = 5.
     */
    private static final int INIT_COUNT = 5;//需要返回处理的消息个数

    AppSession appSession; //用户APP会话信息
    UserManager userManager; //用户信息管理接口
    private TravelApiSender apiSender; //请求发送接口
    private TravelManager travelManager; //行程信息管理接口

    int initTag = 0; //初始化返回消息处理个数,达到INIT_COUNT时跳转首页
    boolean isTravelOk = false;
    /**
     * Read from preferences in initData, then used by jumpToHome to choose the welcome screen over
     * HomeActivity.
     */
    private boolean isFirstIn = false;//首次使用
    /**
     * 初始化启动数据
     */
    final void initData(){
        // The "first_in_app" key defaults to true, so a fresh install takes the first-run branch.
        SharedPreferences sharePrefs = getSharedPreferences("self_travel_data", Context.MODE_PRIVATE);

        isFirstIn = sharePrefs.getBoolean("first_in_app", true);
        if (isFirstIn) {//第一次使用
            // The city request is given updateHandler, but jumpToHome follows at once, so this
            // branch does not wait for its reply.
            apiSender.requestCity(null, updateHandler);
            // 不是第一次使用了
            sharePrefs.edit().putBoolean("first_in_app", false).commit();
            jumpToHome();
        }
        else{//非第一次使用
            if(appSession.isLoggedIn()){ //已登陆

                // Loads the locally stored user first, so the session has an object for case 24 to
                // copy server fields into.
                appSession.userInfo = userManager.getCurrentUser();
                printUserInfo(appSession.userInfo);
                // The reply, 24 on success or 25 on failure, drives the rest of start-up in
                // updateHandler.
                apiSender.getUser(null, updateHandler);
            }
            else{ //未登录
                //清理AppSession用户数据
                appSession.userInfo = null;
                jumpToHome();
            }
        }

        // The background service is started on every path, after navigation has already been
        // triggered.
        Intent textService = new Intent(this,AsyncService.class);
        textService.setAction("com.zenrivo.travel.service.asynctextimg");
        startService(textService);
    }

    /**
     * 初始化用户粉丝，行程信息
     */
    final void initUserOtherInfo(){
     //获取用户粉丝
        GetFansU gfu = new GetFansU();
        // Needs appSession.userInfo to be set. The four requests go out together and each reply,
        // success or failure, adds one to initTag.
        gfu.setPage(1);
        gfu.setUid(appSession.userInfo.getId());
        gfu.setLimit(10);
        // Asks for the first page of ten fans; the reply arrives as 20 or 21.
        apiSender.getFans(gfu, updateHandler);
        //获取用户关注
        GetFollowU gfou = new GetFollowU();
        gfou.setPage(1);
        gfou.setUid(appSession.userInfo.getId());
        gfou.setLimit(10);
        // Uses the same paging for followed users; the reply arrives as 22 or 23.
        apiSender.getFollows(gfou, updateHandler);
        //获取当前行程
        GetTravelU gtu = new GetTravelU();
        GetTravelUTrip gtut =  new GetTravelUTrip();
        // With no current travel the trip id is left unset and the request is still sent; the
        // reply arrives as 80 or 81.
        if (appSession.userInfo.getCurTravel()!=null){
            gtut.setMid(appSession.userInfo.getCurTravel().getId());
        }
        gtu.setTrip(gtut);
        apiSender.getTravel(gtu, updateHandler);
        //获取所有行程
        GetTravelListU gtlu = new GetTravelListU();
        GetTravelListUTrip gtlut = new GetTravelListUTrip();
        gtlut.setUid(appSession.userInfo.getId());
        // Asks for up to 20 travels from offset 0; the reply arrives as 82 or 83.
        gtlut.setOffset(0);
        gtlut.setLimit(20);
        gtlu.setTrip(gtlut);
        apiSender.getTravelList(gtlu, updateHandler);
     }


    /**
     * 跳转到首页
     */
    final void jumpToHome(){

        // Recording starts only if it is not already running, since several paths lead here.
        if(!appSession.locationRecorder.isRecording())//开启定位轨迹记录
            appSession.locationRecorder.startRecording();

        // isFirstIn is true only when initData took the first-run branch.
        if (isFirstIn) {
            Intent i = new Intent(this, com.zenrivo.travel.activitys.welcome.WelcomeActivity.class);
            startActivity(i);
        } else {
            Intent homeActivity = new Intent(this, HomeActivity.class);
            // HomeActivity receives the splash class name and type 1 as extras.
            homeActivity.putExtra("from", SplashActivity.class.getName());
            homeActivity.putExtra("type",1);
            startActivity(homeActivity);
        }

        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    /**
     * 启动初始化 update信息
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<FriendInfo> follows;
            List<TravelInfo> allTravels;
            switch (msg.what) {
                // A failed start-up request goes home directly and still counts toward initTag.
                case -1:  // 初始化请求失败
                    appSession.isLoaded = true;
                    Log.d(TAG, "初始化失败");
                    initTag ++;
                    jumpToHome();
                    break;

                    /*
                     * 初始化信息请求：个人信息
                     */
                case 24:
                    initTag++;
                    UserInfo userInfo = (UserInfo)msg.obj;
                    // A logged-in session keeps its local object, copies the server fields into
                    // it, then sets status 2 and type 0. With no local user, the server object is
                    // adopted whole with isPsd set true and safe set to 0.
                    if (appSession.userInfo != null){ //已登录
                        appSession.userInfo.setId(userInfo.getId());
                        appSession.userInfo.setAvator(userInfo.getAvator());
                        appSession.userInfo.setCity(userInfo.getCity());
                        appSession.userInfo.setProvince(userInfo.getProvince());
                        appSession.userInfo.setNickname(userInfo.getNickname());
                        appSession.userInfo.setGender(userInfo.getGender());
                        appSession.userInfo.setSignature(userInfo.getSignature());
                        appSession.userInfo.setFanCount(userInfo.getFanCount());
                        appSession.userInfo.setFollowCount(userInfo.getFollowCount());
                        appSession.userInfo.setMeters(userInfo.getMeters());
                        appSession.userInfo.setTripCount(userInfo.getTripCount());
                        appSession.userInfo.setMsgInviteCount(userInfo.getMsgInviteCount());
                        appSession.userInfo.setMsgFollowCount(userInfo.getMsgFollowCount());
                        appSession.userInfo.setStatus(2);
                        appSession.userInfo.setType(0);
                    }else{
                        appSession.userInfo = userInfo;
                        appSession.userInfo.setIsPsd(true);
                        appSession.userInfo.setSafe(0);
                    }
                    printUserInfo(appSession.userInfo);
                    //用户信息更新到sqlite
                    if (userManager.getUserById(appSession.userInfo.getId())!=null) {
                        userManager.updateProfile(appSession.userInfo);//更新
                    } else {
                        userManager.saveUser(appSession.userInfo);//添加
                    }

                    // A successful user refresh enables track recording for the session; case 25
                    // turns it off.
                    appSession.isLocationEnabled = true;//终端开启轨迹记录标志
                    // Sends the four follow-up requests whose replies take initTag from 1 to 5.
                    initUserOtherInfo();
                    break;

                case 25:
                    // A failed user refresh logs the session out by turning off the location flag
                    // and clearing the user.
                    appSession.isLocationEnabled = false;
                    appSession.userInfo = null;
                    initTag ++;
                    // For arg1 6 or 7 the toast is followed by the jump home. For 8 the switch is
                    // left after opening the audit screen, without jumping home here.
                    if (msg.arg1 == 6) {
                        ToastUtil.showResToast(SplashActivity.this, R.string.error_msg_2, 3000);
                        jumpToHome();
                        break;
                    } else if (msg.arg1 == 7) {
                        ToastUtil.showResToast(SplashActivity.this, R.string.error_msg_3, 3000);
                        jumpToHome();
                        break;
                    } else if (msg.arg1 == 8) {
                        ToastUtil.showResToast(SplashActivity.this, R.string.error_msg_4, 3000);
                        Intent intent = new Intent(SplashActivity.this,
                                AuditCloseActivity.class);
                        startActivity(intent);

                        break;
                    }
                    //已登录情况下跳转
                    if(appSession.userInfo != null)
                        initUserOtherInfo();
                    else
                        jumpToHome();
                    break;

                    /*
                    * 初始化信息请求：粉丝信息
                     */
                case 20:
                    // The fan, follow and travel replies write into appSession.userInfo, so they
                    // rely on the user set in case 24.
                    synchronized (updateHandler) {//同步
                        initTag ++;
                        List<FriendInfo> fans = (List<FriendInfo>)msg.obj;
                        appSession.userInfo.setFans(fans);
                        // Each http flag records whether that list came from the server; the
                        // matching failure code sets it to false.
                        appSession.userInfo.httpFans = true;
                    }
                    break;

                case 21:
                    appSession.userInfo.httpFans = false;
                    initTag ++;
                    break;
                    /*
                    * 初始化信息请求：关注信息
                     */
                case 22:
                    synchronized (updateHandler) {//同步
                        initTag ++;
                        follows = (List<FriendInfo>)msg.obj;
                        appSession.userInfo.setFollows(follows);
                        appSession.userInfo.httpFollows = true;
                    }
                    break;

                case 23:
                    appSession.userInfo.httpFollows = false;
                    initTag ++;
                    break;
                    /*
                    * 初始化信息请求：当前行程信息
                     */
                case 80:
                    synchronized (updateHandler) {//同步
                        // Set to true by both reply codes of the current-travel request.
                        isTravelOk = true;
                        initTag ++;
                        TravelInfo travel = (TravelInfo)msg.obj;
                        appSession.userInfo.setCurTravel(travel);
                        appSession.userInfo.httpCurTravel = true;
                    }
                    break;

                case 81:
                    isTravelOk = true;
                    appSession.userInfo.httpCurTravel = false;
                    initTag ++;
                    break;
                    /*
                    * 初始化信息请求：所有行程信息
                     */
                case 82:
                    synchronized (updateHandler) {//同步
                        initTag ++;
                        allTravels = (List<TravelInfo>)msg.obj;
                        appSession.userInfo.setAllTravels(allTravels);
                        appSession.userInfo.httpAllTravels = true;
                    }
                    break;

                case 83:
                    appSession.userInfo.httpAllTravels = false;
                    initTag ++;
                    break;

                default:
                    break;
            }

            Log.d("---------", "----------" + initTag);
            // Runs after every message, so the reply that brings the count to five triggers the
            // jump home.
            if (initTag >= INIT_COUNT) {
                jumpToHome();
            }
        }
    };
    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true);

        appSession = AppSession.getInstance(this);
        userManager = UserManager.getInstance(this);
        apiSender = TravelApiSender.getInstance(this);
        travelManager = TravelManager.getInstance(this);


        // Created fresh on each splash launch and stored in the shared session, so other screens
        // use the same recorder.
        appSession.locationRecorder = new TravelLocationRecorder(getApplicationContext());

        // Resets the reply counter before initData is scheduled.
        initTag=0;


        // The one-second delay on the main handler keeps the splash visible before initData runs.
        Handler handler = AppHandlers.getMainHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        },1000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking, paired with the call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void printUserInfo(UserInfo userInfo){
        // A null user is skipped, so callers can pass the session user without checking it.
        if(userInfo!=null)
            Log.d(TAG,"用户信息：id="+userInfo.getId()+" mobile="+userInfo.getMobile()+" nickname="
                    +userInfo.getNickname()
                    + " avator="+userInfo.getAvator()+ " gender=" +userInfo.getGender()
                    +" sign="+ userInfo.getSignature()
                    +" province="+ userInfo.getProvince()+" city="+ userInfo.getCity()
                    +" followCount="+userInfo.getFollowCount()
                    +" inviteCount="+userInfo.getFanCount()
                    +" tripCount="+userInfo.getTripCount()
                    +" meters="+userInfo.getMeters()
                    +" msgFcount="+userInfo.getMsgFollowCount()
                    +" msgICount="+userInfo.getMsgInviteCount()
                    +" type="+userInfo.getType()+
                    " status="+userInfo.getStatus()+" ispsd="+userInfo.getIsPsd()
                    +" safe="+ userInfo.getSafe());
    }
}
