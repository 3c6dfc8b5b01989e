/*
 * Unit tests for ComponentRuntime. Each test builds a runtime from a one-element list holding a
 * lambda that returns the given entries, plus further entries passed directly. Tasks run at once
 * on the calling thread. The tests then check, class by class, what the runtime returns, when
 * factories run, how missing dependencies are reported and when an event published early is
 * delivered.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class ComponentRuntimeTest {
    interface Greeter {
    }

    static class Hello implements Greeter, Runnable {
        @Override
        public void run() {
        }
    }

    private static ComponentRuntime runtime(d registrar, a_2<?>... components) {
        // Runnable::run as the executor runs each submitted task immediately on the calling
        // thread, so no test has to wait.
        return new ComponentRuntime(Runnable::run, Collections.singletonList(registrar), components);
    }

    private static d registrar(a_2<?>... components) {
        // The lambda returns its arguments as a new list each time it is called.
        return () -> Arrays.asList(components);
    }

    @Test
    public void findsComponentsByEachInterfaceTheyProvide() {
        Hello hello = new Hello();
        // The Hello entry lists three types, and the test expects the same object back under each
        // of them.
        ComponentRuntime runtime = runtime(registrar(a_2.of(CharSequence.class, a_2.LAZY, c -> "registered")),
                a_2.a(hello, Hello.class, Greeter.class, Runnable.class));
        assertEquals("registered", runtime.a(CharSequence.class));
        assertSame(hello, runtime.a(Hello.class));
        assertSame(hello, runtime.a(Greeter.class));
        assertSame(hello, runtime.a(Runnable.class));
        // EventBus is never passed in, so the runtime is expected to supply it itself, and to
        // return that same object for Publisher and Subscriber.
        assertNotNull(runtime.a(EventBus.class));
        assertSame(runtime.a(EventBus.class), runtime.a(Publisher.class));
        assertSame(runtime.a(EventBus.class), runtime.a(Subscriber.class));
        // A class that no entry provides yields null rather than an exception.
        assertNull(runtime.a(Integer.class));
    }

    @Test
    public void missingRequiredDependencyFailsButMissingOptionalOneDoesNot() {
        try {
            // Integer is declared through required and nothing provides it, so the constructor
            // itself is expected to throw, before any value is asked for.
            runtime(registrar(), a_2.of(String.class, a_2.LAZY, c -> "", e.required(Integer.class)));
            fail();
        } catch (h expected) {
            assertTrue(expected.getMessage().startsWith("Unsatisfied dependency"));
        }
        // Declared through optional instead, the missing Integer reaches the factory as null, so
        // the string reads "got null".
        ComponentRuntime runtime = runtime(registrar(),
                a_2.of(String.class, a_2.LAZY, c -> "got " + c.a(Integer.class), e.optional(Integer.class)));
        assertEquals("got null", runtime.a(String.class));
    }

    @Test
    public void factoryRunsOnceOnFirstGetAndSeesOnlyDeclaredDependencies() {
        AtomicInteger runs = new AtomicInteger();
        // runs counts the factory calls.
        ComponentRuntime runtime = runtime(registrar(a_2.of(String.class, a_2.LAZY, c -> {
            runs.incrementAndGet();
            return "made with " + c.a(Integer.class);
        }, e.required(Integer.class))), a_2.a(7, Integer.class));
        // At zero here, nothing was built when the runtime was constructed.
        assertEquals(0, runs.get());
        assertEquals("made with 7", runtime.a(String.class));
        assertSame(runtime.a(String.class), runtime.a(String.class));
        // After three requests the count is still one, so the value is built on first use and then
        // kept.
        assertEquals(1, runs.get());

        // The same factory without a declared Integer dependency: Integer is provided, but asking
        // for it inside the factory is expected to throw IllegalArgumentException on the first
        // request.
        ComponentRuntime undeclared = runtime(registrar(a_2.of(String.class, a_2.LAZY, c -> "" + c.a(Integer.class))),
                a_2.a(7, Integer.class));
        try {
            undeclared.a(String.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void initializeEagerComponentsCreatesEagerOnesOnly() {
        List<String> created = new ArrayList<>();
        // Each factory records its tag in created. The ternary only supplies a return value of the
        // right type.
        a_2<?>[] components = {
            a_2.of(String.class, a_2.ALWAYS_EAGER, c -> created.add("always") ? "" : null),
            a_2.of(Integer.class, a_2.EAGER_IN_DEFAULT_APP, c -> created.add("default app") ? 0 : null),
            a_2.of(Long.class, a_2.LAZY, c -> created.add("lazy") ? 0L : null)
        };
        // With false only the ALWAYS_EAGER factory runs; the LAZY one never runs in either call.
        runtime(registrar(), components).initializeEagerComponents(false);
        assertEquals(Arrays.asList("always"), created);
        created.clear();
        // A fresh runtime, so the always-eager factory runs again, followed by the default-app one
        // in declaration order.
        runtime(registrar(), components).initializeEagerComponents(true);
        assertEquals(Arrays.asList("always", "default app"), created);
    }

    @Test
    public void eventPublishedEarlyReachesSubscriberAfterInitializationOnItsExecutor() {
        ComponentRuntime runtime = runtime(registrar());
        // The subscriber's executor only queues tasks in a list, so delivery shows up as a waiting
        // task instead of a direct call.
        List<Runnable> subscriberExecutor = new ArrayList<>();
        List<String> received = new ArrayList<>();
        runtime.a(EventBus.class).subscribe(String.class, subscriberExecutor::add, event -> received.add(event.getPayload()));
        runtime.a(Publisher.class).publish(new Event<>(String.class, "hi"));
        // Published before initialisation, the event is held back, and nothing is queued yet.
        assertTrue(subscriberExecutor.isEmpty());

        // Initialisation releases the event onto the subscriber's executor, but the handler runs
        // only when the queued task is run.
        runtime.initializeEagerComponents(false);
        assertEquals(1, subscriberExecutor.size());
        assertTrue(received.isEmpty());
        subscriberExecutor.get(0).run();
        assertEquals(Arrays.asList("hi"), received);
    }
}
