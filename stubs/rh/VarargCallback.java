package rh;

/**
 * Stand-in for the BLE library's listener base that the lock vendor SDK calls back through (the
 * library is not served): the SDK hands each event's values to dispatch.
 */
public abstract class VarargCallback {

  public abstract void dispatch(Object... args);
}
