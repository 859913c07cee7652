// Stand-in for the Flyme common library's ProgressBar (com.meizu.common.widget), which no package
// registry serves: Android's ProgressBar with what AbsSeekBar needs of it - the size limits as
// fields, and onProgressRefresh(scale, fromUser) after every change of the progress or the max.
package com.meizu.common.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {
    protected int minWidth;
    protected int maxWidth;
    protected int minHeight;
    protected int maxHeight;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            minWidth = getMinWidth();
            maxWidth = getMaxWidth();
            minHeight = getMinHeight();
            maxHeight = getMaxHeight();
        } else {
            // Android's own defaults (24dp..48dp), used where the platform does not expose them.
            float density = context.getResources().getDisplayMetrics().density;
            minWidth = minHeight = (int) (24 * density);
            maxWidth = maxHeight = (int) (48 * density);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Sets the progress; fromUser tells onProgressRefresh whether the user made the change.
     */
    @Override
    public synchronized void setProgress(int progress, boolean fromUser) {
        int old = getProgress();
        super.setProgress(progress);
        if (getProgress() != old) {
            onProgressRefresh(scale(), fromUser);
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        onProgressRefresh(scale(), false);
    }

    /**
     * Called after the shown share of the bar (progress / max, 0..1) changed.
     */
    void onProgressRefresh(float scale, boolean fromUser) {
    }

    private float scale() {
        int max = getMax();
        return max > 0 ? (float) getProgress() / max : 0f;
    }
}
