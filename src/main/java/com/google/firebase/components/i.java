/*
 * Lookup base class: subclasses supply b, the provider for a class, and a builds on it by calling
 * get. So any a call may create the instance on first use. s narrows lookups to declared
 * dependencies and passes them on to another i.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** A container that hands out instances by the interface they provide. */
public abstract class i {
    /** The instance providing {@code cls}, or null when no component provides it. */
    public <T> T a(Class<T> cls) {
        Provider<T> provider = b(cls);
        // Null provider means nothing is registered for cls; otherwise get may run the factory.
        return provider == null ? null : provider.get();
    }

    /** The provider for {@code cls}, or null when no component provides it. */
    public abstract <T> Provider<T> b(Class<T> cls);
}
