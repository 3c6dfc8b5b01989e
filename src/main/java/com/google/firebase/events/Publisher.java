/*
 * Entry point for sending an Event to whichever handlers are subscribed for its type.
 */
package com.google.firebase.events;

/** Publishes events to their subscribers. */
public interface Publisher {
    void publish(Event<?> event);
}
