package hj;

public interface i_2<T, V> extends kotlin.reflect.KProperty<V>, kotlin.jvm.functions.Function1<T, V> {

    a_2<T, V> P();

    V get(T receiver);

    /**
     * Inside i_2, a_2 means this nested interface, not hj.a_2.
     */
    interface a_2<T, V> extends f_2<V>, kotlin.jvm.functions.Function1<T, V> { }
}
