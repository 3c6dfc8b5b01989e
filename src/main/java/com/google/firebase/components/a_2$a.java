/*
 * Sorts components topologically, so each one comes after every component that provides an
 * interface it depends on. It maps each provided interface to its providers' indexes and adds an
 * edge from provider to dependent. It counts each component's unmet edges, then repeatedly emits
 * components whose count has reached zero. Components whose count stays above zero are on or
 * behind a cycle and are reported in an h.
 */
package com.google.firebase.components;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/** Orders components so each comes after the components providing its dependencies. */
public final class a_2$a {
    private a_2$a() {
    }

    /**
     * Components with no dependencies come first, in input order, and the rest follow as their
     * providers are emitted. Example: A depends on an interface B provides, and B depends on
     * nothing, which gives [B, A]. If A and B depend on each other, both keep waiting at 1 and h
     * names both.
     */
    public static List<a_2<?>> a(List<a_2<?>> components) {
        int count = components.size();
        Map<Class<?>, List<Integer>> providers = new HashMap<>();
        for (int index = 0; index < count; index++) {
            for (Class<?> iface : components.get(index).a()) {
                // Several components may provide one interface; a dependency on it then waits for
                // all of them.
                providers.computeIfAbsent(iface, key -> new ArrayList<>()).add(index);
            }
        }
        // dependents.get(p) lists the components waiting for p; waiting[c] counts what c still waits for.
        List<List<Integer>> dependents = new ArrayList<>();
        int[] waiting = new int[count];
        for (int index = 0; index < count; index++) {
            dependents.add(new ArrayList<>());
        }
        for (int index = 0; index < count; index++) {
            for (e dependency : components.get(index).b()) {
                // A dependency whose interface nobody provides adds no edge, so unprovided
                // dependencies, required or optional, never block sorting here.
                for (int provider : providers.getOrDefault(dependency.a(), Collections.emptyList())) {
                    dependents.get(provider).add(index);
                    // If one provider serves two of a component's dependencies, the edge is added
                    // twice. Both counts are released when that provider is emitted, so the totals
                    // stay balanced. A component depending on an interface it provides itself
                    // waits on itself forever and is reported as a cycle.
                    waiting[index]++;
                }
            }
        }
        Queue<Integer> ready = new ArrayDeque<>();
        for (int index = 0; index < count; index++) {
            if (waiting[index] == 0) {
                ready.add(index);
            }
        }
        List<a_2<?>> sorted = new ArrayList<>(count);
        while (!ready.isEmpty()) {
            int index = ready.remove();
            sorted.add(components.get(index));
            for (int dependent : dependents.get(index)) {
                // A count reaches zero only once, so each component is queued and emitted at most
                // once.
                if (--waiting[dependent] == 0) {
                    ready.add(dependent);
                }
            }
        }
        // Fewer emitted than given means some count never reached zero.
        if (sorted.size() < count) {
            List<a_2<?>> cycle = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                // Any count above zero is listed, which includes components that only depend on a
                // cycle without being part of it.
                if (waiting[index] > 0) {
                    cycle.add(components.get(index));
                }
            }
            throw new h("Dependency cycle among components: " + cycle);
        }
        return sorted;
    }
}
