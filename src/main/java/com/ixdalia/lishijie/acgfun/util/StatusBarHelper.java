/*
 * Applies preset status-bar and navigation-bar styles to one activity through a single
 * ImmersionBar builder created in the constructor. Each public style method chains its colour,
 * dark-font, keyboard and fit settings onto that builder. Each ends with init(), which applies
 * them. resetStatusBar and release hand the builder to destroy(). Two private helpers set the
 * status bar directly instead: one through the Window colour API, one through a vendor window flag
 * found by reflection.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ixdalia.lishijie.acgfun.R;

import com.gyf.barlibrary.ImmersionBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修改沉浸式状态栏
 */

public class StatusBarHelper {
    private ImmersionBar statusBar;
    private Activity activity;

    public StatusBarHelper(Activity activity) {
        statusBar = ImmersionBar.with(activity);
        this.activity = activity;
    }

    /**
     * 设置白色
     */
    public void setDefaultStatusBar() {
        // Dark status icons on the white bar; the library's keyboard handling is switched off.
        statusBar.statusBarColor(R.color.colorWhite).statusBarDarkFont(true, 0.2f).keyboardEnable(false).init();
    }

    /**
     * 设置蓝色
     */
    public void setPrimaryStatusBar() {
        // fitsSystemWindows(false) lets content run under the bars. The navigation bar is white
        // with dark icons.
        statusBar.statusBarColor(R.color.color_0AD8F0).fitsSystemWindows(false).navigationBarDarkIcon(true).navigationBarColor(R.color.colorWhite).init();
    }

    /**
     * 设置透明统一黑色
     */
    public void setTransparentStatusBar() {
        statusBar.statusBarColor(R.color.transparent).fitsSystemWindows(false).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.colorBlack).init();
    }

    /**
     * 设置透明统一黑色
     */
    public void setUnshadedTransparentStatusBar() {
        // Same chain as setTransparentStatusBar(), but with 0.00f in place of 0.2f.
        statusBar.statusBarColor(R.color.transparent).fitsSystemWindows(false).statusBarDarkFont(true, 0.00f).navigationBarColor(R.color.colorBlack).init();
    }

    public void setStatusBarColor(int resId) {
        // Takes a colour resource id, as the fixed presets do, and adds dark status icons.
        statusBar.statusBarColor(resId).statusBarDarkFont(true, 0.2f).init();
    }


    /**
     * 设置白色
     */
    public void setFittedDefaultStatusBar() {
        // Same chain as setDefaultStatusBar plus fitsSystemWindows(true), which pads the content
        // below the status bar instead of drawing it underneath.
        statusBar.statusBarColor(R.color.colorWhite).statusBarDarkFont(true, 0.2f).keyboardEnable(false).fitsSystemWindows(true).init();
    }

    /**
     * 还原
     */
    public void resetStatusBar() {
        statusBar.destroy();
    }

    /**
     * 页面销毁时调用：同样还原
     */
    public void release() {
        // Only delegates, so both names end the same builder.
        resetStatusBar();
    }

    /**
     * 修改状态栏颜色，仅5.0以上版本生效
     *
     * @param activity
     * @param colorId
     */
    private void a(Activity activity, int colorId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Comparing first skips the flag changes when the bar already has this colour. The
            // argument is compared with getStatusBarColor(), so it must be a colour value, not a
            // resource id.
            if (window.getStatusBarColor() != colorId) {
                // 清除透明状态栏,这样才能对状态栏进行修改
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //添加flag可以统一改变状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(colorId);
            }
        }
    }

    /**
     * 透明状态栏
     */
    public void setImmersiveStatusBar() {
        // Makes the status bar transparent without changing the font or navigation-bar settings.
        statusBar.transparentStatusBar().keyboardEnable(false).init();
    }

    /**
     * 通过MIUI的扩展接口设置状态栏深色模式
     *
     * @param dark     true 为深色模式
     * @param activity
     */
    private void a(boolean dark, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // The vendor class and field are resolved at run time. On a device without them the
            // lookup throws and the catch only logs, leaving the bar unchanged.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The dark-mode bit is always the second argument; the first is that bit when dark is
            // true and 0 otherwise.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
