/*
 * A true return from intercept stops InterceptingHandler from forwarding the call.
 */
package app.proxy;

import java.lang.reflect.Method;

public interface Interceptor {

  boolean intercept(Object target, Method method, Object[] args);
}
