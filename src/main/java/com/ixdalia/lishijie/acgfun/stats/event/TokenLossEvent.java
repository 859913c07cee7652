package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * The session token was refused ("token_loss").
 */
public class TokenLossEvent {
    public String message;
}
