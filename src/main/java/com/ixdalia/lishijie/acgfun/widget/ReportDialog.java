/*
 * Builds a bottom sheet whose reason rows are made in code: one 50 dp tall, centred TextView per
 * entry in REASONS, added to a container from the layout above a cancel button. Tapping a row
 * passes that reason and the target's ids to the shared DanmuReporter. It then asks the reporter
 * to report with the activity and closes the sheet.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.util.DanmuReporter;

/**
 * Bottom sheet for reporting a danmu: picking a reason reports the danmu set by setTarget /
 * setData (through DanmuReporter) and closes the sheet.
 */
public class ReportDialog extends Dialog {

    /**
     * The order here is the order of the rows on screen. Each text is also the reason string
     * handed to DanmuReporter.
     */
    private static final String[] REASONS = {"色情低俗", "政治敏感", "违法犯罪", "垃圾广告", "人身攻击", "其他"};

    private final BaseActivity activity;
    /**
     * May be null; picking a reason then only closes the sheet.
     */
    private Danmuku target;

    public ReportDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        LinearLayout reasons = (LinearLayout) findViewById(R.id.dialog_report_reasons_ll);
        // Converted once so every row gets the same fixed height in pixels; for example, 50 dp is
        // 150 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        for (final String reason : REASONS) {
            TextView item = new TextView(activity);
            item.setText(reason);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(0xFF333333);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    report(reason);
                }
            });
            reasons.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        findViewById(R.id.dialog_report_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** The danmu to report. */
    public void setTarget(Danmuku danmuku) {
        this.target = danmuku;
    }

    public void setData(Danmuku danmuku) {
        setTarget(danmuku);
    }

    private void report(String reason) {
        if (target != null) {
            // The arguments are set on the shared instance first, then report() is called with
            // only the activity.
            DanmuReporter.getInstance().setReportArgs(target.id, reason, target.contentId, target.uid);
            DanmuReporter.getInstance().report(activity);
        }
        // Dismissed whether or not a report was made.
        dismiss();
    }
}
