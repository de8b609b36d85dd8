/*
 * A ViewPager whose dragging can be switched off with setScanScroll(false). Both touch hooks then
 * return false without reaching ViewPager, so swipes no longer change pages and touches pass on to
 * children or parents.
 */
package com.zenrivo.travel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    //默认可让viewpager滑动
    private boolean scanScrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled == true) {
            return super.onInterceptTouchEvent(ev);
        }
        // Not intercepting leaves the gesture with the child views.
        return false;
    }
    
    /*
     * 如果是false则是禁用了viewpager的滑动事件 反之，运行
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled == true) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    /**
     * Takes effect at the next touch event; setCurrentItem is not overridden, so it still changes
     * pages.
     */
    public void setScanScroll(boolean isEnabled) {
        this.scanScrollEnabled = isEnabled;
    }
}
