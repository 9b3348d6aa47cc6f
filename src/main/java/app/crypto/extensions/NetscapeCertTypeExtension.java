/*
 * Copies a bit string's bytes and pad bits into a subclass whose toString prints only the first
 * byte in hex.
 */
package app.crypto.extensions;

import org.bouncycastle.asn1.DERBitString;

public class NetscapeCertTypeExtension extends DERBitString {

  public NetscapeCertTypeExtension(DERBitString ext) {
    super(ext.getBytes(), ext.getPadBits());
  }

  public String toString() {
    return "NetscapeCertType: 0x" + Integer.toHexString(getBytes()[0] & 0xFF);
  }
}
