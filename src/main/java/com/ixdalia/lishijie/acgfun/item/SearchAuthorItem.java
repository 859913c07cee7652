/*
 * Bundles an Author with a BaseActivity and a BaseFragment for a row drawn with the
 * vh_search_author layout; the activity and fragment are public fields that any holder can read or
 * replace, while the author is private and read through getAuthor().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;

public class SearchAuthorItem extends ListItem {

    public static ListItem of(Author author, BaseActivity activity, BaseFragment listener) {
        return new SearchAuthorItem(author, activity, listener);
    }

    public Author getAuthor() {
        return author;
    }

    private Author author;

    public BaseActivity activity;
    public BaseFragment listener;

    private SearchAuthorItem(Author author, BaseActivity activity, BaseFragment listener) {
        this.activity = activity;
        this.listener = listener;
        this.author = author;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_author;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

}
