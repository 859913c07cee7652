package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The follow button. setSubscribe(1, …) shows the followed state ("已关注", grey outline, and
 * isSelected() true); any other value shows the not-followed state ("+ 关注", filled accent).
 * A compact button (the video page's) drops the "+" from the not-followed label.
 */
public class SubscribeTextView extends TextView {

    private static final int ACCENT = 0xFF64CFCF;
    private static final int GREY = 0xFF999999;

    private final GradientDrawable background = new GradientDrawable();
    private int strokeWidth;

    public SubscribeTextView(Context context) {
        this(context, null);
    }

    public SubscribeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = dp(1);
        background.setCornerRadius(dp(14));
        setBackground(background);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(10), dp(3), dp(10), dp(3));
        }
        setSubscribe(0, false);
    }

    /**
     * @param focus   1 when the author is followed
     * @param compact true for the short label without the leading "+"
     */
    public void setSubscribe(int focus, boolean compact) {
        boolean followed = focus == 1;
        setSelected(followed);
        if (followed) {
            setText("已关注");
            setTextColor(GREY);
            background.setColor(0x00000000);
            background.setStroke(strokeWidth, GREY);
        } else {
            setText(compact ? "关注" : "+ 关注");
            setTextColor(0xFFFFFFFF);
            background.setColor(ACCENT);
            background.setStroke(strokeWidth, ACCENT);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
