package hj;

public interface h_2<V> extends kotlin.reflect.KProperty<V>, kotlin.jvm.functions.Function0<V>  {

    /**
     * Takes no receiver, unlike i_2.get, which needs one.
     */
    V get();
}
