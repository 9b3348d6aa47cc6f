package app.crypto.extensions;

import org.bouncycastle.asn1.DERIA5String;

public class NetscapeRevocationUrlExtension extends DERIA5String {

  /**
   * Wraps an existing instance so that toString gives a labelled form; only ext.getString() is passed on.
   */
  public NetscapeRevocationUrlExtension(DERIA5String ext) {
    super(ext.getString());
  }

  public String toString() {
    return "NetscapeRevocationURL: " + getString();
  }
}
