package com.google.firebase.components;

/** A container that hands out instances by the interface they provide. */
public abstract class i {
    /** The instance providing {@code cls}, or null when no component provides it. */
    public <T> T a(Class<T> cls) {
        b.c.c.e.a_2<T> provider = b(cls);
        return provider == null ? null : provider.get();
    }

    /** The provider for {@code cls}, or null when no component provides it. */
    public abstract <T> b.c.c.e.a_2<T> b(Class<T> cls);
}
