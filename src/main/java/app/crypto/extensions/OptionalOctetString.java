package app.crypto.extensions;

import ao.a_2;
import mk.b1_2;
import mk.f1_2;
import mk.f_2;
import mk.n_2;
import mk.p_2;
import mk.t_2;
import mk.v_2;

public class OptionalOctetString extends n_2 {
  p_2 value;

  private OptionalOctetString(v_2 seq) {
    // Any size other than 1, such as 0 or 2, leaves value null instead of failing.
    this.value = (seq.size() == 1) ? (p_2) seq.A(0) : null;
  }

  public OptionalOctetString(byte[] val) {
    this.value = new b1_2(val);
  }

  public static OptionalOctetString getInstance(Object o) {
    if ((o instanceof OptionalOctetString)) {
      return (OptionalOctetString)o;
    }
    if (o != null) {
      return new OptionalOctetString(v_2.y(o));
    }
    return null;
  }

  public t_2 d() {
    f_2 v = new f_2(1);

    // A null value writes nothing, which the size check in the private constructor reads back as
    // null.
    if (this.value != null) {
      v.a(this.value);
    }

    return new f1_2(v);
  }

  public byte[] getOctets() {
    // Null when value is absent, so callers must check.
    return (this.value != null) ? a_2.h(this.value.A()) : null;
  }
}
