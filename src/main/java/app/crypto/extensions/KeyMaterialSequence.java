package app.crypto.extensions;

import java.math.BigInteger;

import ao.a_2;
import mk.b1_2;
import mk.f1_2;
import mk.f_2;
import mk.l_2;
import mk.n_2;
import mk.p_2;
import mk.t_2;
import mk.v_2;

public class KeyMaterialSequence extends n_2 {
  private final byte[] keyBytes;
  private final BigInteger firstValue;
  private final BigInteger secondValue;
  private final BigInteger thirdValue;
  private final BigInteger fourthValue;

  private KeyMaterialSequence(v_2 seq) {
    // Accepts four or five elements; the fifth is optional and becomes fourthValue, which is null
    // when absent.
    if ((seq.size() != 4) && (seq.size() != 5)) {
      throw new IllegalArgumentException("invalid sequence: size = " + seq.size());
    }

    // Index 0 is read as p_2 and the rest as l_2, so d() must write the elements in this same
    // order.
    this.keyBytes = a_2.h(p_2.y(seq.A(0)).A());
    this.firstValue = l_2.y(seq.A(1)).B();
    this.secondValue = l_2.y(seq.A(2)).B();
    this.thirdValue = l_2.y(seq.A(3)).B();
    this.fourthValue = (seq.size() == 5) ? l_2.y(seq.A(4)).B() : null;
  }

  /**
   * This overload always sets fourthValue, so d() always emits five elements for instances built
   * here.
   */
  public KeyMaterialSequence(byte[] keyBytes, int firstValue, int secondValue, int thirdValue, int fourthValue) {
    this(keyBytes, BigInteger.valueOf(firstValue), BigInteger.valueOf(secondValue), BigInteger.valueOf(thirdValue), BigInteger.valueOf(fourthValue));
  }

  public KeyMaterialSequence(byte[] keyBytes, BigInteger firstValue, BigInteger secondValue, BigInteger thirdValue, BigInteger fourthValue) {
    this.keyBytes = a_2.h(keyBytes);
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
    this.fourthValue = fourthValue;
  }

  public static KeyMaterialSequence getInstance(Object o) {
    if ((o instanceof KeyMaterialSequence)) {
      return (KeyMaterialSequence)o;
    }
    if (o != null) {
      return new KeyMaterialSequence(v_2.y(o));
    }
    return null;
  }

  public t_2 d() {
    f_2 v = new f_2(5);

    v.a(new b1_2(this.keyBytes));
    v.a(new l_2(this.firstValue));
    v.a(new l_2(this.secondValue));
    v.a(new l_2(this.thirdValue));

    // A null fourthValue is omitted, giving four elements, which the private constructor accepts
    // back.
    if (this.fourthValue != null) {
      v.a(new l_2(this.fourthValue));
    }
    return new f1_2(v);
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
    return a_2.h(this.keyBytes);
  }
}
