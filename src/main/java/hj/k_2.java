package hj;

import java.util.List;

/**
 * This is the type that b_2.getReturnType() returns, so changing it affects every b_2.
 */
public interface k_2 extends a_2 {

    boolean b();

    List<l_2> d();

    d_2 e();
}
