/*
 * Shows a modal loading indicator with an optional message on top of a themed Dialog. Setters
 * store the message, text color, dim amount and background in fields. If the view or window
 * already exists they also apply the value at once; otherwise onCreate and initViews apply the
 * stored values when the dialog is first created. The static showLoading helpers build, configure
 * and show an instance in one call. show, dismiss, onStart and onStop switch the content layout
 * between visible and invisible, so it is visible only while the dialog is showing.
 */
package com.meizu.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.common.R;
import com.meizu.common.widget.LoadingAnimotionView;

public class LoadingDialog extends Dialog {
    /**
     * -1 means no color has been set, so initViews leaves the layout's own text color in place.
     */
    private int titleColor = -1;
    /**
     * Dim level applied to the window in onCreate; setDimAmount replaces it.
     */
    private float dimAmount = 0.7f;
    private LinearLayout dialogLayout;
    /**
     * Field initializers run after the Dialog constructor returns, so getContext() already holds
     * the themed context here.
     */
    private Context context = getContext();
    private CharSequence message;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private LoadingAnimotionView animView;
    /**
     * Copy of the last value passed to setCancelable, returned by isCancelable; false until set.
     */
    private boolean cancelable;
    /**
     * Loaded at construction but only applied to the window in onCreate or by setBackground.
     */
    private Drawable background = context.getResources().getDrawable(R.drawable.mc_loading_alert);
    private Window window;
    public LoadingDialog(Context context) {
        this(context, R.style.LoadingDialogTheme);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setStyle(int style) {
        //Do Nothing
    }

    /**
     * Shows a dialog that the back key and outside touches cannot dismiss, with no cancel
     * listener.
     */
    public static LoadingDialog showLoading(Context context, CharSequence title,
            CharSequence message) {
        return showLoading(context, title, message, false);
    }

    public static LoadingDialog showLoading(Context context, CharSequence title,
            CharSequence message, boolean cancelable) {
        return showLoading(context, title, message, cancelable, null);
    }

    /**
     * Every setter runs before show(), so each value is only stored and is applied when show()
     * triggers onCreate. The text drawn in the layout comes from message; the window requests no
     * title feature.
     */
    public static LoadingDialog showLoading(Context context, CharSequence title, CharSequence message,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so contentLayout is set by the time the null check
        // runs.
        super.show();
        if(contentLayout != null) {
            this.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // Hides the content before the window is removed.
        if(contentLayout != null) {
            this.contentLayout.setVisibility(View.INVISIBLE);
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        // Window features must be requested before setContentView, or Android throws; the order of
        // these steps matters.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setDimAmount(dimAmount);
        window.setBackgroundDrawable(background);
        setContentView(R.layout.loading_alert_dialog);
        // Must follow setContentView, because the findViewById calls in initViews need the
        // inflated layout.
        initViews();
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        animView = (LoadingAnimotionView) findViewById(R.id.applyAnimView);
        titleView = (TextView) findViewById(R.id.applyAnimTitle);
        // A null or empty message keeps whatever text the layout defines.
        if(titleView != null && !TextUtils.isEmpty(message)) {
            titleView.setText(message);
        }
        if(titleView != null && titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including when a dismissed dialog is shown again.
        if(contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(contentLayout != null) {
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resolves the string resource and passes it to the CharSequence overload.
     */
    public void setMessage(int strId) {
        setMessage(context.getResources().getString(strId));
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        // Before onCreate titleView is null, so the message is only stored and initViews applies
        // it later.
        if(titleView != null && !TextUtils.isEmpty(this.message)) {
            titleView.setText(this.message);
        }
    }

    /**
     * Applied at once when the view exists, otherwise by initViews during creation.
     */
    public void setTitleColor(int color) {
        this.titleColor = color;
        if(titleView != null) {
            titleView.setTextColor(this.titleColor);
        }
    }

    public void setTitleColorRes(int id) {
        setTitleColor(context.getResources().getColor(id));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    /**
     * Before onCreate window is null, so only the field changes and onCreate applies it.
     */
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        if(window != null) {
            window.setDimAmount(dimAmount);
        }
    }

    public void setBackgroundRes(int resId) {
        setBackground(context.getResources().getDrawable(resId));
    }

    /**
     * Same deferral as setDimAmount: stored now, set on the window once it exists.
     */
    public void setBackground(Drawable bg) {
        this.background = bg;
        if(window != null) {
            window.setBackgroundDrawable(background);
        }
    }

    public void setGravity(int gravity) {
        //Do_Nothing
    }

    /**
     * Requires onCreate to have run, because animView is only assigned in initViews.
     */
    public void setAnimViewVisibility(int visibility){
        this.animView.setVisibility(visibility);
    }

}
