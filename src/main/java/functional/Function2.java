/*
 * Declares a two-argument function type whose invoke maps P1 and P2 to an R.
 */
package functional;

import kotlin.jvm.internal.FunctionBase;

public interface Function2<P1, P2, R>  extends FunctionBase<R>  {
  R invoke(P1 p1, P2 p2);
}
