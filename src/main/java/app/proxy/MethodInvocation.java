/*
 * Bundles a target, a method and its arguments and runs them by reflection, reporting any
 * throwable and returning null in its place; invokeTarget runs one that arrives as an untyped
 * message object.
 */
package app.proxy;

import java.lang.reflect.Method;

import errors.ErrorReporter;

public class MethodInvocation {

  public Object target;
  public Method method;
  public Object[] args;

  public MethodInvocation(Object target, Method method, Object[] args) {
    this.target = target;
    this.method = method;
    this.args = args;
  }

  public Object invoke() {
    try {
      return method.invoke(target, args);
    } catch (Throwable errorInfo) {
      ErrorReporter.report(errorInfo);
      return null;
    }
  }

  public static Object invokeTarget(Object invocation) {
    return ((MethodInvocation) invocation).invoke();
  }
}
