/*
 * Sets the title and description text and estimates the vertical space left in the title block. An
 * empty string leaves the previously shown text in place.
 */
package com.ixdalia.lishijie.acgfun.util.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;

/**
 * 详情页的标题和描述视图。
 */
public class TitleView {

    private LinearLayout titleLayout;
    private TextView titleView, descView;

    public TitleView(View contentView) {
        titleLayout = (LinearLayout) contentView.findViewById(R.id.content_title_ll);
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        descView = (TextView) contentView.findViewById(R.id.desc_tv);
    }

    public void setTitleAndDesc(String title, String desc) {
        // Returns early when either text view is missing from the given layout.
        if (titleView == null || descView == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    public int getRemainingHeight() {
        int totalHeight;
        if (descView.getLineCount() < 2) {
            totalHeight = titleView.getLineHeight() + descView.getPaddingTop() +
                    descView.getLineHeight() * descView.getLineCount();
        } else {
            // With two or more lines the estimate covers only two description lines plus one extra
            // line spacing, leaves out the title, and truncates the float when cast.
            totalHeight = (int) (descView.getLineHeight() * 2 + descView.getLineSpacingExtra());
        }
        int remainingHeight = titleLayout.getHeight() - totalHeight;
        return remainingHeight;
    }
}
