package hj;

import java.util.List;
import java.util.Map;

public interface b_2<R> extends kotlin.reflect.KAnnotatedElement {

    /**
     * call takes positional arguments, while callBy takes them keyed in a map.
     */
    R call(Object... args);

    R callBy(Map<Object, ?> args);

    String getName();

    List<Object> getParameters();

    k_2 getReturnType();

    List<Object> getTypeParameters();

    n_2 getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
