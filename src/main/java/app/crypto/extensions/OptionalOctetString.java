/*
 * Wraps a DER sequence that holds either one octet string or nothing; getOctets returns null for
 * the empty case.
 */
package app.crypto.extensions;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public class OptionalOctetString extends ASN1Object {
  ASN1OctetString value;

  private OptionalOctetString(ASN1Sequence seq) {
    // Any size other than one, including zero, leaves value null, so a two-element sequence also
    // reads as empty.
    this.value = (seq.size() == 1) ? (ASN1OctetString) seq.getObjectAt(0) : null;
  }

  public OptionalOctetString(byte[] val) {
    this.value = new DEROctetString(val);
  }

  public static OptionalOctetString getInstance(Object o) {
    if ((o instanceof OptionalOctetString)) {
      return (OptionalOctetString)o;
    }
    if (o != null) {
      return new OptionalOctetString(ASN1Sequence.getInstance(o));
    }
    return null;
  }

  public ASN1Primitive toASN1Primitive() {
    ASN1EncodableVector v = new ASN1EncodableVector(1);

    // A null value encodes as an empty sequence, which parses back to null, so the absent case
    // survives a round trip.
    if (this.value != null) {
      v.add(this.value);
    }

    return new DERSequence(v);
  }

  public byte[] getOctets() {
    return (this.value != null) ? Arrays.clone(this.value.getOctets()) : null;
  }
}
