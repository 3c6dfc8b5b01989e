/*
 * Unchecked exception for component wiring failures; a_2$a throws it with the list of components
 * left waiting in a dependency cycle.
 */
package com.google.firebase.components;

/** Thrown when a component's required dependency is not provided, or when components depend on each other in a cycle. */
public class h extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public h(String message) {
        super(message);
    }
}
