/*
 * A ListView whose first row is a header that grows as the user drags down and can trigger a
 * refresh. initHeader builds the header FrameLayout from XML attributes, with an optional
 * background image, content layout and pull indicator parked above the top by a negative margin,
 * and adds it with addHeaderView. While the header is fully in view, onTouchEvent turns finger
 * travel into a header scale between 1 and 1.32. onScroll moves the indicator with the header's
 * bottom edge and switches it between PULL and REFRESHABLE through RefreshListener. Releasing past
 * refreshThreshold calls refresh and leaves the header zoomed until onRefreshComplete resets the
 * drag and starts pullBackHelper; any other release does that at once.
 */
package com.zenrivo.travel.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrivo.travel.R;

/**
 * 可下拉放大的ListView，目前支持下拉刷新。
 * 
 */

public class PullToZoomListView extends ListView implements OnScrollListener {

    static final Interpolator zoomInterpolator = new ZoomInterpolator();

    FrameLayout headerContainer;
    private View pullView; // 拉起图标View，该View仅在不显示状态时才偏移到列表顶部上方
    private RefreshListener loadingCallback;
    private View headerContentView;
    /**
     * Resting header height that scales are measured against; onLayout takes it from the laid-out
     * header when it is 0.
     */
    int headerHeight;
    private int screenHeight;
    /**
     * Limits for the indicator's top margin, computed once in onScroll from the indicator's
     * height; for a height of 50 they are 80, -50 and 25.
     */
    private int maxTopMargin, minTopMargin, refreshThreshold;
    private float lastTouchY = -1; // 记录上次手指滚动位置，用于计算每次布局大小调整量
    private float currentScale = -1; // 当前拉起图标的放大倍数，从1~max
    private float maxScale = -1; // 列表头放大最大倍数
    private int currentState; // 当前拉起图标的显示状态，取值见DisplayMode
    /**
     * Here, as in lastTouchY, currentScale and maxScale, -1 means no drag is being tracked; the
     * first qualifying ACTION_MOVE sets them.
     */
    private int activePointerId = -1;
    private boolean dragEnabled = true;
    /**
     * Header bottom seen in the previous onScroll call, 0 before the first, so onScroll can apply
     * only the change since then.
     */
    private int lastBottom = 0;
    private boolean isScrolled;
    private ZoomAnimator pullBackHelper;

    private OnScrollListener externalScrollListener;

    public PullToZoomListView(Context context) {
        super(context);
        initHeader(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context, attrs);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context, attrs);
    }

    /**
     * 设置刷新动画的必要属性，包括背景图、内容布局和拉起布局。属性值可以在xml中指定。
     */
    @SuppressLint("InflateParams")
    private void initHeader(Context context, AttributeSet attrs) {
        // 根据需求设置某动画
        int background = -1, headerRes = -1, pullRes = -1, headerHeight = -1;
        // Without attrs, as when built in code, every resource and the height stay -1.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomList);
            background = a.getResourceId(R.styleable.PullToZoomList_backgroudid, -1);
            pullRes = a.getResourceId(R.styleable.PullToZoomList_loadingid, -1);
            headerRes = a.getResourceId(R.styleable.PullToZoomList_headerid, -1);
            headerHeight = a.getDimensionPixelSize(R.styleable.PullToZoomList_headerheight, -1);
            a.recycle();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        int width = metrics.widthPixels;

        headerContainer = new FrameLayout(context);
        if (headerHeight == -1) {
            // The default is 16:9 of the screen width, so 1080 px wide gives 607.
            headerHeight = (int) (width / 16.f * 9);
        }
        // The local headerHeight shadows the field; setHeaderViewSize is what stores it into the
        // field.
        setHeaderViewSize(width, headerHeight);

        if (background != -1) {
            ImageView backgroundView = new ImageView(context);
            backgroundView.setImageResource(background);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            headerContainer.addView(backgroundView);
        }
        if (headerRes != -1) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            headerContentView = LayoutInflater.from(context).inflate(headerRes, null, false);
            headerContentView.setLayoutParams(params);
            headerContainer.addView(headerContentView);
        }
        if (pullRes != -1) {
            pullView = LayoutInflater.from(context).inflate(pullRes, null, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            // A negative margin equal to the header height keeps the indicator above the header's
            // top edge, out of view until onScroll moves it.
            params.setMargins(0, -headerHeight, 0, 0);
            headerContainer.addView(pullView, params);
        }

        // 避免有背景色透出
        headerContainer.setBackgroundColor(0xff000000);
        addHeaderView(headerContainer);
        pullBackHelper = new ZoomAnimator(this);
        // super is called because this class's setOnScrollListener only stores an outside
        // listener, and this view must stay the list's own listener for onScroll to run.
        super.setOnScrollListener(this);
    }

    /**
     * 多指触摸时，记录值需要更新为第一根手指的位置，否则会发生跳变
     * 
     * @param ev
     */
    private void updateActivePointer(MotionEvent ev) {
        // The action's upper bits carry the index of the finger that went down or up.
        final int pointerIndex = ev.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        // Tracking moves only when the changing finger is the tracked one; pointer events carry at
        // least two pointers, so the other index 1 or 0 exists.
        if (pointerId == activePointerId) {
            // 活动手指不是第一根时，改用第一根手指; when the first one lifts, the second is used
            final int newIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = ev.getY(newIndex);
            activePointerId = ev.getPointerId(newIndex);
        }
    }

    /**
     * 还原刷新图标
     */
    private void animatePullBack() {
        // Pull-back only starts while the header is fully in view; once it is scrolled partly off,
        // nothing animates.
        if (headerContainer.getBottom() >= headerHeight) {
            pullBackHelper.start(200L);
        }
    }

    private void resetTouchState() {
        activePointerId = -1;
        lastTouchY = -1;
        // -1 makes the next qualifying move restart tracking at scale 1.0 with a maximum of 1.32.
        maxScale = currentScale = -1;
        currentState = DisplayMode.NONE;
    }

    /**
     * 供外部调用，通知View刷新完毕。控制拉起刷新图标还原拉起状态
     */
    public void onRefreshComplete() {
        // The touch state is reset before animating, so the REFRESHING state set on release ends
        // here.
        resetTouchState();
        animatePullBack();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (headerHeight == 0) {
            headerHeight = headerContainer.getHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (dragEnabled) {
            if (firstVisibleItem == 0) {
                isScrolled = false;
            } else {
                isScrolled = true;
            }

            if (pullView != null) {

                // The indicator follows the header only while the header's top is at 0 and a
                // previous bottom is known; if the bottom went from 600 to 620, the margin grows
                // by 20.
                if ((lastBottom != 0) && headerContainer.getTop() == 0) {
                    // 根据列表显示高度调整拉起图标位置
                    int diff = headerContainer.getBottom() - lastBottom;
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pullView
                            .getLayoutParams();
                    int curTopMargin = params.topMargin;
                    curTopMargin += diff;
                    params.topMargin = curTopMargin;
                    // Done here because pullView has a height only after layout; while that height
                    // is 0 the limits stay 0 and are tried again on the next call.
                    if (maxTopMargin == 0) {
                        // 设置最大移动位置和刷新响应位置
                        maxTopMargin = (int) (pullView.getHeight() * 1.6);
                        minTopMargin = -pullView.getHeight();
                        refreshThreshold = pullView.getHeight() / 2;
                    }
                    if (params.topMargin > maxTopMargin) {
                        // 超过最大位置就重置
                        params.topMargin = maxTopMargin;
                    } else if (params.topMargin < minTopMargin) {
                        params.topMargin = minTopMargin;
                    }

                    // Callbacks fire only when the state changes, so each crossing of the
                    // threshold reports once; a margin exactly at minTopMargin leaves the state as
                    // it was.
                    if (params.topMargin > refreshThreshold) {
                        // 调整显示状态
                        if (currentState != DisplayMode.REFRESHABLE) {
                            if (loadingCallback != null) {
                                loadingCallback.showRefreshableImage();
                            }
                            currentState = DisplayMode.REFRESHABLE;
                        }
                    } else {
                        if ((params.topMargin > minTopMargin) && (currentState != DisplayMode.PULL)) {
                            if (loadingCallback != null) {
                                loadingCallback.showPullImage();
                            }
                            currentState = DisplayMode.PULL;
                        }

                    }

                    // Once the header is back at its resting height, the indicator returns to
                    // minTopMargin, whatever the added diffs left.
                    if (headerContainer.getBottom() == headerHeight) {
                        ViewGroup.MarginLayoutParams pullParams = (ViewGroup.MarginLayoutParams) pullView
                                .getLayoutParams();
                        int pullTopMargin = pullParams.topMargin;
                        if (pullTopMargin != minTopMargin) {
                            pullParams.topMargin = minTopMargin;
                            pullView.setLayoutParams(pullParams);
                        }
                    }
                }

                // Stored on every call, including when the header top is not 0, so the next diff
                // covers only the latest movement.
                lastBottom = headerContainer.getBottom();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only state changes reach the outside listener; onScroll calls are not forwarded.
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        Log.d("mmm", "testkeyevent" + (ev.getAction() & MotionEvent.ACTION_MASK));

        if (dragEnabled) {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_OUTSIDE:
                    // A new touch stops a running pull-back so the header can be caught
                    // mid-animation.
                    if (!pullBackHelper.finished) {
                        pullBackHelper.stop();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    updateActivePointer(ev);
                    // After a second finger goes down, tracking reads the active finger from here
                    // on, so the scale does not jump. Before the first move no finger is tracked
                    // yet, and that move sets it up.
                    if (activePointerId != -1) {
                        lastTouchY = ev.getY(ev.findPointerIndex(activePointerId));
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    updateActivePointer(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zooming only applies while the header is fully shown; otherwise the move
                    // falls through to normal list scrolling.
                    if (headerContainer.getBottom() >= headerHeight) {

                        if (activePointerId == -1) {
                            lastTouchY = ev.getY();
                            activePointerId = ev.getPointerId(0);
                            maxScale = 1.32F;
                            currentScale = 1.0F;
                        }
                        int curIndex = ev.findPointerIndex(activePointerId);

                        // If the tracked finger is no longer in the event, the last pointer is
                        // read instead.
                        if (curIndex < 0 || curIndex >= ev.getPointerCount()) {
                            curIndex = ev.getPointerCount() - 1;
                        }
                        if (lastTouchY == -1) {
                            lastTouchY = ev.getY(curIndex);
                        }

                        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
                        Log.e("", "test pointer count = " + ev.getPointerCount() + " curIndex = "
                                + curIndex);
                        float bottom = ev.getY(curIndex) - lastTouchY + headerContainer.getBottom();
                        // bottom is where the header edge would be if it followed the finger, and
                        // the new scale goes half way from currentScale toward
                        // bottom/headerHeight. With headerHeight 600 at scale 1.0, a 120 px pull
                        // gives 720/600=1.2 and a scale of 1.1, so height 660.
                        float scale = (bottom / headerHeight - currentScale) / 2 + currentScale;

                        // Pulling up at rest hands the move to ListView with the header pinned at
                        // headerHeight; lastTouchY is not advanced here.
                        if (currentScale <= 1.0 && scale < currentScale) {
                            // 已缩回原始大小
                            params.height = headerHeight;
                            headerContainer.setLayoutParams(params);
                            return super.onTouchEvent(ev);
                        }
                        else{
                            // The result is clamped to 1..maxScale, so a scale of 1.5 becomes
                            // 1.32, or 792 px for a 600 px header.
                            currentScale = Math.min(Math.max(scale, 1), maxScale);
                            params.height = (int) (headerHeight * currentScale);
                            // setLayoutParams is skipped when the new height is not below the
                            // screen height, but lastTouchY still advances.
                            if(params.height < screenHeight)
                                headerContainer.setLayoutParams(params);
                            lastTouchY = ev.getY(curIndex);
                            // Consuming the move keeps the list from scrolling while the header
                            // zooms.
                            return true;
                        }
                                              
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // The gesture was taken away: the drag ends and the header goes back, with no
                    // refresh.
                    resetTouchState();
                    animatePullBack();
                    break;
                case MotionEvent.ACTION_UP:
                    // Without an indicator no refresh can be triggered, so release always springs
                    // back.
                    if (pullView == null) {
                        resetTouchState();
                        animatePullBack();
                        break;
                    }
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pullView
                            .getLayoutParams();
                    // On refresh the touch state is not reset and no animation starts, so the
                    // header stays enlarged until onRefreshComplete.
                    if (params.topMargin > refreshThreshold && loadingCallback != null) {
                        currentState = DisplayMode.REFRESHING;
                        if (loadingCallback != null) {
                            loadingCallback.refresh();
                        }
                    } else {
                        resetTouchState();
                        // 手指松开后，还原头部
                        animatePullBack();
                    }
                    break;
            }
        }
        // Events not consumed by a zoom move reach ListView's own handling here.
        return super.onTouchEvent(ev);
    }

    /**
     * 外部可通过此方法控制拖动是否可用（包括拖动和放大）。可配合设置其它loading图标使用，在执行本方法时，其它loading
     * UI元素应当执行相应操作使其一直显示，否则，当ListView下拉没放开时，其它loading元素将不会显示。 比如加号，如果settDragable为
     * false，需要让其一直显示加号，防止刷新无数据时list滚上去，没有了加号。
     * 
     * @param dragable
     *            为true可控拖动和放大；false禁用拖动和放大
     */
    public void setDragable(boolean dragable) {
        // With drag off, onTouchEvent and onScroll skip all zoom and indicator work, and scrolling
        // is left to ListView.
        this.dragEnabled = dragable;
    }

    /**
     * 设置header高度，header中间包含动画等，保证不变形，在调用setAdapter前设置，或在xml中cacheheight。也可根据图片实际 比例设置
     * 
     * @param width
     * @param height
     */
    public void setHeaderViewSize(int width, int height) {
        // The header has no params before it is added, so the first call creates
        // AbsListView.LayoutParams, the type ListView uses for its rows.
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(width, height);
        }

        lp.width = width;
        lp.height = height;
        headerContainer.setLayoutParams(lp);
        // This becomes the rest height that scaling, pull-back and the indicator snap use.
        headerHeight = height;
    }

    public void setLoadingCallback(RefreshListener callback) {
        this.loadingCallback = callback;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored; the list keeps this view as its real listener, which forwards state changes
        // to this one.
        this.externalScrollListener = l;
    }
}
