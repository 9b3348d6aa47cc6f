/*
 * Buffers input one block at a time, runs full blocks through the wrapped BlockCipher, and applies
 * the configured Padding to the last block in doFinal. init must run first, because it sets the
 * direction, clears the buffer and hands any SecureRandom to the padding. processByte and
 * processBytes emit only whole blocks and never flush a full buffer until more input arrives. As a
 * result, doFinal always finds a block to pad when encrypting, or a full block to unpad when
 * decrypting. The buffer, its fill count, the cipher and the direction are inherited fields that
 * every method shares.
 */
package padding;

import org.bouncycastle.crypto.params.ParametersWithRandom;

import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * A buffered block cipher that pads the final block with a {@link Padding}.
 */
public class PaddedBlockCipher extends BufferedBlockCipher {
  /**
   * The scheme that writes and strips the final block's padding; it receives the SecureRandom
   * during init.
   */
  Padding padding;

  /**
   * Falls back to ByteValuePadding when no scheme is given.
   */
  public PaddedBlockCipher(BlockCipher cipher) {
    this(cipher, new ByteValuePadding());
  }

  /**
   * buf is sized to cipher.getBlockSize(), and bufOff counts the bytes buffered in it.
   */
  public PaddedBlockCipher(BlockCipher cipher, Padding padding) {
    this.cipher = cipher;
    this.padding = padding;
    this.buf = new byte[cipher.getBlockSize()];
    this.bufOff = 0;
  }

  /**
   * Output size for len more input bytes, including the padded final block.
   */
  @Override
  public int getOutputSize(int len) {
    // Encrypting, an exact multiple still grows by buf.length for the pad block, e.g. 32 gives 48
    // with a 16-byte buf; 20 rounds up to 32.
    int total = len + bufOff;
    int residual = total % buf.length;
    if (residual == 0) {
      // When decrypting, an aligned total is an upper bound, since removing the padding can only
      // shrink it.
      return forEncryption ? total + buf.length : total;
    } else {
      return total + (buf.length - residual);
    }
  }

  /**
   * Counts the bytes processBytes may write now; a trailing full block is held back for doFinal,
   * so with 16-byte blocks a total of 32 gives 16, 20 gives 16, and 16 gives 0.
   */
  @Override
  public int getUpdateOutputSize(int len) {
    int total = len + bufOff;
    int residual = total % buf.length;
    if (residual == 0) {
      // Math.max keeps a zero total from going negative, since 0 minus 16 would be -16.
      return Math.max(0, total - buf.length);
    } else {
      return total - residual;
    }
  }

  @Override
  public void init(boolean forEncrypt, CipherParameters params) {
    forEncryption = forEncrypt;

    // Discards data buffered from an earlier message before the new direction applies.
    reset();

    // The wrapper is peeled off so the block cipher sees only the inner key parameters, while the
    // random goes to the padding.
    if (params instanceof ParametersWithRandom) {
      ParametersWithRandom withRandom = (ParametersWithRandom) params;
      padding.init(withRandom.getRandom());
      params = withRandom.getParameters();
    } else {
      // Padding receives null when no random is supplied; NullableRandomFillPadding then fills
      // with zeros.
      padding.init(null);
    }
    cipher.init(forEncrypt, params);
  }

  @Override
  public int doFinal(byte[] out, int outOff) throws InvalidCipherTextException {
    int blockSize = cipher.getBlockSize();

    if (forEncryption) {
      // A full buffer is processed before the padding is added.
      int retCode = 0;
      if (bufOff == blockSize) {
        // Room is checked for two blocks, the buffered data block plus the pad block, e.g. 32
        // bytes from outOff with a 16-byte cipher.
        if (blockSize * 2 + outOff > out.length) {
          reset();
          throw new OutputLengthException("output buffer too short");
        }
        retCode = cipher.processBlock(buf, 0, out, outOff);
        bufOff = 0;
      }
      // bufOff is now below blockSize, so addPadding always has at least one byte to write; with 5
      // bytes buffered, 11 pad bytes are added.
      padding.addPadding(buf, bufOff);
      // The pad block lands after any data block, so retCode ends at 16 or 32 for a 16-byte
      // cipher.
      retCode += cipher.processBlock(buf, 0, out, outOff + retCode);
      reset();
      return retCode;
    } else {
      /* Now handle decrypting */
      if (bufOff != blockSize) {
        reset();
        throw new DataLengthException("last block incomplete in decryption");
      }
      // Decrypts in place into buf so removePadding can inspect the plaintext before any of it
      // reaches out.
      int processed = cipher.processBlock(buf, 0, buf, 0);
      bufOff = 0;
      try {
        int count = padding.removePadding(buf);
        // With 16 decrypted bytes and a pad count of 4, 12 bytes are copied to out.
        int retCode = processed - count;
        System.arraycopy(buf, 0, out, outOff, retCode);
        return retCode;
      } finally {
        // Runs reset() whether removePadding returns or throws.
        reset();
      }
    }
  }

  /**
   * A full buffer is flushed only when another byte arrives, so the last block stays buffered for
   * doFinal; returns the bytes written, either a block or 0.
   */
  @Override
  public int processByte(byte in, byte[] out, int outOff) {
    int resultLen = 0;
    if (bufOff == buf.length) {
      resultLen = cipher.processBlock(buf, 0, out, outOff);
      bufOff = 0;
    }
    buf[bufOff++] = in;
    return resultLen;
  }

  @Override
  public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
    if (len < 0) {
      throw new IllegalArgumentException("Can't have a negative input length!");
    }

    int blockSize = getBlockSize();
    // This size is computed from the same rules the loop below follows, so the output length is
    // checked before any block is written.
    int length = getUpdateOutputSize(len);

    if (length > 0 && length + outOff > out.length) {
      throw new OutputLengthException("output buffer too short");
    }

    int resultLen = 0;
    int gapLen = buf.length - bufOff;

    // Strictly greater: input that only fills the gap stays buffered rather than being processed
    // now.
    if (len > gapLen) {
      System.arraycopy(in, inOff, buf, bufOff, gapLen);

      resultLen += cipher.processBlock(buf, 0, out, outOff);

      bufOff = 0;
      inOff += gapLen;
      len -= gapLen;

      // Also strict, so up to one full block is always left for buf; with bufOff 0, len 40 and
      // 16-byte blocks, 16 bytes go through buf, 16 come straight from in, 8 are buffered, and 32
      // is returned.
      while (len > buf.length) {
        resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);
        inOff += blockSize;
        len -= blockSize;
      }
    }

    // The remainder always fits, being at most gapLen, or at most buf.length after the branch.
    System.arraycopy(in, inOff, buf, bufOff, len);

    bufOff += len;

    return resultLen;
  }

}
