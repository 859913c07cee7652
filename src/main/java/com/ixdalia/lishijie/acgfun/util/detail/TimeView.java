/*
 * Shows the content's view count and its relative creation time, plus a report icon that opens a
 * ReportPopup. Each bind replaces the icon's click listener with one bound to the new detail.
 * showReport reuses one popup per ContentDetail object.
 */
package com.ixdalia.lishijie.acgfun.util.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.util.ReportPopup;
import com.ixdalia.lishijie.acgfun.util.TimeFormatUtil;

/**
 * 详情页的时间视图。
 */

public class TimeView {

    private LinearLayout timeLayout;
    private TextView createTimeView, viewCountView;
    private ImageView reportIcon;
    private BaseActivity activity;

    private ReportPopup reportPopup;
    private ContentDetail reportContent;

    public TimeView(View contentView, BaseActivity activity) {
        timeLayout = (LinearLayout) contentView.findViewById(R.id.detail_time_ll);
        createTimeView = (TextView) contentView.findViewById(R.id.time_tv);
        viewCountView = (TextView) contentView.findViewById(R.id.like_tv);
        reportIcon = (ImageView) contentView.findViewById(R.id.report_iv);
        this.activity = activity;
    }

    public void bind(final ContentDetail detail) {
        // The view count is concatenated with an empty string to produce its text.
        viewCountView.setText(detail.viewCount + "");
        // TimeFormatUtil turns createTime into a relative "time ago" string using the activity for
        // resources.
        createTimeView.setText(TimeFormatUtil.formatTimeAgo(detail.createTime, activity));
        reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReport(detail);
            }
        });
    }

    private void showReport(ContentDetail content) {
        // The popup is created for the current content and reused while that content stays the same.
        if (reportPopup == null || reportContent != content) {
            // The comparison is by reference, so a different ContentDetail object with the same id
            // still gets a new popup.
            reportPopup = new ReportPopup(activity, content);
            reportContent = content;
        }
        reportPopup.show(reportIcon);
    }

    public int getLayoutHeight() {
        // Measured height from the last measure pass, 0 before the layout is measured.
        return timeLayout.getMeasuredHeight();
    }
}
