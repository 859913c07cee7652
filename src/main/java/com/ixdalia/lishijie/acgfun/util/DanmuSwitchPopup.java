/*
 * Shows a small popup with three danmu display choices: all, half or off. On construction it
 * inflates the layout, highlights the option matching DanmuConfig's current mode and builds the
 * PopupWindow. A tap on an option recolors the three labels, calls the matching DanmuManager
 * method, posts a named ClickEvent and dismisses the popup. The highlight is set only in the
 * constructor and by clicks, so a mode changed elsewhere shows only in a new instance.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.event.ClickEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.widget.danmu.DanmuConfig;
import com.ixdalia.lishijie.acgfun.widget.danmu.DanmuManager;

public class DanmuSwitchPopup implements View.OnClickListener {
    private BaseActivity activity;
    private DanmuManager listener;
    private View contentView;
    private PopupWindow popupWindow;
    private TextView allOpenText;
    private TextView halfOpenText;
    private TextView closeText;

    public DanmuSwitchPopup(BaseActivity activity, DanmuManager listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
        initPopup();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_danmu_switch, null);
        allOpenText = (TextView) contentView.findViewById(R.id.all_open_danmu_rb);
        halfOpenText = (TextView) contentView.findViewById(R.id.half_open_danmu_rb);
        closeText = (TextView) contentView.findViewById(R.id.close_danmu_rb);

        // Only the current mode's label is colored here; the other two keep the color from the
        // layout.
        DanmuConfig.DisplayMode displayMode = DanmuConfig.getInstance().getDisplayMode();
        switch (displayMode) {
            case ALL_OPEN:
                allOpenText.setTextColor(activity.getResources().getColor(R.color.color_0AD8F0));
                break;
            case HALF_OPEN:
                halfOpenText.setTextColor(activity.getResources().getColor(R.color.color_0AD8F0));
                break;
            case CLOSE:
                closeText.setTextColor(activity.getResources().getColor(R.color.color_0AD8F0));
                break;
        }
        allOpenText.setOnClickListener(this);
        halfOpenText.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    private void initPopup() {
        // Fixed size of 332dp by 48dp; getDimension returns pixels as a float, which the cast
        // truncates.
        popupWindow = new PopupWindow(
                contentView,
                (int) activity.getResources().getDimension(R.dimen.spacing_332dp),
                (int) activity.getResources().getDimension(R.dimen.spacing_48dp),
                false);
        // A non-null background lets setOutsideTouchable dismiss the window on outside taps on
        // older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the back key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAt(View anchor) {
        // Placed at the bottom of the anchor's window, raised by 66dp converted to pixels.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, ScreenUtil.dp2px(activity, 66));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the pressed label and dims the other two with black_alpha_40, so
        // one label stands out after any click.
        switch (v.getId()) {
            case R.id.all_open_danmu_rb:
                allOpenText.setTextColor(activity.getResources().getColor(R.color.color_0AD8F0));
                halfOpenText.setTextColor(activity.getResources().getColor(R.color.black_alpha_40));
                closeText.setTextColor(activity.getResources().getColor(R.color.black_alpha_40));
                listener.openFullScreen();
                RxBus.getInstance().post(new ClickEvent("graphic_open_danmu_full_screen"));
                dismiss();
                break;
            case R.id.half_open_danmu_rb:
                halfOpenText.setTextColor(activity.getResources().getColor(R.color.color_0AD8F0));
                allOpenText.setTextColor(activity.getResources().getColor(R.color.black_alpha_40));
                closeText.setTextColor(activity.getResources().getColor(R.color.black_alpha_40));
                listener.openHalfScreen();
                RxBus.getInstance().post(new ClickEvent("graphic_open_danmu_half_screen"));
                dismiss();
                break;
            case R.id.close_danmu_rb:
                closeText.setTextColor(activity.getResources().getColor(R.color.color_0AD8F0));
                halfOpenText.setTextColor(activity.getResources().getColor(R.color.black_alpha_40));
                allOpenText.setTextColor(activity.getResources().getColor(R.color.black_alpha_40));
                listener.closeAll();
                RxBus.getInstance().post(new ClickEvent("graphic_close_all_danmu"));
                dismiss();
                break;
        }
    }
}
