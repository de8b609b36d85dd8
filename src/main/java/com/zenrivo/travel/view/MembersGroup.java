/*
 * Flow layout in which onMeasure and onLayout run the same row-wrapping walk over the children.
 * Each child is measured unconstrained and placed after the previous one plus dividerWidth, and it
 * moves to a new row when its right edge would pass the width inside the padding. onMeasure uses
 * the walk only to total the height, and onLayout uses it to place each child. Gaps come from XML
 * or setDevider and are added straight into pixel coordinates.
 */
package com.zenrivo.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenrivo.travel.R;

/**
 * Flow layout that wraps children into rows inside its padding, with dividerWidth between items
 * and dividerHeight between rows.
 */
public class MembersGroup extends ViewGroup {

    private int dividerWidth = 8;
    private int dividerHeight = 8;

    private int showLine = Integer.MAX_VALUE;
    // 记录初始化时的最大行数
    private int showLineLimit = Integer.MAX_VALUE;

    public MembersGroup(Context context) {
        super(context);
    }

    public MembersGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MembersGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The three values are read by index and with getInt, so they are plain integers rather
        // than dimensions.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attrs_members_group_layout);
        dividerWidth = a.getInt(0, 8);
        dividerHeight = a.getInt(1, 8);
        showLine = a.getInt(2, Integer.MAX_VALUE);
        // showLineLimit keeps the line count first read from XML, while setShowLine changes only
        // showLine.
        showLineLimit = showLine;
        a.recycle();
    }

    public int getDeviderHeight() {
        return dividerHeight;
    }

    public int getDeviderWidth() {
        return dividerWidth;
    }

    @Override
    protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
        int curRight = 0;
        int curTop = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {

            final View child = getChildAt(i);
            // A 0 spec is UNSPECIFIED with size 0, so each child reports the size it wants
            // regardless of this group's width, and a child wider than the row is still placed
            // whole.
            child.measure(0, 0);
            final int cWidth = child.getMeasuredWidth();
            final int cHeight = child.getMeasuredHeight();
            curRight += cWidth + dividerWidth;
            int left;
            int top;
            // curRight includes a trailing divider, which is subtracted here so the last item may
            // end exactly at the padding edge. With 100 px inside and gap 8, widths 40, 40 and 30
            // give curRight 48, then 96 (88 fits, left 48), then 134 (126 does not fit), so the
            // third item wraps to left 0.
            if ((curRight - dividerWidth) <= getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) {
                left = curRight - cWidth - dividerWidth;
                top = curTop;
                if (rowHeight < cHeight) {
                    rowHeight = cHeight;
                }
            } else {
                left = 0;
                top = curTop + rowHeight + dividerHeight;
                curRight = cWidth + dividerWidth;
                rowHeight = cHeight;
            }
            // In the fitting branch top equals curTop, so curTop only moves on a wrap.
            curTop = top;
            child.layout(getPaddingLeft() + left, getPaddingTop() + top,
                    getPaddingLeft() + left + cWidth, getPaddingTop() + top + cHeight);

        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super sets the measured width first, so getMeasuredWidth below gives the width the rows
        // wrap against.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int curRight = 0;
        int curTop = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {

            final View child = getChildAt(i);
            child.measure(0, 0);
            final int cWidth = child.getMeasuredWidth();
            final int cHeight = child.getMeasuredHeight();
            curRight += cWidth + dividerWidth;
            if ((curRight - dividerWidth) <= getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) {
                if (rowHeight < cHeight) {
                    rowHeight = cHeight;
                }
            } else {
                // For rows 30 and 20 high with gap 8 and no padding, the walk ends at curTop 38
                // and rowHeight 20, giving 58.
                curTop = curTop + rowHeight + dividerHeight;
                // 与onLayout保持一致，换行后同样计入间距
                curRight = cWidth + dividerWidth;
                rowHeight = cHeight;
            }
        }
        // The total is the top of the last row plus its tallest child, inside the padding; an
        // empty group measures its padding high.
        setMeasuredDimension(widthMeasureSpec, getPaddingTop() + curTop + rowHeight + getPaddingBottom());
    }

    /**
     * Takes effect at the next measure and layout pass, which this method does not request.
     */
    public void setDevider(final int width, final int height) {
        dividerWidth = width;
        dividerHeight = height;
    }

    /**
     * 设置最大能放几行
     *
     * @param line
     */
    public void setShowLine(int line) {
        this.showLine = line;
    }
}
