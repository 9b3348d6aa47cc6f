package app.crypto.extensions;

import ao.a_2;
import mk.b1_2;
import mk.f1_2;
import mk.f_2;
import mk.l_2;
import mk.n_2;
import mk.p_2;
import mk.t_2;
import mk.v_2;

public class KeyIdSerialPair extends n_2 {
  p_2 keyId;
  l_2 serial;

  /**
   * Casts index 0 to p_2 and index 1 to l_2; this must mirror the order in which d() adds keyId
   * and serial.
   */
  private KeyIdSerialPair(v_2 seq) {
    this.keyId = (p_2) seq.A(0);
    this.serial = (l_2) seq.A(1);
  }

  public KeyIdSerialPair(byte[] keyId, int serial) {
    this.keyId = new b1_2(a_2.h(keyId));
    this.serial = new l_2(serial);
  }

  /**
   * Passes an existing instance through and returns null for null input.
   */
  public static KeyIdSerialPair getInstance(Object o) {
    if ((o instanceof KeyIdSerialPair)) {
      return (KeyIdSerialPair)o;
    }
    if (o != null) {
      return new KeyIdSerialPair(v_2.y(o));
    }
    return null;
  }

  public t_2 d() {
    f_2 v = new f_2(2);
    v.a(this.keyId);
    v.a(this.serial);
    return new f1_2(v);
  }

  public byte[] getOctets() {
    return a_2.h(this.keyId.A());
  }

  public int getNumber() {
    return this.serial.I();
  }
}
