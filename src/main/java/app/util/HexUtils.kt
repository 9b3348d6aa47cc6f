package app.util

/** Bytes as lower-case hex text and back, two digits a byte: [0x0a, 0xff] is "0aff". */
object HexUtils {
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    fun fromHex(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
