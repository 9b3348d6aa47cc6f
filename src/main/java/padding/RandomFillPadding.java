/*
 * Pads with random filler bytes followed by a last byte holding the pad length; removal reads only
 * that last byte.
 */
package padding;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.InvalidCipherTextException;

public class RandomFillPadding implements Padding {
  /**
   * Unset until init runs, so addPadding must only be called after init.
   */
  SecureRandom random;

  @Override
  public int addPadding(byte[] in, int inOff) {
    byte code = (byte)(in.length - inOff);
    while (inOff < in.length - 1) {
      in[inOff] = (byte) random.nextInt();
      inOff++;
    }
    in[inOff] = code;
    return code;
  }

  @Override
  public int removePadding(byte[] in) throws InvalidCipherTextException {
    int count = in[in.length - 1] & 255;
    // Only an oversized count is rejected; the filler bytes are never compared.
    if (count > in.length)
      throw new InvalidCipherTextException("pad block corrupted");
    return count;
  }

  @Override
  public void init(SecureRandom random) {
    // CryptoServicesRegistrar supplies its default SecureRandom when null is passed, so the filler
    // is random even without ParametersWithRandom.
    this.random = CryptoServicesRegistrar.getSecureRandom(random);
  }
}
