/*
 * Pads with filler bytes and a final byte holding the pad length; the filler comes from the
 * SecureRandom passed to init, or is zeros when that is null.
 */
package padding;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
* Random fill padding configured with a nullable SecureRandom.
*/
public class NullableRandomFillPadding implements Padding {
  SecureRandom random = null;

  @Override
  public int addPadding(byte[] in, int inOff) {
    byte code = (byte)(in.length - inOff);
    // Stops one short of the end so the last byte can hold the count; with 16 bytes and inOff 13,
    // two filler bytes are written and then 3.
    while (inOff < in.length - 1) {
      if (random == null) {
        in[inOff] = 0;
      } else {
        in[inOff] = (byte) random.nextInt();
      }
      inOff++;
    }
    in[inOff] = code;
    return code;
  }

  @Override
  public int removePadding(byte[] in) throws InvalidCipherTextException {
    int count = in[in.length - 1] & 255;
    // Only the upper bound is checked: a zero count passes, and the filler bytes are never
    // examined.
    if (count > in.length)
      throw new InvalidCipherTextException("pad block corrupted");
    return count;
  }

  @Override
  public void init(SecureRandom random) {
    this.random = random;
  }
}
