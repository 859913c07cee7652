/*
 * Holds a List of Author for one row drawn with the vh_search_related_author layout, so a single
 * item carries many authors; the list is kept by reference.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;

import java.util.List;

public class SearchRelatedAuthorItem extends ListItem {

    public static SearchRelatedAuthorItem of(List<Author> authors) {
        return new SearchRelatedAuthorItem(authors);
    }

    public List<Author> getAuthors() {
        return authors;
    }

    private List<Author> authors;

    private SearchRelatedAuthorItem(List<Author> authors) {
        this.authors = authors;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_related_author;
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
