/*
 * Delivers events to handlers registered for each event type, and each handler runs on its own
 * Executor. Until dispatchPendingEvents is first called, publish only queues events. That call
 * swaps the queue out under the lock and republishes each event; after it, publish delivers at
 * once. The inner maps are ConcurrentHashMaps so that publish can iterate one outside the lock
 * while subscribe adds to it.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Publisher, Subscriber {
    private final Executor executor;
    // Events published before dispatchPendingEvents() runs are queued here; null afterwards.
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    /**
     * Keyed by the exact class passed to subscribe. Lookup matches event.getType() by equality, so
     * a handler for a supertype does not get events of a subtype.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType = new HashMap<>();

    EventBus(Executor executor2) {
        executor = executor2;
    }

    /**
     * Returns a live view of the inner map's entries rather than a copy, so handlers added during
     * a publish loop may or may not be visited.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        Map<EventHandler<Object>, Executor> map = subscribersByType.get(event.getType());
        if (map == null) {
            return Collections.emptySet();
        }
        return map.entrySet();
    }

    /**
     * Only the first call finds a queue. It nulls the field before replaying, so the replayed
     * publish calls deliver directly instead of queuing again, and later calls do nothing.
     */
    final void dispatchPendingEvents() {
        Queue<Event<?>> deque;
        synchronized (this) {
            if (pendingEvents != null) {
                deque = pendingEvents;
                pendingEvents = null;
            } else {
                deque = null;
            }
        }
        if (deque != null) {
            for (Event<?> event : deque) {
                publish(event);
            }
        }
    }

    public void publish(Event<?> event) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(event);
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }
        // Each handler runs through the executor stored with it, so the order of delivery across
        // handlers depends on those executors.
        for (Map.Entry<EventHandler<Object>, Executor> next : getSubscribers(event)) {
            next.getValue().execute(() -> ((EventHandler) next.getKey()).handle(event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        // Falls back to the executor that was given to the constructor.
        subscribe(cls, executor, eventHandler);
    }

    public synchronized <T> void subscribe(Class<T> cls, Executor executor2, EventHandler<? super T> eventHandler) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(cls);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(eventHandler);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(executor2);
        // The inner map is created on the first subscription for a type. Subscribing the same
        // handler again replaces its executor rather than adding a second delivery.
        if (!subscribersByType.containsKey(cls)) {
            subscribersByType.put(cls, new ConcurrentHashMap<>());
        }
        subscribersByType.get(cls).put((EventHandler<Object>) eventHandler, executor2);
    }
}
