package com.ur.util.event;

/**
 * Delivers events to the listeners subscribed to an interface type.
 */
public interface EventManager {

    /**
     * Subscribes a listener that is kept only while its owner lives.
     *
     * @return the subscription; disposing it removes the owner's listeners of the type.
     */
    <T> Subscription addWeakListener(Object owner, Class<T> type, T listener);

    /**
     * Subscribes a listener that is kept until its subscription is disposed.
     */
    <T> Subscription addStrongListener(Class<T> type, T listener);

    /**
     * Holds back every event of the type until the returned subscription is disposed.
     */
    <T> Subscription addVeto(Class<T> type);

    /**
     * Hands each listener of the type to the notifier, unless the type is vetoed.
     */
    <T> void fireEvent(Class<T> type, NotificationStrategy<T> notifier);
}
