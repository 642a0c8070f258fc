package com.ur.util.event;

/**
 * The caller's code that delivers one fired event to a listener.
 *
 * @param <T> The listener type.
 */
public interface NotificationStrategy<T> {

    void notifyListener(T listener);
}
