package hj;

public interface h_2<V> extends j_2<V>, bj.a_2<V>  {

    /**
     * Takes no receiver, unlike i_2.get, which needs one.
     */
    V get();
}
