package com.ixdalia.lishijie.acgfun.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Adapter of a TagFlowLayout: one view per item. Subclasses keep their items in {@code tags}
 * (or {@code data}, the same list under another name) and call notifyDataChanged after changing
 * them, which rebuilds the layout's views.
 */
public abstract class TagAdapterBase<T> {

    protected List<T> tags;
    protected List<T> data;
    /** the list both names held when last looked at */
    private List<T> current;
    private OnDataChangedListener listener;

    interface OnDataChangedListener {
        void onDataChanged();
    }

    public TagAdapterBase(List<T> items) {
        tags = items;
        data = items;
        current = items;
    }

    /**
     * Builds the view of item t at position.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        List<T> list = items();
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        return items().get(position);
    }

    public List<T> getTags() {
        return items();
    }

    public List<T> getTabs() {
        return items();
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    /** The item list: whichever of tags and data a subclass replaced last. */
    private List<T> items() {
        if (tags != current) {
            current = tags;
            data = tags;
        } else if (data != current) {
            current = data;
            tags = data;
        }
        return current;
    }
}
