/*
 * Declares a one-argument function type whose invoke maps a P1 to an R.
 */
package functional;

import kotlin.jvm.internal.FunctionBase;

public interface Function1<P1, R>  extends FunctionBase<R>  {
  R invoke(P1 p1);
}
