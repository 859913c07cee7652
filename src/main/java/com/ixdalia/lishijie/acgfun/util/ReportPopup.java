/*
 * Builds one text row per fixed reason inside a popup under an icon; tapping a row closes the
 * popup, adds the content id to a static set and shows a toast. isReported lets other code check
 * that set, which is shared by all instances and held only in memory. The rows are created in code
 * each time show runs.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;

import java.util.HashSet;
import java.util.Set;

/**
 * Report menu of a content: the user picks a reason, the content is remembered as reported (one
 * report per content) and a confirmation is shown.
 */
public class ReportPopup {

    private static final String[] REASONS = {"色情低俗", "政治敏感", "广告营销", "抄袭侵权", "其他"};
    /**
     * Static and shared by every instance; all access synchronizes on the set itself.
     */
    private static final Set<Long> reported = new HashSet<>();

    private final BaseActivity activity;
    private final ContentDetail detail;
    private PopupWindow popupWindow;

    public ReportPopup(BaseActivity activity, ContentDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    public void show(ImageView anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_report, null);
        LinearLayout reasonsLayout = (LinearLayout) view.findViewById(R.id.popup_report_reasons_ll);
        // Sizes below are in dp and become pixels through this density: at density 3 the 16dp
        // padding is 48px and each 40dp row is 120px tall.
        float density = activity.getResources().getDisplayMetrics().density;
        for (final String reason : REASONS) {
            TextView reasonView = new TextView(activity);
            reasonView.setText(reason);
            reasonView.setTextColor(Color.parseColor("#333333"));
            reasonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            reasonView.setGravity(Gravity.CENTER_VERTICAL);
            reasonView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            reasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // popupWindow is assigned below before the popup is shown, so it is set by the
                    // time a row can be tapped.
                    report(reason);
                }
            });
            reasonsLayout.addView(reasonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        }

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Shifts the popup left by its width minus the anchor's width, lining up the two right
        // edges.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(), 0);
    }

    public void dismiss() {
        // Does nothing before show has run or once the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void report(String reason) {
        // A null detail is recorded as id 0. Because reported is a set, a second report of the
        // same id adds nothing, yet the toast shows every time.
        long id = detail != null ? detail.contentId : 0;
        synchronized (reported) {
            reported.add(id);
        }
        Toast.makeText(activity, activity.getString(R.string.dialog_danmu_inform_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * True once the content has been reported in this run of the app.
     */
    public static boolean isReported(long contentId) {
        synchronized (reported) {
            return reported.contains(contentId);
        }
    }
}
