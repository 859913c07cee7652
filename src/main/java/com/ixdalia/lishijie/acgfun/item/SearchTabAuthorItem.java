/*
 * Pairs an Author with a keyword string for a row drawn with the vh_search_tab_author layout; of()
 * uses an empty keyword, while ofKeyword() takes the caller's.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;

public class SearchTabAuthorItem extends ListItem {

    public static SearchTabAuthorItem of(Author author) {
        return new SearchTabAuthorItem(author, "");
    }

    public static SearchTabAuthorItem ofKeyword(Author author, String keyword) {
        return new SearchTabAuthorItem(author, keyword);
    }

    public Author getAuthor() {
        return author;
    }

    /**
     * Public, and stores keyword as given with no null check.
     */
    public SearchTabAuthorItem(Author author, String keyword) {
        this.author = author;
        this.keyword = keyword;
    }

    private Author author;
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_tab_author;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    public String getKeyword() {
        return keyword;
    }
}
