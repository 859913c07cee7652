/*
 * Carries one Author for a row drawn with the vh_author_details layout; the constructor is
 * private, so of() is the only way to build one.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;

public class AuthorDetailsItem extends ListItem {

    private Author author;

    public static AuthorDetailsItem of(Author author) {
        return new AuthorDetailsItem(author);
    }

    private AuthorDetailsItem(Author author) {
        this.author = author;
    }

    public Author getAuthor() {
        return author;
    }


    @Override
    public int getLayoutId() {
        return R.layout.vh_author_details;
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
