/*
 * Builds, entirely in code, a vertical stack of a danmu text view over a hidden row of two menu
 * buttons. bind() fills the text and colour from a Danmuku, and tapping the text toggles the menu.
 * showMenu and dismissMenu report to the OnMenuListener, so a container can close the other items'
 * menus. Reply checks for a session before posting its event on RxBus; report closes the menu and
 * posts its own event. posX and posY only hold coordinates the caller sets and reads back.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.event.DanmuReplyEvent;
import com.ixdalia.lishijie.acgfun.event.DanmuReportEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.SessionManager;
import com.ixdalia.lishijie.acgfun.widget.danmu.Danmu;

/**
 * One danmu over the article: its text in its colour (outlined by a shadow), marked when the
 * article's author wrote it. A tap opens a small menu below the text: reply (posts
 * DanmuReplyEvent, or opens login without a session) and report (posts DanmuReportEvent).
 */
public class DanmuItemView extends LinearLayout {

    /** Told when the menu opens or closes, so only one item shows its menu at a time. */
    public interface OnMenuListener {
        void onMenuShown(DanmuItemView view);

        void onMenuDismissed(DanmuItemView view);
    }

    private TextView textView;
    private LinearLayout menuLayout;
    private Danmuku danmuku;
    private OnMenuListener menuListener;
    /** position in the article, in px */
    private int posX;
    /**
     * Set only through setPosition; this view never uses them for its own layout.
     */
    private int posY;

    public DanmuItemView(Context context) {
        this(context, null);
    }

    public DanmuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.WHITE);
        // With zero offset the shadow acts as a dark outline around the text, so white or coloured
        // text stays readable over any background.
        textView.setShadowLayer(dp(2), 0, 0, 0xCC000000);
        textView.setPadding(dp(4), dp(2), dp(4), dp(2));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(HORIZONTAL);
        GradientDrawable menuBackground = new GradientDrawable();
        menuBackground.setColor(0xCC000000);
        menuBackground.setCornerRadius(dp(4));
        menuLayout.setBackground(menuBackground);
        menuLayout.addView(createMenuButton("回复", new OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        }));
        menuLayout.addView(createMenuButton("举报", new OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        }));
        // Starts GONE so the menu takes no space until the text is tapped. isMenuShowing reads
        // this visibility as the only record of menu state.
        menuLayout.setVisibility(GONE);
        addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuShowing()) {
                    dismissMenu();
                } else {
                    showMenu();
                }
            }
        });
    }

    private TextView createMenuButton(String label, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(10), dp(5), dp(10), dp(5));
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Shows the danmu's text and colour; byAuthor puts the author mark before it.
     */
    public void bind(Danmuku danmuku, boolean byAuthor) {
        this.danmuku = danmuku;
        // Newlines are stripped so a danmu stays on one line. A null content shows as an empty
        // string, or as just the author mark.
        String content = danmuku.content == null ? "" : danmuku.content.replace("\n", "");
        textView.setText(byAuthor ? "[作者] " + content : content);
        // White is the fallback when there is no Danmu, when its colour is empty, or when
        // Color.parseColor rejects the string. For example, "#12345" has five hex digits, throws
        // IllegalArgumentException, and the text stays white.
        int color = Color.WHITE;
        Danmu danmu = danmuku.danmu;
        if (danmu != null && !TextUtils.isEmpty(danmu.color)) {
            try {
                color = Color.parseColor(danmu.color);
            } catch (IllegalArgumentException ignored) {
                color = Color.WHITE;
            }
        }
        textView.setTextColor(color);
    }

    public Danmuku getDanmuku() {
        return danmuku;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public boolean isMenuShowing() {
        return menuLayout.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        menuLayout.setVisibility(VISIBLE);
        // bringToFront moves this item to the top of its parent's drawing order, so neighbouring
        // danmu do not cover the opened menu.
        bringToFront();
        if (menuListener != null) {
            menuListener.onMenuShown(this);
        }
    }

    public void dismissMenu() {
        // Only a real change to GONE notifies the listener, so repeated calls send no duplicate
        // onMenuDismissed callbacks.
        if (menuLayout.getVisibility() != GONE) {
            menuLayout.setVisibility(GONE);
            if (menuListener != null) {
                menuListener.onMenuDismissed(this);
            }
        }
    }

    /**
     * Closes the menu (the page has taken over the reply).
     */
    public void hide() {
        dismissMenu();
    }

    private void reply() {
        if (danmuku == null) {
            return;
        }
        // A null or empty session id counts as logged out. The menu closes before the login screen
        // opens, and no reply event is posted on this path.
        if (TextUtils.isEmpty(SessionManager.getInstance().getSessionId())) {
            dismissMenu();
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // The menu is not closed here; hide() is the public way for the page that handles the
        // event to close it.
        RxBus.getInstance().post(new DanmuReplyEvent(danmuku));
    }

    private void report() {
        if (danmuku == null) {
            return;
        }
        // Unlike reply, report does no session check and closes the menu before posting.
        dismissMenu();
        RxBus.getInstance().post(new DanmuReportEvent(danmuku));
    }

    private int dp(float value) {
        // The cast truncates toward zero; for example, dp(2) at density 2.75 is 5.5, which becomes
        // 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
