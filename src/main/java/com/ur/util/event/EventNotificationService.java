/*
 * Keeps listeners and veto counts per type in static maps that every caller in the JVM shares, all
 * guarded by the class lock. register files a listener under the strong map when the owner is
 * null, and otherwise under that owner's entry in a WeakHashMap, so the entry can go once the
 * owner is unreachable elsewhere. notify returns early while any veto is held. Otherwise it copies
 * the matching listeners under the lock and calls the strategy outside it.
 */
package com.ur.util.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The registry behind {@link EventManagerImpl}: listeners by type, strong ones held directly and
 * weak ones under an owner that is held weakly, and the vetoes counted per type.
 */
final class EventNotificationService {

    private static final Map<Class<?>, List<Object>> strongListeners = new HashMap<>();
    /**
     * Only the owner is weakly held; the inner lists hold their listeners strongly.
     */
    private static final Map<Object, Map<Class<?>, List<Object>>> weakListeners = new WeakHashMap<>();
    /**
     * A type is a key only while its count is at least one, which notify checks by key presence
     * alone.
     */
    private static final Map<Class<?>, Integer> vetoes = new HashMap<>();

    private EventNotificationService() {
    }

    static synchronized void register(Object owner, Class<?> type, Object listener) {
        Map<Class<?>, List<Object>> listeners = owner == null
                ? strongListeners
                : weakListeners.computeIfAbsent(owner, key -> new HashMap<>());
        // Duplicates are kept, so a listener registered twice is notified twice.
        listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
    }

    static synchronized void unregister(Object listener) {
        // This touches strong lists only, and List.remove drops just the first equal entry in each
        // list.
        for (List<Object> each : strongListeners.values()) {
            each.remove(listener);
        }
    }

    /**
     * This drops every listener the owner has of the type at once.
     */
    static synchronized void unregister(Object owner, Class<?> type) {
        Map<Class<?>, List<Object>> listeners = weakListeners.get(owner);
        if (listeners != null) {
            listeners.remove(type);
        }
    }

    static synchronized void addVeto(Class<?> type) {
        // Two addVeto calls on a type give a count of 2.
        vetoes.merge(type, 1, Integer::sum);
    }

    static synchronized void removeVeto(Class<?> type) {
        // Returning null removes the key, so a count of 2 becomes 1 and a count of 1 removes the
        // entry. A removeVeto with no matching addVeto does nothing.
        vetoes.computeIfPresent(type, (key, count) -> count > 1 ? count - 1 : null);
    }

    static <T> void notify(Class<T> type, NotificationStrategy<T> strategy) {
        // Copied under the lock, so a listener may subscribe or dispose while it is notified.
        List<Object> listeners = new ArrayList<>();
        synchronized (EventNotificationService.class) {
            if (vetoes.containsKey(type)) {
                return;
            }
            // Strong listeners come first, then weak ones in the WeakHashMap's iteration order.
            listeners.addAll(strongListeners.getOrDefault(type, Collections.emptyList()));
            for (Map<Class<?>, List<Object>> each : weakListeners.values()) {
                listeners.addAll(each.getOrDefault(type, Collections.emptyList()));
            }
        }
        for (Object each : listeners) {
            // A listener that throws stops the remaining listeners from being notified, because
            // nothing here catches the exception.
            strategy.notifyListener(type.cast(each));
        }
    }
}
