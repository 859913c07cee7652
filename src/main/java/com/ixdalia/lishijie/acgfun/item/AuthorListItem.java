/*
 * Carries a whole list of Author objects as one list entry laid out with vh_authors, so a single
 * row can show several authors. The list is kept by reference, not copied.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;

import java.util.List;

/**
 * 作者列表数据
 */
public class AuthorListItem extends ListItem {

    private List<Author> authors;

    /**
     * Private, so instances come only from of.
     */
    private AuthorListItem(List<Author> authors) {
        this.authors = authors;
    }

    public static AuthorListItem of(List<Author> authors) {
        return new AuthorListItem(authors);
    }

    public List<Author> getAuthors() {
        return authors;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_authors;
    }
}
