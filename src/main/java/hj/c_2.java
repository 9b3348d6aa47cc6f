package hj;

/**
 * This is separate from the od.c_2 used by the api.model classes; only the names coincide.
 */
public interface c_2<T> extends e_2, a_2, d_2 {
    String a();

    String c();
}
