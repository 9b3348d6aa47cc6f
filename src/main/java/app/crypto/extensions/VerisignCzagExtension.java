/*
 * Rebuilds an IA5 string from another's text so that toString can prefix it with a label.
 */
package app.crypto.extensions;

import org.bouncycastle.asn1.DERIA5String;

public class VerisignCzagExtension extends DERIA5String {

  public VerisignCzagExtension(DERIA5String ext) {
    super(ext.getString());
  }

  @Override
  public String toString() {
    return "VerisignCzagExtension: " + getString();
  }
}
