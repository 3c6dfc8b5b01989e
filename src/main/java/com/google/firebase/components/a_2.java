/*
 * Describes one component for the container: the interfaces it is registered under, the
 * dependencies its factory may look up, the factory itself and an eagerness code. Instances are
 * built only through the two static factories and never change afterwards. a_2$a reads a() and b()
 * to order components, and e() and f() pick which ones are created early.
 */
package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A component: the interfaces it provides, its dependencies, its factory and its eagerness. */
public final class a_2<T> {
    /**
     * Eagerness codes; any value other than 1 or 2 makes both e() and f() false, which is the same
     * as lazy.
     */
    public static final int LAZY = 0;
    public static final int ALWAYS_EAGER = 1;
    public static final int EAGER_IN_DEFAULT_APP = 2;

    private final Set<Class<? super T>> interfaces;
    private final Set<e> dependencies;
    private final int eagerness;
    private final g<T> factory;

    private a_2(Set<Class<? super T>> interfaces, Set<e> dependencies, int eagerness, g<T> factory) {
        // Unmodifiable views, so the sets built by the static factories can't be changed through
        // a() or b().
        this.interfaces = Collections.unmodifiableSet(interfaces);
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.eagerness = eagerness;
        this.factory = factory;
    }

    /** A lazy component made of a ready value, provided under {@code iface} and {@code more}. */
    @SafeVarargs
    public static <T> a_2<T> a(T value, Class<T> iface, Class<? super T>... more) {
        Set<Class<? super T>> interfaces = new HashSet<>();
        interfaces.add(iface);
        // iface and the extra classes share one set, so a class passed twice is registered once.
        Collections.addAll(interfaces, more);
        // The factory ignores its container and returns the same value every time; with no
        // declared dependencies, a lookup through s would be rejected anyway.
        return new a_2<>(interfaces, new HashSet<>(), LAZY, container -> value);
    }

    /** A component provided under {@code iface}, made by {@code factory} from {@code dependencies}. */
    public static <T> a_2<T> of(Class<T> iface, int eagerness, g<T> factory, e... dependencies) {
        Set<Class<? super T>> interfaces = new HashSet<>();
        interfaces.add(iface);
        return new a_2<>(interfaces, new HashSet<>(Arrays.asList(dependencies)), eagerness, factory);
    }

    public Set<Class<? super T>> a() {
        return interfaces;
    }

    public Set<e> b() {
        return dependencies;
    }

    public g<T> c() {
        return factory;
    }

    /** Created by initializeEagerComponents whatever the app. */
    public boolean e() {
        return eagerness == ALWAYS_EAGER;
    }

    /** Created by initializeEagerComponents in the default app only. */
    public boolean f() {
        return eagerness == EAGER_IN_DEFAULT_APP;
    }

    @Override
    public String toString() {
        // This text appears in the cycle message from a_2$a and in s's undeclared-dependency
        // error.
        return "Component" + interfaces + " dependencies=" + dependencies;
    }
}
