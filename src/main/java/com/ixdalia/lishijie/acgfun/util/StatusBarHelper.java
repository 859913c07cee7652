package com.ixdalia.lishijie.acgfun.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ixdalia.lishijie.acgfun.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修改沉浸式状态栏
 */

public class StatusBarHelper {
    /**
     * All public methods build on this object; none of them touch the window directly.
     */
    private com.b.a.f statusBar;
    private Activity activity;

    public StatusBarHelper(Activity activity) {
        statusBar = com.b.a.f.a(activity);
        this.activity = activity;
    }

    /**
     * 设置白色
     */
    public void a() {
        statusBar.a(R.color.colorWhite).a(true, 0.2f).h(false).f();
    }

    /**
     * 设置蓝色
     */
    public void b() {
        statusBar.a(R.color.color_0AD8F0).c(false).b(true).m(R.color.colorWhite).f();
    }

    /**
     * 设置透明统一黑色
     */
    public void c() {
        statusBar.a(R.color.transparent).c(false).a(true, 0.2f).m(R.color.colorBlack).f();
    }

    /**
     * 设置透明统一黑色
     */
    public void d() {
        // Same chain as c(), but with 0.00f in place of 0.2f.
        statusBar.a(R.color.transparent).c(false).a(true, 0.00f).m(R.color.colorBlack).f();
    }

    public void a(int resId) {
        statusBar.a(resId).a(true, 0.2f).f();
    }


    /**
     * 设置白色
     */
    public void e() {
        statusBar.a(R.color.colorWhite).a(true, 0.2f).h(false).c(true).f();
    }

    /**
     * 还原
     */
    public void f() {
        statusBar.g();
    }

    /**
     * 修改状态栏颜色，仅5.0以上版本生效
     *
     * @param activity
     * @param colorId
     */
    private void a(Activity activity, int colorId) {

        // Below LOLLIPOP the window has no status bar colour API, so nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Compared against the current colour int, so an unchanged colour skips all three
            // window calls.
            if (window.getStatusBarColor() != colorId) {
                // 清除透明状态栏,这样才能对状态栏进行修改
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //添加flag可以统一改变状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Takes effect only because the translucent flag was cleared and the draw flag
                // added just above.
                window.setStatusBarColor(colorId);
            }
        }
    }

    /**
     * 透明状态栏
     */
    public void g() {
        statusBar.a().h(false).f();
    }

    /**
     * 通过MIUI的扩展接口设置状态栏深色模式
     *
     * @param dark     true 为深色模式
     * @param activity
     */
    private void a(boolean dark, Activity activity) {
        // Reflection is used so the code still runs on systems without these classes.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // Where this class is missing, the lookup throws and the catch leaves the window
            // untouched.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes (value, mask). Passing 0 with the flag as mask clears dark mode,
            // and passing the flag sets it.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
