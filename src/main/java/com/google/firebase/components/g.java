/*
 * Factory that builds a component's instance from the container; q calls it at most once per
 * successful build.
 */
package com.google.firebase.components;

/** Creates a component's instance from the container of its dependencies. */
public interface g<T> {
    T a(i container);
}
