package app.crypto.extensions;

import mk.s0_2;

public class NetscapeCertTypeExtension extends s0_2 {

  public NetscapeCertTypeExtension(s0_2 ext) {
    super(ext.z(), ext.B());
  }

  public String toString() {
    // Masking with 0xFF keeps the byte unsigned, e.g. -1 prints as ff, not ffffffff.
    return "NetscapeCertType: 0x" + Integer.toHexString(this.a[0] & 0xFF);
  }
}
