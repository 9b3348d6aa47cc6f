/*
 * Adds and verifies a tail of identical bytes whose value equals the tail length;
 * PaddedBlockCipher uses this scheme when no other is given.
 */
package padding;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * A padding scheme whose values are all the value of the pad length.
 */
public class ByteValuePadding implements Padding {
  @Override
  public int addPadding(byte[] in, int inOff) {
    // With a 16-byte block and inOff 12, four bytes of value 4 are written and 4 is returned.
    byte code = (byte)(in.length - inOff);
    while (inOff < in.length) in[inOff++] = code;
    return code;
  }

  @Override
  public int removePadding(byte[] bytes) throws InvalidCipherTextException {
    int lastPos = bytes.length - 1;
    // Read unsigned, so a last byte of 0x80 means a count of 128.
    int count = bytes[lastPos] & 255;
    byte countAsByte = (byte) count;
    boolean fail = false;
    // A count larger than the block, or zero, is rejected.
    fail |= count > bytes.length;
    fail |= count == 0;
    // Every byte is examined and mismatches are OR-ed into fail instead of returning early, so the
    // loop takes the same steps wherever a mismatch sits.
    for (int i = 0; i < bytes.length; i++) {
      boolean withinCount = (bytes.length - i) <= count;
      fail |= (withinCount & (bytes[i] != countAsByte));
    }
    if (fail) {
      throw new InvalidCipherTextException("pad block corrupted");
    } else {
      return count;
    }
  }

  @Override
  public void init(SecureRandom random) {
  }
}
