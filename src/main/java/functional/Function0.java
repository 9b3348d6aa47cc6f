/*
 * Declares a function type that takes no arguments and returns R through invoke.
 */
package functional;

import kotlin.jvm.internal.FunctionBase;

public interface Function0<R> extends FunctionBase<R> {
  R invoke();
}
