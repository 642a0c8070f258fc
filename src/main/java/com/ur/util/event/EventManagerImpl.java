/*
 * Registers listeners with the static EventNotificationService and returns Subscription handles
 * that undo each registration. Weak listeners are registered with an owner, and strong ones with a
 * null owner. That null later tells dispose which unregister form to use. Vetoes and event firing
 * go straight to the same service.
 */
package com.ur.util.event;

import com.ur.lang.Defense;

/**
 * @see EventManager
 */
public class EventManagerImpl implements EventManager {

    /**
     * {@inheritDoc}
     *
     * @param owner The owner of the listener.
     */
    public <T> Subscription addWeakListener(Object owner, Class<T> type, T listener) {

        Defense.notNull(owner, "Cannot be null owner");
        Defense.notNull(type, "Cannot be null type");
        Defense.notNull(listener, "Cannot be null listener");

        // Building the subscription and registering it are separate steps, so without init the
        // listener would never reach the service.
        InternalSubscription<T> result = new InternalSubscription<T>(owner, type, listener);
        result.init();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public <T> Subscription addStrongListener(Class<T> type, T listener) {
        Defense.notNull(type, "Cannot be null type");
        Defense.notNull(listener, "Cannot be null listener");

        // The null owner is what marks this subscription as strong when it is disposed.
        InternalSubscription<T> result = new InternalSubscription<T>(null, type, listener);
        result.init();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public <T> Subscription addVeto(Class<T> type) {
        // The veto is active as soon as this call returns, and disposing the returned handle
        // removes it again for the same type.
        EventNotificationService.addVeto(type);
        return new Subscription() {
            @Override
            public void dispose() {
                EventNotificationService.removeVeto(type);
            }
        };
    }

    /**
     * {@inheritDoc}
     *
     * @param type     The type implemented.
     * @param notifier The implementation of the callback.
     */
    public <T> void fireEvent(Class<T> type, NotificationStrategy<T> notifier) {
        EventNotificationService.notify(type, notifier);
    }

    private static class InternalSubscription<T> implements Subscription {

        private final Object owner;
        private final Class<T> type;
        private final T listener;

        private InternalSubscription(Object owner, Class<T> type, T listener) {
            this.owner = owner;
            this.type = type;
            this.listener = listener;
        }

        public void init() {
            EventNotificationService.register(owner, type, listener);
        }

        @Override
        public void dispose() {
            // A strong listener is removed by its instance, while a weak one is removed by passing
            // its owner and type.
            if (owner == null) {
                EventNotificationService.unregister(listener);
            } else {
                EventNotificationService.unregister(owner, type);
            }
        }
    }
}
