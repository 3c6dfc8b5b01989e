package com.google.firebase.components;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements b.c.c.d.c_2, b.c.c.d.d {
    private final Executor executor;
    // Events published before dispatchPendingEvents() runs are queued here; null afterwards.
    private Queue<b.c.c.d.a_2<?>> pendingEvents = new ArrayDeque<>();
    private final Map<Class<?>, ConcurrentHashMap<b.c.c.d.b_2<Object>, Executor>> subscribersByType = new HashMap<>();

    EventBus(Executor executor2) {
        executor = executor2;
    }

    private synchronized Set<Map.Entry<b.c.c.d.b_2<Object>, Executor>> getSubscribers(b.c.c.d.a_2<?> event) {
        Map<b.c.c.d.b_2<Object>, Executor> map = subscribersByType.get(event.a());
        if (map == null) {
            return Collections.emptySet();
        }
        return map.entrySet();
    }

    final void dispatchPendingEvents() {
        Queue<b.c.c.d.a_2<?>> deque;
        synchronized (this) {
            if (pendingEvents != null) {
                deque = pendingEvents;
                pendingEvents = null;
            } else {
                deque = null;
            }
        }
        if (deque != null) {
            for (b.c.c.d.a_2<?> event : deque) {
                a(event);
            }
        }
    }

    public void a(b.c.c.d.a_2<?> event) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(event);
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }
        for (Map.Entry<b.c.c.d.b_2<Object>, Executor> next : getSubscribers(event)) {
            next.getValue().execute(() -> ((b.c.c.d.b_2) next.getKey()).a(event));
        }
    }

    @Override
    public <T> void a(Class<T> cls, b.c.c.d.b_2<? super T> eventHandler) {
        a(cls, executor, eventHandler);
    }

    public synchronized <T> void a(Class<T> cls, Executor executor2, b.c.c.d.b_2<? super T> eventHandler) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(cls);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(eventHandler);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(executor2);
        if (!subscribersByType.containsKey(cls)) {
            subscribersByType.put(cls, new ConcurrentHashMap<>());
        }
        subscribersByType.get(cls).put((b.c.c.d.b_2<Object>) eventHandler, executor2);
    }
}
