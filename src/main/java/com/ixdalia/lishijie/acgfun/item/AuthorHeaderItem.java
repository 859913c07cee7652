/*
 * Carries one Author for a row drawn with the vh_author_header layout, built only through of() and
 * read back by getAuthor().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;

public class AuthorHeaderItem extends ListItem {

    private Author author;

    public static AuthorHeaderItem of(Author author) {
        return new AuthorHeaderItem(author);
    }

    private AuthorHeaderItem(Author author) {
        this.author = author;
    }

    public Author getAuthor() {
        return author;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_author_header;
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
