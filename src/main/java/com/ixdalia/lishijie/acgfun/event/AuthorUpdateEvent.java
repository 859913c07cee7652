package com.ixdalia.lishijie.acgfun.event;

/**
 * The user no longer wants to see an author (unfollowed or shielded); the lists drop its
 * contents. id and authorId are the same author uid.
 */
public class AuthorUpdateEvent {
    public long authorId;
    public long id;

    public AuthorUpdateEvent(long authorId) {
        this.authorId = authorId;
        this.id = authorId;
    }
}
