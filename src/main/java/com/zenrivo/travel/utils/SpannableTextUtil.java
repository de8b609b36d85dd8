package com.zenrivo.travel.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;

/**
 * Helpers for building clickable text spans
 *
 */
public class SpannableTextUtil {


    /**
     * start is inclusive and end exclusive; both must lie within the string or setSpan throws.
     */
    public static SpannableString createClickableSpan(Context context, String string, int start,
                                                      int end, int textColor, boolean isUnderLine, View.OnClickListener onClickListener) {
        SpannableString ss = new SpannableString(string);
        LinkClickableSpan clickableSpan = new LinkClickableSpan(onClickListener);
        clickableSpan.setTextColor(textColor);
        clickableSpan.setUnderlined(isUnderLine);
        // This paint is a throwaway; the real paint is styled again by the span at draw time.
        clickableSpan.updateDrawState(new TextPaint());
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
