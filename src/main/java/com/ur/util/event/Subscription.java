package com.ur.util.event;

/**
 * A listener registration or a veto, ended by {@link #dispose()}.
 */
public interface Subscription {

    void dispose();
}
