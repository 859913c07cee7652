/*
 * Wires a title bar's back button, title text and optional action text to a BaseActivity. The
 * views are looked up once, inside a given title-bar view or across the whole activity. The back
 * button is bound to finish the activity as soon as the helper is built. The action text keeps its
 * layout state until setActionText shows it and routes its clicks to the activity's onBackAction.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;

/**
 * 标题栏辅助类
 */
public class TitleBarHelper {
    private ImageView backButton;
    private TextView titleView;
    private TextView actionView;
    private BaseActivity activity;

    public TitleBarHelper(BaseActivity activity, View titleBar) {
        // The title bar must contain back_iv, because bindBackButton sets a listener on it
        // straight away; the other two views are touched only by the setters.
        backButton = titleBar.findViewById(R.id.back_iv);
        titleView = titleBar.findViewById(R.id.title_tv);
        actionView = titleBar.findViewById(R.id.action_tv);
        this.activity = activity;
        bindBackButton();
    }

    public TitleBarHelper(BaseActivity activity) {
        // This overload searches the activity's whole layout instead of one title-bar view.
        backButton = activity.findViewById(R.id.back_iv);
        titleView = activity.findViewById(R.id.title_tv);
        actionView = activity.findViewById(R.id.action_tv);
        this.activity = activity;
        bindBackButton();
    }

    public static TitleBarHelper create(BaseActivity activity) {
        return new TitleBarHelper(activity);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setActionText(String text) {
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(text);
        // Each call replaces the click listener, and every version calls onBackAction, so the
        // action text has no handler of its own.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackAction();
            }
        });
    }

    public void setActionTextColor(int color) {
        actionView.setTextColor(color);
    }

    public void setActionEnabled(boolean enabled) {
        actionView.setEnabled(enabled);
    }

    private void bindBackButton() {
        // With a null activity the back button gets no listener.
        if (activity != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }
}
