/*
 * Round-trips each ASN.1 extension type through its DER encoding and getInstance, then checks the
 * fields it reads back. It also checks that SplitProviderContext uses the core provider whenever a
 * specific provider is null.
 */
package app.crypto

import app.crypto.extensions.ExtensionOids
import app.crypto.extensions.KeyIdSerialPair
import app.crypto.extensions.KeyMaterialSequence
import app.crypto.extensions.NetscapeCertTypeExtension
import app.crypto.extensions.OptionalOctetString
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.math.BigInteger
import java.security.SecureRandom

class CryptoTest {
    /**
     * Parses DER bytes back into a primitive, which each type's getInstance then turns into the
     * typed object.
     */
    private fun decode(encoded: ByteArray) = ASN1Primitive.fromByteArray(encoded)

    @Test
    fun extensionsEncodeAndDecode() {
        // 128 needs a leading zero byte in DER to stay positive, so this checks that a sign-padded
        // integer decodes back to 128.
        val pair = KeyIdSerialPair.getInstance(decode(KeyIdSerialPair(byteArrayOf(1, 2, 3), 128).encoded))
        assertArrayEquals(byteArrayOf(1, 2, 3), pair.octets)
        assertEquals(128, pair.number)

        // This form takes Ints, and the one below takes BigIntegers; both must encode the same
        // way.
        val full = KeyMaterialSequence.getInstance(decode(KeyMaterialSequence(byteArrayOf(9), 1, 2, 3, 4).encoded))
        assertArrayEquals(byteArrayOf(9), full.keyBytes)
        assertEquals(BigInteger.valueOf(4), full.fourthValue)
        val four = KeyMaterialSequence(byteArrayOf(9), BigInteger.ONE, BigInteger.TWO, BigInteger.TEN, null)
        // A null fourth value is left out of the encoding, and decoding gives null back instead of
        // a default.
        assertNull(KeyMaterialSequence.getInstance(decode(four.encoded)).fourthValue)

        assertArrayEquals(byteArrayOf(5), OptionalOctetString.getInstance(decode(OptionalOctetString(byteArrayOf(5)).encoded)).octets)
        // With 6 padding bits only the top two bits of 0xC0 count, and toString prints the byte as
        // lowercase hex.
        assertEquals("NetscapeCertType: 0xc0", NetscapeCertTypeExtension(DERBitString(byteArrayOf(0xC0.toByte()), 6)).toString())
        assertEquals("2.16.840.1.113730.1.1", ExtensionOids.certTypeOid.id)
        assertEquals("1.3.6.1.4.1.3029.1.1.1", ExtensionOids.blowfishEcbOid.id)
    }

    @Test
    fun splitContextFallsBackToCoreProvider() {
        val core = BouncyCastleProvider()
        val cipher = BouncyCastleProvider()
        val random = SecureRandom()
        // The key and digest providers are null here, so both should resolve to the core provider.
        val context = SplitProviderContext(core, null, cipher, null, random)
        assertSame(cipher, context.cipherProvider)
        assertSame(core, context.keyProvider)
        assertSame(core, context.digestProvider)
        assertSame(random, context.random)
        val later = BouncyCastleProvider()
        context.provider = later
        // Setting provider later changes the key provider that is returned, so the fallback is
        // read on each access and not fixed at construction.
        assertSame(later, context.keyProvider)
    }
}
