/*
 * Renders channel tabs as tags in a flow layout and reports taps and long presses by position to
 * an OnTagActionListener. mode decides whether a close mark is drawn: mode 1 never shows it, and
 * any other mode shows it on every tag except the first. setTabs, addTab, removeTab and setMode
 * change state and then call notifyDataChanged, so the layout rebuilds its views.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Tab;
import com.ixdalia.lishijie.acgfun.widget.XView;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.FlowLayout;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagAdapterBase;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class TagAdapter extends TagAdapterBase<Tab> {

    /**
     * Action codes passed to OnTagActionListener.onTagAction.
     */
    public static final int ACTION_LONG_PRESS = 1;
    public static final int ACTION_CLICK = 2;

    private OnTagActionListener listener;

    private LayoutInflater inflater;

    private int mode;

    public interface OnTagActionListener {

        void onTagAction(int position, int action);
    }

    public TagAdapter(Context context, List<Tab> datas, int mode) {
        super(datas);
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    public void setTabs(List<Tab> tabs) {
        data = tabs;
        notifyDataChanged();
    }

    public void setOnTagActionListener(OnTagActionListener listener) {
        this.listener = listener;
    }

    public void removeTab(int index) {
        // Indexes at or past the size are ignored; a negative index is not checked.
        if (data != null && data.size() > index) {
            data.remove(index);
            notifyDataChanged();
        }
    }

    public void addTab(int index, Tab tab) {
        if (data != null) {
            // On an empty list the index is ignored, so addTab(3, t) yields [t]. Otherwise index
            // must be from 0 to size.
            if (data.size() == 0) {
                data.add(tab);
            } else {
                data.add(index, tab);
            }
            notifyDataChanged();
        }
    }

    public void addTab(Tab tab) {
        if (data != null) {
            data.add(tab);
            notifyDataChanged();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, final int position, Tab tab) {
        // A fresh view is inflated on each call, and position is captured by the listeners below.
        View view = inflater.inflate(R.layout.channel_tag_item, null);
        TextView title = (TextView) view.findViewById(R.id.tag_tv);
        XView close = (XView) view.findViewById(R.id.tag_xv);

        title.setText(tab.name);

        if (mode == 1) {
            close.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                close.setVisibility(View.GONE);
            } else {
                close.setVisibility(View.VISIBLE);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagAction(position, ACTION_CLICK);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onTagAction(position, ACTION_LONG_PRESS);
                }
                // Returning false leaves the long press unconsumed. The view can still perform its
                // click when the finger lifts, so the listener may also get ACTION_CLICK after
                // ACTION_LONG_PRESS.
                return false;
            }
        });
        return view;
    }

    /**
     * Builds an ImageView showing the tag's current drawing, sized like that picture and added to
     * root at the tag's screen position.
     */
    private ImageView createDragImage(ViewGroup root, TagFlowLayout parent, View v) {
        // Dropping the old cache before enabling it makes getDrawingCache draw the view anew.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        ImageView iv = new ImageView(parent.getContext());
        Bitmap cache = Bitmap.createBitmap(v.getDrawingCache());
        iv.setImageBitmap(cache);
        v.setDrawingCacheEnabled(false);
        int locationOnScreen[] = new int[2];
        v.getLocationOnScreen(locationOnScreen);
        int parentLocationOnScreen[] = new int[2];
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cache.getWidth(), cache.getHeight());
        lp.setMargins(locationOnScreen[0], locationOnScreen[1] - parentLocationOnScreen[1], 0, 0);
        root.addView(iv, lp);
        return iv;
    }
}
