/*
 * Acts as the InvocationHandler behind ProxyFactory's proxies: each call fetches the target, asks
 * the interceptor whether to suppress it, and otherwise runs it through a MethodInvocation. With
 * async set, the invocation is posted to a main-looper Handler and runs later in handleMessage,
 * while the proxy returns null at once; otherwise it runs on the calling thread and its result is
 * returned.
 */
package app.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import errors.ErrorReporter;

public class InterceptingHandler implements InvocationHandler, Interceptor, Handler.Callback {
  // Either the target itself or a WeakReference to it, depending on weakRef
  private Object target;
  private Interceptor interceptor;
  private boolean weakRef;
  private boolean async;
  private Handler handler;

  public InterceptingHandler(Object target, Interceptor interceptor, boolean weakRef, boolean async) {
    this.weakRef = weakRef;
    this.interceptor = interceptor;
    this.async = async;
    this.target = wrapTarget(target);
    // Bound to the main looper, so posted invocations run on the main thread whichever thread
    // built this object or called the proxy.
    handler = new Handler(Looper.getMainLooper(), this);
  }

  private Object getTarget() {
    if (weakRef) {
      return ((WeakReference) target).get();
    }
    return target;
  }

  private Object wrapTarget(Object target) {
    return weakRef ? new WeakReference(target) : target;
  }

  // Runs the call later on the main thread; the caller always gets null
  private Object postInvocation(MethodInvocation invocation) {
    handler.obtainMessage(0, invocation).sendToTarget();
    return null;
  }

  private Object invokeDirect(MethodInvocation invocation) {
    try {
      return invocation.invoke();
    } catch (Throwable errorInfo) {
    }
    return null;
  }

  @Override
  public boolean handleMessage(Message msg) {
    MethodInvocation.invokeTarget(msg.obj);
    // Returning true marks the message as handled, so the Handler does not fall through to its own
    // handleMessage.
    return true;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) {
    // With weakRef set and the target already collected, this is null: the interceptor sees null,
    // and the reflective call fails inside MethodInvocation.invoke, which reports the error and
    // returns null.
    Object actualTarget = getTarget();
    // A true result from the interceptor suppresses the call
    if (!intercept(actualTarget, method, args)) {
      MethodInvocation invocation = new MethodInvocation(actualTarget, method, args);
      return async ? postInvocation(invocation) : invokeDirect(invocation);
    }
    return null;
  }

  @Override
  public boolean intercept(Object target, Method method, Object[] args) {
    Interceptor current = interceptor;
    if (current != null) {
      try {
        return current.intercept(target, method, args);
      } catch (Exception errorInfo) {
        ErrorReporter.report(errorInfo);

        return false;
      }
    }
    return false;
  }
}
