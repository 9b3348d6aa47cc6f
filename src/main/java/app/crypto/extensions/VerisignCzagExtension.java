package app.crypto.extensions;

import mk.y0_2;

/**
 * Same wrapping pattern as NetscapeRevocationUrlExtension; only the toString label differs.
 */
public class VerisignCzagExtension extends y0_2 {

  public VerisignCzagExtension(y0_2 ext) {
    super(ext.f());
  }

  @Override
  public String toString() {
    return "VerisignCzagExtension: " + f();
  }
}
