/*
 * Builds java.lang.reflect.Proxy instances that route every call through an InterceptingHandler,
 * using the target class's loader. The overloads differ only in their defaults: createProxy takes
 * one interface and runs calls synchronously on a strong reference, while createProxyForInterfaces
 * and createProxyForAllInterfaces post calls asynchronously, the latter with no interceptor.
 */
package app.proxy;

import java.lang.reflect.Proxy;

public class ProxyFactory {

  public static <T> T createProxy(Object target, Class<?> interfaceClass, Interceptor interceptor) {
    return createProxyWithFlags(target, interfaceClass, interceptor, false, false);
  }

  public static <T> T createProxyWithFlags(Object target, Class<?> interfaceClass, Interceptor interceptor, boolean weakRef, boolean async) {
    return createProxyWithOptions(target, new Class[] {interfaceClass}, interceptor, weakRef, async);
  }

  public static <T> T createProxyWithOptions(Object target, Class<?>[] interfaceClasses, Interceptor interceptor, boolean weakRef, boolean async) {
    return (T)Proxy.newProxyInstance(
        target.getClass().getClassLoader(),
        interfaceClasses,
        new InterceptingHandler(target, interceptor, weakRef, async));
  }

  public static <T> T createProxyForAllInterfaces(Object target) {
    // getInterfaces lists only the interfaces the target's own class declares, not those inherited
    // from its superclasses.
    return createProxyForInterfaces(target, target.getClass().getInterfaces(), null);
  }

  public static <T> T createProxyForInterfaces(Object target, Class<?>[] interfaceClasses, Interceptor interceptor) {
    return createProxyWithOptions(target, interfaceClasses, interceptor, false, true);
  }
}
