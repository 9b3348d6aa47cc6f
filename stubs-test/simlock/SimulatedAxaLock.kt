package simlock

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import backend.BackendServer

/**
 * A simulated AXA lock (a device). Service 1523 takes writes on 1525 and reports its status,
 * [0x01, 0] closed or [0x00, 0] open, on 1524 (read or notified). A connection first takes an
 * e-key, a nonce and its tag, 32 bytes in chunks; a valid one starts the session and the lock
 * sends its status. Then each 8-byte write is a passkey: one of that e-key's passkeys not used
 * before opens the lock. Tag and passkeys are checked with the backend's BackendServer.axaCode.
 */
class SimulatedAxaLock(mac: String) : SimulatedLock(mac) {

    var isOpen = false
        private set
    private val status = characteristic("00001524-e513-11e5-9260-0002a5d5c51b",
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY, notifies = true)
    private val command = characteristic("00001525-e513-11e5-9260-0002a5d5c51b", BluetoothGattCharacteristic.PROPERTY_WRITE)
    override val service = BluetoothGattService(java.util.UUID.fromString("00001523-e513-11e5-9260-0002a5d5c51b"),
        BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(status); addCharacteristic(command) }
    private var received = ByteArray(0)
    private var nonce: ByteArray? = null
    private var nextPasskey = 0

    private fun state() = byteArrayOf(if (isOpen) 0x00 else 0x01, 0x00)

    override fun read(characteristic: BluetoothGattCharacteristic) = state()

    override fun connected() {
        received = ByteArray(0)
        nonce = null
    }

    override fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray): Int {
        val session = nonce
        if (session == null) {
            received += value
            if (received.size >= 32) {
                val candidate = received.copyOf(16)
                if (received.copyOfRange(16, 32).contentEquals(BackendServer.axaCode(mac, "ekey".toByteArray() + candidate, 16))) {
                    nonce = candidate
                    nextPasskey = 0
                    notify(status, state())
                }
                received = ByteArray(0)
            }
        } else {
            val index = (nextPasskey until 32).firstOrNull {
                BackendServer.axaCode(mac, session + byteArrayOf(it.toByte()), 8).contentEquals(value)
            }
            if (index != null) {
                nextPasskey = index + 1
                if (!isOpen) {
                    isOpen = true
                    notify(status, state())
                }
            }
        }
        return BluetoothGatt.GATT_SUCCESS
    }

    /** The rider closes the lock by hand. */
    fun close() {
        isOpen = false
        notify(status, state())
    }
}
