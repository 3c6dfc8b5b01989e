package com.google.firebase.events;

/** Subscribes handlers to events of a given type. */
public interface Subscriber {
    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);
}
