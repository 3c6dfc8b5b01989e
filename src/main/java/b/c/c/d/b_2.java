package b.c.c.d;

/** Handles events of type {@code T}. */
public interface b_2<T> {
    void a(a_2<T> event);
}
