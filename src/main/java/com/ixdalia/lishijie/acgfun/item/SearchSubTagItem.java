/*
 * Bundles a Tag, an int index, a BaseActivity and a BaseFragment for a row drawn with the
 * vh_search_sub_tag layout; all four are set by the constructor and read back through getters.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;

public class SearchSubTagItem extends ListItem {

    /**
     * Public, so of() is only a shorthand; index is stored with no range check.
     */
    public SearchSubTagItem(Tag tag, int index, BaseActivity activity, BaseFragment listener) {
        this.tag = tag;
        this.index = index;
        this.activity = activity;
        this.listener = listener;
    }

    public static SearchSubTagItem of(Tag tag, int index, BaseActivity activity, BaseFragment listener) {
        return new SearchSubTagItem(tag, index, activity, listener);
    }

    public Tag getTag() {
        return tag;
    }

    private Tag tag;

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_sub_tag;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Set once in the constructor; no setter changes these afterwards.
     */
    private int index;
    private BaseActivity activity;
    private BaseFragment listener;

    public BaseActivity getActivity() {
        return activity;
    }

    public BaseFragment getListener() {
        return listener;
    }
}
