package simlock

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import backend.BackendServer
import java.security.SecureRandom
import java.util.UUID

/**
 * A simulated Republic lock (a device). It advertises a 16-byte challenge at bytes 11..26 of its
 * scan record; 2B01 reads 1 while closed and 0 while open; a key written to 2B02 opens it only if
 * it is the backend's key (BackendServer.unlockKey) for the current challenge and the unlock type
 * that its state calls for ("unlock" when closed, "cable" when open). Each key is good once: an
 * opening draws a new challenge, which the lock advertises from then on; a restart draws one that
 * the advertisement already on the air does not carry.
 */
class SimulatedRepublicLock(mac: String) : SimulatedLock(mac) {

    var isOpen = false
        private set
    private var challenge = ByteArray(16).also { SecureRandom().nextBytes(it) }
    private val state = characteristic("00002b01-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_READ)
    private val key = characteristic("00002b02-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_WRITE)
    override val service = BluetoothGattService(UUID.fromString("00002b00-0000-1000-8000-00805f9b34fb"),
        BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(state); addCharacteristic(key) }

    /** Flags, then manufacturer data: company id, the lock's number and the challenge. */
    private val record = byteArrayOf(2, 1, 6, 0x17, 0xFF.toByte(), 0x59, 0x00, 0, 0, 2, 3) + challenge

    fun advertise() = advertise(null, record)

    override fun read(characteristic: BluetoothGattCharacteristic) = byteArrayOf(if (isOpen) 0 else 1)

    override fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray): Int {
        val expected = BackendServer.unlockKey(mac, challenge, if (isOpen) "cable" else "unlock")
        if (value.joinToString("") { "%02x".format(it) } != expected) return BluetoothGatt.GATT_WRITE_NOT_PERMITTED
        isOpen = true
        restart()
        challenge.copyInto(record, 11)
        return BluetoothGatt.GATT_SUCCESS
    }

    /** The rider closes the lock by hand. */
    fun close() {
        isOpen = false
    }

    /** The lock draws a new challenge, as after a power cycle: keys for the old one stop working. */
    fun restart() {
        SecureRandom().nextBytes(challenge)
    }
}
