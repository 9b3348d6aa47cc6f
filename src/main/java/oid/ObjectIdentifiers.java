/*
 * Holds six ASN.1 object identifier constants, each built from a dotted string when the interface
 * is first initialized; as interface fields they are implicitly public, static and final.
 */
package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIdentifiers {
  ASN1ObjectIdentifier camellia128Cbc = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.2");
  ASN1ObjectIdentifier camellia192Cbc = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.3");
  ASN1ObjectIdentifier camellia256Cbc = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.4");
  ASN1ObjectIdentifier camellia128Wrap = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.2");
  ASN1ObjectIdentifier camellia192Wrap = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.3");
  ASN1ObjectIdentifier camellia256Wrap = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.4");
}
