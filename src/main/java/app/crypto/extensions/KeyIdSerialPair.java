/*
 * Models a two-element DER sequence made of an octet string key identifier and an integer serial,
 * and converts between that sequence and Java values. getInstance parses encoded or ASN.1 input
 * through the private constructor, and toASN1Primitive writes the same two fields back in the same
 * order.
 */
package app.crypto.extensions;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public class KeyIdSerialPair extends ASN1Object {
  ASN1OctetString keyId;
  ASN1Integer serial;

  /**
   * Casts index 0 to ASN1OctetString and index 1 to ASN1Integer; this must mirror the order in which toASN1Primitive() adds keyId
   * and serial.
   */
  private KeyIdSerialPair(ASN1Sequence seq) {
    this.keyId = (ASN1OctetString) seq.getObjectAt(0);
    this.serial = (ASN1Integer) seq.getObjectAt(1);
  }

  /**
   * The key id is cloned, so later changes to the caller's array don't alter this object.
   */
  public KeyIdSerialPair(byte[] keyId, int serial) {
    this.keyId = new DEROctetString(Arrays.clone(keyId));
    this.serial = new ASN1Integer(serial);
  }

  public static KeyIdSerialPair getInstance(Object o) {
    if ((o instanceof KeyIdSerialPair)) {
      return (KeyIdSerialPair)o;
    }
    if (o != null) {
      return new KeyIdSerialPair(ASN1Sequence.getInstance(o));
    }
    return null;
  }

  public ASN1Primitive toASN1Primitive() {
    ASN1EncodableVector v = new ASN1EncodableVector(2);
    v.add(this.keyId);
    v.add(this.serial);
    return new DERSequence(v);
  }

  public byte[] getOctets() {
    return Arrays.clone(this.keyId.getOctets());
  }

  /**
   * intValueExact fails instead of truncating when the parsed serial doesn't fit in an int.
   */
  public int getNumber() {
    return this.serial.intValueExact();
  }
}
