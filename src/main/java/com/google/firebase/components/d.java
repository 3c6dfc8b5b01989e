/*
 * Registrar interface: implementers hand over a list of component descriptions for sorting and
 * creation.
 */
package com.google.firebase.components;

import java.util.List;

/** Contributes components to a ComponentRuntime. */
public interface d {
    List<a_2<?>> getComponents();
}
