/*
 * Dependency descriptor holding the needed interface and whether it must be provided, built only
 * through required or optional. a() is the key that a_2$a uses to find providers and that s uses
 * to allow lookups.
 */
package com.google.firebase.components;

/** A component's dependency on an interface, required or optional. */
public final class e {
    private final Class<?> iface;
    private final boolean required;

    private e(Class<?> iface, boolean required) {
        this.iface = iface;
        this.required = required;
    }

    public static e required(Class<?> iface) {
        return new e(iface, true);
    }

    public static e optional(Class<?> iface) {
        return new e(iface, false);
    }

    public Class<?> a() {
        return iface;
    }

    public boolean b() {
        return required;
    }

    @Override
    public String toString() {
        // Shown inside component descriptions, for example in cycle and lookup error messages.
        return (required ? "required " : "optional ") + iface.getName();
    }
}
