/*
 * Pads a block with a single 0x80 marker byte followed by zeros, and strips it by scanning back
 * from the end to that marker.
 */
package padding;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class BitPadding implements Padding {

  @Override
  public int addPadding(byte[] in, int inOff) {
    // Requires inOff below in.length, since the marker is written at in[inOff]; with 16 bytes and
    // inOff 13, 0x80 and two zeros are written and 3 is returned.
    int addedCount = in.length - inOff;
    in[inOff] = -128;
    while (++inOff < in.length)
      in[inOff] = 0;
    return addedCount;
  }

  @Override
  public int removePadding(byte[] in) throws InvalidCipherTextException {
    int last = in.length - 1, i = last;
    while (i > 0 && in[i] == 0) i--;
    if (in[i] != -128)
      throw new InvalidCipherTextException("pad block corrupted");
    // The count includes the marker, so a block ending 0x80, 0, 0 yields 3.
    return in.length - i;
  }

  @Override
  public void init(SecureRandom random) {
  }

}
