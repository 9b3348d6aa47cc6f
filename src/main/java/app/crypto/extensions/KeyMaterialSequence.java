/*
 * Maps a DER sequence of one octet string followed by three or four integers to an object with
 * final fields, and back again. Parsing goes through getInstance and the private sequence
 * constructor, which accepts only four or five elements. toASN1Primitive emits four or five
 * elements depending on whether fourthValue is null. Key bytes are cloned on the way in and on the
 * way out, so callers never share the stored array.
 */
package app.crypto.extensions;

import java.math.BigInteger;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public class KeyMaterialSequence extends ASN1Object {
  private final byte[] keyBytes;
  private final BigInteger firstValue;
  private final BigInteger secondValue;
  private final BigInteger thirdValue;
  private final BigInteger fourthValue;

  private KeyMaterialSequence(ASN1Sequence seq) {
    // Example: a three-element sequence fails here with "invalid sequence: size = 3", while four
    // elements parse with fourthValue left null.
    if ((seq.size() != 4) && (seq.size() != 5)) {
      throw new IllegalArgumentException("invalid sequence: size = " + seq.size());
    }

    // Index 0 is read as ASN1OctetString and the rest as ASN1Integer, so toASN1Primitive() must write the elements in this same
    // order.
    this.keyBytes = Arrays.clone(ASN1OctetString.getInstance(seq.getObjectAt(0)).getOctets());
    this.firstValue = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
    this.secondValue = ASN1Integer.getInstance(seq.getObjectAt(2)).getValue();
    this.thirdValue = ASN1Integer.getInstance(seq.getObjectAt(3)).getValue();
    this.fourthValue = (seq.size() == 5) ? ASN1Integer.getInstance(seq.getObjectAt(4)).getValue() : null;
  }

  /**
   * This overload always sets fourthValue, so toASN1Primitive() always emits five elements for instances built
   * here.
   */
  public KeyMaterialSequence(byte[] keyBytes, int firstValue, int secondValue, int thirdValue, int fourthValue) {
    this(keyBytes, BigInteger.valueOf(firstValue), BigInteger.valueOf(secondValue), BigInteger.valueOf(thirdValue), BigInteger.valueOf(fourthValue));
  }

  /**
   * Values are stored as given: a null fourthValue yields a four-element encoding, and the first
   * three must be non-null for toASN1Primitive to build their ASN1Integer elements.
   */
  public KeyMaterialSequence(byte[] keyBytes, BigInteger firstValue, BigInteger secondValue, BigInteger thirdValue, BigInteger fourthValue) {
    this.keyBytes = Arrays.clone(keyBytes);
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
    this.fourthValue = fourthValue;
  }

  /**
   * Returns an existing instance unchanged, parses anything ASN1Sequence.getInstance accepts, and
   * maps null to null.
   */
  public static KeyMaterialSequence getInstance(Object o) {
    if ((o instanceof KeyMaterialSequence)) {
      return (KeyMaterialSequence)o;
    }
    if (o != null) {
      return new KeyMaterialSequence(ASN1Sequence.getInstance(o));
    }
    return null;
  }

  public ASN1Primitive toASN1Primitive() {
    ASN1EncodableVector v = new ASN1EncodableVector(5);

    v.add(new DEROctetString(this.keyBytes));
    v.add(new ASN1Integer(this.firstValue));
    v.add(new ASN1Integer(this.secondValue));
    v.add(new ASN1Integer(this.thirdValue));

    // Round trip: an object parsed from four elements re-encodes to four, and one parsed from five
    // re-encodes to five.
    if (this.fourthValue != null) {
      v.add(new ASN1Integer(this.fourthValue));
    }
    return new DERSequence(v);
  }

  public BigInteger getSecondValue() {
    return this.secondValue;
  }

  public BigInteger getFirstValue() {
    return this.firstValue;
  }

  public BigInteger getFourthValue() {
    return this.fourthValue;
  }

  public BigInteger getThirdValue() {
    return this.thirdValue;
  }

  public byte[] getKeyBytes() {
    return Arrays.clone(this.keyBytes);
  }
}
