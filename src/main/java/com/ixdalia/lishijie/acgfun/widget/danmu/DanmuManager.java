package com.ixdalia.lishijie.acgfun.widget.danmu;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.widget.DanmuItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an article's danmus over it. Each danmu sits at its own place in the article (its parsed
 * x and y) and moves with the article as the page scrolls (syncScroll/updateScroll with the
 * article's scroll). A danmu added while reading slides in from the right edge to its place.
 * The display mode of DanmuConfig decides what shows: all danmus, every other one, or none.
 */
public class DanmuManager {

    private final RelativeLayout parent;
    private final DanmuLayer layer;
    private final List<Danmuku> danmus = new ArrayList<>();
    private long authorUid = -1;
    private int maxHeight = Integer.MAX_VALUE;
    private DanmuItemView handlingView;

    /** keeps one open menu at a time and knows which item is being handled */
    private final DanmuItemView.OnMenuListener menuListener = new DanmuItemView.OnMenuListener() {
        @Override
        public void onMenuShown(DanmuItemView view) {
            if (handlingView != null && handlingView != view) {
                handlingView.dismissMenu();
            }
            handlingView = view;
        }

        @Override
        public void onMenuDismissed(DanmuItemView view) {
            if (handlingView == view) {
                handlingView = null;
            }
        }
    };

    private DanmuManager(RelativeLayout parent) {
        this.parent = parent;
        DanmuConfig.getInstance().attach(parent.getContext());
        layer = new DanmuLayer(parent.getContext());
        parent.addView(layer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyDisplayMode();
    }

    /**
     * Puts a danmu layer into parent, filling it.
     */
    public static DanmuManager create(RelativeLayout parent) {
        return new DanmuManager(parent);
    }

    /** Danmus by this author get the author mark. */
    public void setAuthorUid(int uid) {
        authorUid = uid;
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            if (child instanceof DanmuItemView) {
                DanmuItemView item = (DanmuItemView) child;
                item.bind(item.getDanmuku(), isByAuthor(item.getDanmuku()));
            }
        }
    }

    /** Danmus placed at or below this height (px) are not shown. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE;
        rebuild();
    }

    /**
     * Replaces all danmus with these.
     */
    public void setDanmus(List<Danmuku> list) {
        danmus.clear();
        if (list != null) {
            for (Danmuku danmuku : list) {
                if (danmuku != null && danmuku.danmu != null) {
                    danmus.add(danmuku);
                }
            }
        }
        rebuild();
    }

    public void addDanmuList(List<Danmuku> list) {
        if (list == null) {
            return;
        }
        for (Danmuku danmuku : list) {
            if (danmuku != null && danmuku.danmu != null) {
                danmus.add(danmuku);
            }
        }
        rebuild();
    }

    /**
     * Adds one danmu (one just sent) and slides it in.
     */
    public void addDanmu(Danmuku danmuku) {
        if (danmuku == null || danmuku.danmu == null) {
            return;
        }
        danmus.add(danmuku);
        DanmuItemView item = addItem(danmuku, danmus.size() - 1);
        if (item != null && layer.getWidth() > 0) {
            item.setTranslationX(layer.getWidth() - item.getPosX());
            item.animate().translationX(0).setDuration(800).setListener(null).start();
        }
    }

    /** A copy of the danmus held, in the order they were given. */
    public List<Danmuku> getDanmus() {
        return new ArrayList<>(danmus);
    }

    public List<Danmuku> getDanmuList() {
        return getDanmus();
    }

    /**
     * The parsed danmu of the held danmu with this id, or null.
     */
    public Danmu findDanmu(long id) {
        for (Danmuku danmuku : danmus) {
            if (danmuku.id == id) {
                return danmuku.danmu;
            }
        }
        return null;
    }

    /** The item whose menu is open, or null. */
    public DanmuItemView getItemView() {
        return handlingView;
    }

    public DanmuItemView getHandlingView() {
        return handlingView;
    }

    /** Follows the article's scroll (px from its top). */
    public void syncScroll(int scrollY) {
        layer.scrollTo(0, scrollY);
    }

    public void updateScroll(int scrollY) {
        syncScroll(scrollY);
    }

    public void openFullScreen() {
        DanmuConfig.getInstance().setDisplayMode(DanmuConfig.DisplayMode.ALL_OPEN);
        applyDisplayMode();
    }

    public void openHalfScreen() {
        DanmuConfig.getInstance().setDisplayMode(DanmuConfig.DisplayMode.HALF_OPEN);
        applyDisplayMode();
    }

    public void closeAll() {
        DanmuConfig.getInstance().setDisplayMode(DanmuConfig.DisplayMode.CLOSE);
        applyDisplayMode();
    }

    /**
     * Removes the layer and forgets the danmus.
     */
    public void release() {
        for (int i = 0; i < layer.getChildCount(); i++) {
            layer.getChildAt(i).animate().cancel();
        }
        layer.removeAllViews();
        parent.removeView(layer);
        danmus.clear();
        handlingView = null;
    }

    private void rebuild() {
        for (int i = 0; i < layer.getChildCount(); i++) {
            layer.getChildAt(i).animate().cancel();
        }
        layer.removeAllViews();
        handlingView = null;
        for (int i = 0; i < danmus.size(); i++) {
            DanmuItemView item = addItem(danmus.get(i), i);
            if (item != null && item.getVisibility() == View.VISIBLE) {
                item.setAlpha(0f);
                item.animate().alpha(1f).setDuration(300).setListener(null).start();
            }
        }
        applyDisplayMode();
    }

    private DanmuItemView addItem(Danmuku danmuku, int index) {
        Danmu danmu = danmuku.danmu;
        int x = danmu.isDp() ? dp(danmu.x) : (int) danmu.x;
        int y = danmu.isDp() ? dp(danmu.y) : (int) danmu.y;
        if (y >= maxHeight) {
            return null;
        }
        DanmuItemView item = new DanmuItemView(layer.getContext());
        item.bind(danmuku, isByAuthor(danmuku));
        item.setPosition(Math.max(0, x), Math.max(0, y));
        item.setOnMenuListener(menuListener);
        item.setTag(index);
        item.setVisibility(isShown(index) ? View.VISIBLE : View.GONE);
        layer.addView(item);
        return item;
    }

    private boolean isShown(int index) {
        DanmuConfig.DisplayMode mode = DanmuConfig.getInstance().getDisplayMode();
        return mode == DanmuConfig.DisplayMode.ALL_OPEN
                || (mode == DanmuConfig.DisplayMode.HALF_OPEN && index % 2 == 0);
    }

    private void applyDisplayMode() {
        DanmuConfig.DisplayMode mode = DanmuConfig.getInstance().getDisplayMode();
        layer.setVisibility(mode == DanmuConfig.DisplayMode.CLOSE ? View.GONE : View.VISIBLE);
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            Object tag = child.getTag();
            int index = tag instanceof Integer ? (Integer) tag : i;
            boolean shown = isShown(index);
            child.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (!shown && child == handlingView) {
                handlingView.dismissMenu();
            }
        }
    }

    private boolean isByAuthor(Danmuku danmuku) {
        return danmuku != null && authorUid > 0 && danmuku.uid == authorUid;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, layer.getResources().getDisplayMetrics());
    }

    /**
     * Lays each danmu at its own place; children may lie far below the layer's own height and are
     * brought into view by scrolling the layer. Touches that miss every danmu pass through to the
     * article below.
     */
    private static class DanmuLayer extends ViewGroup {

        DanmuLayer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int x = child instanceof DanmuItemView ? ((DanmuItemView) child).getPosX() : 0;
                int available = Math.max(width - x, width / 3);
                child.measure(MeasureSpec.makeMeasureSpec(available, width > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || !(child instanceof DanmuItemView)) {
                    continue;
                }
                DanmuItemView item = (DanmuItemView) child;
                int x = item.getPosX();
                // kept inside the right edge
                if (width > 0 && x + child.getMeasuredWidth() > width) {
                    x = Math.max(0, width - child.getMeasuredWidth());
                }
                child.layout(x, item.getPosY(), x + child.getMeasuredWidth(), item.getPosY() + child.getMeasuredHeight());
            }
        }
    }
}
