package simlock

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * A simulated BL10 lock (a device). Every frame is 16 bytes, AES-128/ECB with the lock's key.
 * Frames come in on 36F5; answers go out on the service's notifying characteristics (36F6 and
 * FEFF) that the app turned on. 06 01 asks for a session token (answer 06 02 04 T0..T3); 05 01 06
 * with the six-digit password and the token opens the lock (answer 05 02 01 00, or 01 when
 * refused); 05 0E with the token asks for the state (answer 05 0F 01, then 01 closed or 00 open).
 */
class SimulatedBl10Lock(mac: String, private val key: ByteArray, private val password: String = "000000") : SimulatedLock(mac) {

    var isOpen = false
        private set
    private var token: ByteArray? = null
    private val input = characteristic("000036f5-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_WRITE)
    private val output = listOf("000036f6-0000-1000-8000-00805f9b34fb", "0000feff-0000-1000-8000-00805f9b34fb")
        .map { characteristic(it, BluetoothGattCharacteristic.PROPERTY_NOTIFY, notifies = true) }
    override val service = BluetoothGattService(UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb"),
        BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(input); output.forEach { addCharacteristic(it) } }

    override fun read(characteristic: BluetoothGattCharacteristic) = ByteArray(0)

    override fun connected() {
        token = null
    }

    override fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray): Int {
        if (value.size != 16) return BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH
        val frame = aes(Cipher.DECRYPT_MODE, value)
        val session = token
        when {
            frame[0] == 6.toByte() && frame[1] == 1.toByte() -> {
                val fresh = ByteArray(4).also { SecureRandom().nextBytes(it) }
                token = fresh
                answer(byteArrayOf(6, 2, 4) + fresh)
            }
            frame[0] == 5.toByte() && frame[1] == 1.toByte() -> {
                val opens = session != null && String(frame, 3, 6) == password && frame.copyOfRange(9, 13).contentEquals(session)
                if (opens) isOpen = true
                answer(byteArrayOf(5, 2, 1, if (opens) 0 else 1))
            }
            frame[0] == 5.toByte() && frame[1] == 0x0E.toByte() && session != null && frame.copyOfRange(4, 8).contentEquals(session) ->
                answer(byteArrayOf(5, 0x0F, 1, if (isOpen) 0 else 1))
        }
        return BluetoothGatt.GATT_SUCCESS
    }

    /** The rider closes the lock by hand. */
    fun close() {
        isOpen = false
    }

    private fun answer(content: ByteArray) {
        val frame = aes(Cipher.ENCRYPT_MODE, content.copyOf(16))
        output.forEach { notify(it, frame) }
    }

    private fun aes(mode: Int, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/NoPadding").apply { init(mode, SecretKeySpec(key, "AES")) }.doFinal(data)
}
