/*
 * Builds a registry that maps class keys to q providers, gathering registrations from the event
 * bus, from every d in the iterable and from the varargs. The constructor registers all of them
 * and then throws h if any dependency whose b() is true has no provider for its a() class.
 * initializeEagerComponents resolves the selected registrations through a(Class) before it
 * releases the events the bus has queued. Any handler subscribed up to that point therefore still
 * receives events published earlier.
 */
package com.google.firebase.components;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ComponentRuntime extends i {
    private final Map<Class<?>, q<?>> componentsByInterface = new HashMap<>();
    private final EventBus eventBus;
    private final List<a_2<?>> registrations;

    public ComponentRuntime(
            Executor executor, Iterable<d> iterable, a_2<?>... vararg) {
        eventBus = new EventBus(executor);
        List<a_2<?>> arrayList = new ArrayList<>();
        // The event bus itself is exposed as a component for its subscriber and publisher interfaces.
        arrayList.add(
                a_2.a(eventBus, EventBus.class, Subscriber.class, Publisher.class));
        Iterator<d> it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.addAll(it.next().getComponents());
        }
        Collections.addAll(arrayList, vararg);
        // The combined list goes through a_2$a.a before it is made unmodifiable, and every later
        // loop reads only this frozen list.
        registrations = Collections.unmodifiableList(a_2$a.a(arrayList));
        Iterator<a_2<?>> it2 = registrations.iterator();
        while (it2.hasNext()) {
            registerComponent(it2.next());
        }
        // Validation runs only after every registration is in the map, so a dependency on a
        // component that appears later in the list still counts as satisfied.
        validateDependencies();
    }

    // Every required dependency must be provided by some registered component.
    private void validateDependencies() {
        for (a_2<?> next : registrations) {
            for (e dependency : next.b()) {
                if (dependency.b() && !componentsByInterface.containsKey(dependency.a())) {
                    throw new h(String.format("Unsatisfied dependency for component %s: %s", next, dependency.a()));
                }
            }
        }
    }

    /**
     * One q instance is shared by every class key of the registration, so looking up any of those
     * keys gives the same provider. A later registration with the same key replaces the earlier
     * entry, because HashMap.put overwrites it.
     */
    private <T> void registerComponent(a_2<T> component) {
        q provider =
                new q<>(component.c(), new s(component, this));
        for (Class<? super T> components : component.a()) {
            componentsByInterface.put(components, provider);
        }
    }

    public final void initializeEagerComponents(boolean z) {
        for (a_2<?> next : registrations) {
            // A registration is resolved when e() is true, or when f() is true and z is true.
            // Resolution goes through the first class key from a().
            if (next.e() || (next.f() && z)) {
                a((Class) next.a().iterator().next());
            }
        }
        eventBus.dispatchPendingEvents();
    }

    @Override
    public final <T> Provider<T> b(Class<T> cls) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(cls, "Null interface requested.");
        // Returns null for a class that no registration was keyed by; it does not throw.
        return (Provider<T>) componentsByInterface.get(cls);
    }
}
