/*
 * Lazy provider using double-checked locking: the first get runs the factory under the lock, and
 * later gets read the volatile field without locking.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Creates its instance once, on the first get, from the factory and the container. */
final class q<T> implements Provider<T> {
    /**
     * Private sentinel marks the value as not yet built, so a factory that returns null is stored
     * like any other result and is not run again.
     */
    private static final Object UNSET = new Object();
    /**
     * volatile makes the stored instance visible to other threads that read it without taking the
     * lock.
     */
    private volatile Object instance = UNSET;
    private g<T> factory;
    private final i container;

    q(g<T> factory, i container) {
        this.factory = factory;
        this.container = container;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        if (result == UNSET) {
            synchronized (this) {
                // Read again inside the lock, because another thread may have built the instance
                // while this one was waiting.
                result = instance;
                if (result == UNSET) {
                    result = factory.a(container);
                    instance = result;
                    // The factory is dropped only after a successful build, so it can be
                    // collected. If factory.a throws, instance stays UNSET and the next get tries
                    // again.
                    factory = null;
                }
            }
        }
        return (T) result;
    }
}
