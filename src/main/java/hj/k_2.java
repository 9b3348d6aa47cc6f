package hj;

import java.util.List;

/**
 * This is the type that b_2.getReturnType() returns, so changing it affects every b_2.
 */
public interface k_2 extends kotlin.reflect.KAnnotatedElement {

    boolean b();

    List<kotlin.reflect.KTypeProjection> d();

    kotlin.reflect.KClassifier e();
}
