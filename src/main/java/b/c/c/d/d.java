package b.c.c.d;

/** Subscribes handlers to events of a given type. */
public interface d {
    <T> void a(Class<T> type, b_2<? super T> handler);
}
