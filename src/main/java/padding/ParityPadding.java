package padding;

import java.security.SecureRandom;

/**
 * A padding scheme that fills with 0x00 or 0xFF, the inverse of the lowest bit
 * of the last data byte.
 */
public class ParityPadding implements Padding {
  @Override
  public void init(SecureRandom secureRandom) {
  }

  @Override
  public int addPadding(byte[] in, int inOff) {
    int code = in.length - inOff;

    // find the last byte and see if it has the parity
    boolean parity;
    if (inOff > 0) {
      // The pad is the inverse of this bit, so the last data byte never equals the pad.
      parity = (in[inOff - 1] & 0x01) != 0;
    } else {
      // With no data, the block's own last byte decides the pad.
      parity = (in[in.length - 1] & 0x01) != 0;
    }
    // pad the parity to match the inverse
    byte pad = (byte) (parity ? 0 : 0xFF);
    while (inOff < in.length) {
      in[inOff++] = pad;
    }

    return code;
  }

  @Override
  public int removePadding(byte[] in) {
    byte pad = in[in.length - 1];
    int padLength = in.length - 1;
    // Counts the trailing run of the last byte's value, which stops at the data because its lowest
    // bit differs.
    while (padLength > 0 && in[padLength - 1] == pad) {
      padLength--;
    }
    return in.length - padLength;
  }
}
