/*
 * The contract PaddedBlockCipher uses to seed, fill and strip the padding of its final block.
 */
package padding;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

public interface Padding {
  void init(SecureRandom secureRandom);
  int addPadding(byte[] in, int inOff);
  int removePadding(byte[] in) throws InvalidCipherTextException;
}
