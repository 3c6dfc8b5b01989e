package b.c.c.e;

/** Provides an instance of {@code T}. */
public interface a_2<T> {
    T get();
}
