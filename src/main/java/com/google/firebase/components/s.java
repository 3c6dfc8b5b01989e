/*
 * Wraps a container for one component, so its factory can look up only the interfaces it declared
 * as dependencies. Allowed lookups go straight to the outer container, and any other class throws
 * IllegalArgumentException.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.HashSet;
import java.util.Set;

/** The container a component's factory sees: only the dependencies the component declared. */
final class s extends i {
    /**
     * Keyed by class only, so required and optional dependencies on one interface are allowed
     * alike.
     */
    private final Set<Class<?>> declared = new HashSet<>();
    private final a_2<?> component;
    private final i container;

    s(a_2<?> component, i container) {
        this.component = component;
        this.container = container;
        for (e dependency : component.b()) {
            declared.add(dependency.a());
        }
    }

    @Override
    public <T> Provider<T> b(Class<T> cls) {
        // Needs an exact class match; asking for a supertype or subtype of a declared interface is
        // rejected.
        if (!declared.contains(cls)) {
            throw new IllegalArgumentException(
                    String.format("%s asked for %s, which it did not declare as a dependency", component, cls));
        }
        // May still return null when no component provides the declared interface.
        return container.b(cls);
    }
}
