package padding;

import java.security.SecureRandom;

/**
 * A padding scheme whose values are all zeroes.
 */
public class ZeroPadding implements Padding {
  @Override
  public void init(SecureRandom secureRandom) {
  }

  /**
   * Add zeros until the array is full.
   */
  @Override
  public int addPadding(byte[] in, int inOff) {
    // e.g. inOff 10 in a 16-byte block fills and returns 6.
    int code = in.length - inOff;
    while (inOff < in.length) {
      in[inOff] = 0;
      inOff++;
    }
    return code;
  }

  /**
   * @return the number of trailing zero bytes.
   */
  @Override
  public int removePadding(byte[] in) {
    int count = in.length;
    // Trailing zero data bytes cannot be told from padding and are counted with it.
    while (count > 0 && in[count - 1] == 0) {
      count--;
    }
    return in.length - count;
  }
}
