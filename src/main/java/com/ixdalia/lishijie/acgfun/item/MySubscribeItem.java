/*
 * Wraps one Author as a list entry drawn with vh_my_subscribe. It uses the same bean as AuthorItem
 * but carries no rank, score or label.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;

public class MySubscribeItem extends ListItem {

    private Author author;

    /**
     * Public here, so both new MySubscribeItem(author) and of(author) build the same item.
     */
    public MySubscribeItem(Author author) {
        this.author = author;
    }

    public static MySubscribeItem of(Author author) {
        return new MySubscribeItem(author);
    }

    public Author getAuthor() {
        return author;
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
        return R.layout.vh_my_subscribe;
    }
}
