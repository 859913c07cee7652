package com.ixdalia.lishijie.acgfun.event;

/**
 * The user's avatar is known or changed.
 */
public class AvatarChangedEvent {
    private final String avatarUrl;

    public AvatarChangedEvent(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
