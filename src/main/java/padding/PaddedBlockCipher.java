package padding;

import params.ParametersWithRandom;

import org.bouncycastle.crypto.a0_2;
import org.bouncycastle.crypto.e_2;
import org.bouncycastle.crypto.f_2;
import org.bouncycastle.crypto.i_2;
import org.bouncycastle.crypto.o_2;
import org.bouncycastle.crypto.u_2;

/**
 * A buffered block cipher that pads the final block with a {@link Padding}.
 */
public class PaddedBlockCipher extends f_2 {
  Padding padding;

  public PaddedBlockCipher(e_2 cipher) {
    this(cipher, new ByteValuePadding());
  }

  /**
   * a is sized to cipher.b(), and b counts the bytes buffered in it.
   */
  public PaddedBlockCipher(e_2 cipher, Padding padding) {
    this.d = cipher;
    this.padding = padding;
    this.a = new byte[cipher.b()];
    this.b = 0;
  }

  /**
   * Output size for len more input bytes, including the padded final block.
   */
  @Override
  public int c(int len) {
    // Encrypting, an exact multiple still grows by a.length for the pad block, e.g. 32 gives 48
    // with a 16-byte a; 20 rounds up to 32.
    int total = len + b;
    int residual = total % a.length;
    if (residual == 0) {
      return c ? total + a.length : total;
    } else {
      return total + (a.length - residual);
    }
  }

  @Override
  public int e(int len) {
    // One full block is held back for the final call, e.g. 32 gives 16 and 20 gives 16.
    int total = len + b;
    int residual = total % a.length;
    if (residual == 0) {
      return Math.max(0, total - a.length);
    } else {
      return total - residual;
    }
  }

  @Override
  public void f(boolean forEncrypt, i_2 params) {
    c = forEncrypt;

    i();

    e_2 cipher;
    // The random seeds the padding, and only the inner parameters reach the cipher.
    if (params instanceof ParametersWithRandom) {
      ParametersWithRandom withRandom = (ParametersWithRandom) params;
      padding.init(withRandom.getRandom());
      cipher = d;
      params = withRandom.getParameters();
    } else {
      // With null, NullableRandomFillPadding fills with zeros.
      padding.init(null);
      cipher = d;
    }
    cipher.init(forEncrypt, params);
  }

  @Override
  public int a(byte[] out, int outOff) throws u_2 {
    int blockSize = d.b();

    if (c) {
      // A full buffer is processed before the padding is added.
      int retCode = 0;
      if (b == blockSize) {
        // Both the data block and the pad block are written, so the output needs room for two.
        if (blockSize * 2 + outOff > out.length) {
          i();
          throw new a0_2("output buffer too short");
        }
        retCode = d.a(a, 0, out, outOff);
        b = 0;
      }
      padding.addPadding(a, b);
      // Offset by retCode so the pad block follows any data block already written.
      retCode += d.a(a, 0, out, outOff + retCode);
      i();
      return retCode;
    } else {
      /* Now handle decrypting */
      if (b != blockSize) {
        i();
        throw new o_2("last block incomplete in decryption");
      }
      // Decrypted in place so the padding is checked before anything reaches out.
      int processed = d.a(a, 0, a, 0);
      b = 0;
      try {
        int count = padding.removePadding(a);
        // e.g. 16 decrypted bytes with 4 pad bytes copy 12 to out.
        int retCode = processed - count;
        System.arraycopy(a, 0, out, outOff, retCode);
        return retCode;
      } finally {
        // Runs i() whether removePadding returns or throws.
        i();
      }
    }
  }

  @Override
  public int g(byte in, byte[] out, int outOff) {
    int resultLen = 0;
    // A full buffer is flushed only when another byte arrives, so the last block stays for the
    // final call.
    if (b == a.length) {
      resultLen = d.a(a, 0, out, outOff);
      b = 0;
    }
    a[b++] = in;
    return resultLen;
  }

  @Override
  public int h(byte[] in, int inOff, int len, byte[] out, int outOff) {
    if (len < 0) {
      throw new IllegalArgumentException("Can't have a negative input length!");
    }

    int blockSize = b();
    int length = e(len);

    // A length of 0 writes nothing, so no room is required.
    if (length > 0 && length + outOff > out.length) {
      throw new a0_2("output buffer too short");
    }

    int resultLen = 0;
    int gapLen = a.length - b;

    // Input reaches the cipher only once it overflows the buffer; an exact fill stays buffered.
    if (len > gapLen) {
      System.arraycopy(in, inOff, a, b, gapLen);

      resultLen += d.a(a, 0, out, outOff);

      b = 0;
      inOff += gapLen;
      len -= gapLen;

      // Strictly greater, so the last full block of input is buffered rather than processed.
      while (len > a.length) {
        resultLen += d.a(in, inOff, out, outOff + resultLen);
        inOff += blockSize;
        len -= blockSize;
      }
    }

    System.arraycopy(in, inOff, a, b, len);

    b += len;

    return resultLen;
  }

}
