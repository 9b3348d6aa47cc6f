package app.crypto.extensions;

import mk.y0_2;

public class NetscapeRevocationUrlExtension extends y0_2 {

  /**
   * Wraps an existing instance so that toString gives a labelled form; only ext.f() is passed on.
   */
  public NetscapeRevocationUrlExtension(y0_2 ext) {
    super(ext.f());
  }

  public String toString() {
    return "NetscapeRevocationURL: " + f();
  }
}
