/*
 * Wraps one Author as a list entry drawn with the vh_author layout, optionally carrying a rank, a
 * score and a label. The three of factories decide which of these extras get set, and the getters
 * hand them to whatever binds the layout.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Author;

/**
 * 作者数据
 */
public class AuthorItem extends ListItem {

    private Author author;
    private int rank = 0;
    private int score = 0;
    private String label;

    /**
     * Leaves rank and score at 0 and label null; of(Author) builds items this way.
     */
    public AuthorItem(Author author) {
        this.author = author;
    }

    public AuthorItem(Author author, int rank, int score, String label) {
        this.author = author;
        this.rank = rank;
        this.score = score;
        this.label = label;
    }

    public static AuthorItem of(Author author) {
        return new AuthorItem(author);
    }

    public static AuthorItem of(Author author, int rank, int score) {
        // Sets the label to an empty string rather than null, so getLabel here differs from an
        // item made by of(Author).
        return new AuthorItem(author, rank, score, "");
    }

    public static AuthorItem of(Author author, String label) {
        // Rank and score stay 0, the same values the one-argument constructor leaves.
        return new AuthorItem(author, 0,0,label);
    }


    public String getLabel() {
        return label;
    }

    public Author getAuthor() {
        return author;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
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
        return R.layout.vh_author;
    }
}
