/*
 * Checks that PaddedBlockCipher over AES decrypts back to the input for each of six paddings at
 * several input sizes. It also checks that decrypting a block whose padding does not check out
 * throws InvalidCipherTextException. Every run goes through one helper: init, a buffer sized by
 * getOutputSize, processBytes on all input, then doFinal.
 */
package padding

import org.bouncycastle.crypto.InvalidCipherTextException
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithRandom
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.SecureRandom

class PaddedBlockCipherTest {
    /**
     * One key serves every run, so each decryption uses the key its encryption used.
     */
    private val key = KeyParameter(ByteArray(16) { it.toByte() })

    private fun run(cipher: PaddedBlockCipher, encrypt: Boolean, input: ByteArray): ByteArray {
        cipher.init(encrypt, ParametersWithRandom(key, SecureRandom()))
        // getOutputSize can exceed the real length, since decryption strips padding, so the result
        // is cut to the byte count that processBytes and doFinal report.
        val out = ByteArray(cipher.getOutputSize(input.size))
        var len = cipher.processBytes(input, 0, input.size, out, 0)
        len += cipher.doFinal(out, len)
        return out.copyOf(len)
    }

    @Test
    fun everyPaddingRoundTripsThroughAes() {
        val paddings = listOf(ByteValuePadding(), BitPadding(), RandomFillPadding(), NullableRandomFillPadding(), ZeroPadding(), ParityPadding())
        // With 16-byte AES blocks, 5 bytes pad to 16, while 16 and 20 bytes both pad to 32.
        for (size in listOf(5, 16, 20)) {
            val plain = ByteArray(size) { (it + 1).toByte() }
            for (padding in paddings) {
                val encrypted = run(PaddedBlockCipher(AESEngine(), padding), true, plain)
                // A whole block of input still gets a block of padding.
                assertEquals(padding.javaClass.simpleName, (size / 16 + 1) * 16, encrypted.size)
                assertArrayEquals(padding.javaClass.simpleName, plain, run(PaddedBlockCipher(AESEngine(), padding), false, encrypted))
            }
        }
    }

    /**
     * Passes only if the decryption below throws InvalidCipherTextException.
     */
    @Test(expected = InvalidCipherTextException::class)
    fun corruptPaddingIsRefused() {
        // Decrypting with no padding scheme in force leaves a block that ends in a bad pad count.
        val encrypted = run(PaddedBlockCipher(AESEngine(), ZeroPadding()), true, ByteArray(16) { 7 }.also { it[15] = 0x20 })
        run(PaddedBlockCipher(AESEngine()), false, encrypted)
    }
}
