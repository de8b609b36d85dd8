/*
 * A ClickableSpan that forwards taps to an optional listener and draws its text with the chosen
 * color, an optional underline and a transparent background. The setters act on the next redraw,
 * because updateDrawState reads the fields at that point.
 */
package com.zenrivo.travel.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 链接型字符的点击事件
 *
 */
public class LinkClickableSpan extends ClickableSpan {
    // 点击事件对象
    private View.OnClickListener clickListener;
    // 须要用到的成员，能够依据实际须要调整
    private int textColor;
    private boolean underlined;

    public LinkClickableSpan(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    /**
     * 点击事件
     *
     * @param widget
     */
    @Override
    public void onClick(View widget) {
        // With a null listener a tap does nothing.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    /**
     * 此方法可以省略，改动TextPaint中characteristic的各个属性，能够改动span的显示风格，比如字体颜色、是否须要下划线、背景色等等
     *
     * @param ds
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the paint's link color and an underline first, and the lines below
        // override both.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.bgColor = Color.parseColor("#00000000");
        ds.setUnderlineText(underlined);
    }
}
