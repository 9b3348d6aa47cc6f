package enumswitch;

import java.net.Proxy;

import okhttp3.internal.http2.ErrorCode;

/**
 * Maps enum ordinals to switch case numbers.
 */
public final class EnumSwitchMaps {

  /**
   * Unlisted constants keep 0, which matches no case number.
   */
  public static final int[] $SwitchMap$java$net$Proxy$Type = new int[Proxy.Type.values().length];
  public static final int[] $SwitchMap$http2$ErrorCode;

  static {
    $SwitchMap$java$net$Proxy$Type[Proxy.Type.DIRECT.ordinal()] = 1;
    $SwitchMap$java$net$Proxy$Type[Proxy.Type.HTTP.ordinal()] = 2;
    // Sized by values().length, so every ErrorCode ordinal indexes in range.
    $SwitchMap$http2$ErrorCode = new int[ErrorCode.values().length];
    $SwitchMap$http2$ErrorCode[ErrorCode.REFUSED_STREAM.ordinal()] = 1;
    $SwitchMap$http2$ErrorCode[ErrorCode.CANCEL.ordinal()] = 2;
  }

}
