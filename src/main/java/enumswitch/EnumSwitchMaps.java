/*
 * Lookup tables indexed by enum ordinal that turn Proxy.Type and ErrorCode constants into small
 * case numbers, filled once by the static block when the class loads.
 */
package enumswitch;

import java.net.Proxy;

import okhttp3.internal.http2.ErrorCode;

/**
 * Maps enum ordinals to switch case numbers.
 */
public final class EnumSwitchMaps {

  public static final int[] proxyTypeSwitchMap = new int[Proxy.Type.values().length];
  public static final int[] errorCodeSwitchMap;

  static {
    // Only these two constants get nonzero values, so any other ordinal, such as SOCKS, reads 0.
    proxyTypeSwitchMap[Proxy.Type.DIRECT.ordinal()] = 1;
    proxyTypeSwitchMap[Proxy.Type.HTTP.ordinal()] = 2;
    errorCodeSwitchMap = new int[ErrorCode.values().length];
    errorCodeSwitchMap[ErrorCode.REFUSED_STREAM.ordinal()] = 1;
    errorCodeSwitchMap[ErrorCode.CANCEL.ordinal()] = 2;
  }

}
