package simlock

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothLeScanner

/**
 * A simulated Bluetooth lock, a device the app's drivers reach through Robolectric's Bluetooth
 * shadows: it advertises with its MAC address, name and scan record, accepts GATT connections to
 * its one service, takes reads and writes and answers them later on the main thread as a phone's
 * Bluetooth stack does, and notifies on the characteristics whose notifications the app turned on.
 * Each subclass speaks one lock protocol and keeps the lock's own state.
 */
abstract class SimulatedLock(val mac: String) {

    private val main = Handler(Looper.getMainLooper())
    val device: BluetoothDevice = adapter().getRemoteDevice(mac)
    protected abstract val service: BluetoothGattService
    private var app: BluetoothGattCallback? = null
    private var gatt: BluetoothGatt? = null
    private val subscribed = HashSet<UUID>()

    /** The value the lock answers a read of [characteristic] with. */
    protected abstract fun read(characteristic: BluetoothGattCharacteristic): ByteArray

    /** Takes [value] written to [characteristic]; the GATT status of the write. */
    protected abstract fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray): Int

    /** A new connection starts a new session. */
    protected open fun connected() {}

    /** Starts advertising, so that a scan finds the lock, and accepts connections. */
    fun advertise(name: String?, scanRecord: ByteArray = byteArrayOf(2, 1, 6)) = apply {
        advertise(device, name, scanRecord)
        shadowOf(device).setGattConnectionInterceptor { attach(it) }
    }

    private fun attach(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        this.app = app
        this.gatt = gatt
        subscribed.clear()
        connected()
        shadow.addDiscoverableService(service)
        service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                later { app.onConnectionStateChange(gatt, status, newState) }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = later { app.onServicesDiscovered(gatt, status) }

            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                val uuid = descriptor.characteristic.uuid
                if (descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) subscribed.add(uuid) else subscribed.remove(uuid)
                later { app.onDescriptorWrite(gatt, descriptor, status) }
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                val value = characteristic.value.clone()
                later { app.onCharacteristicWrite(gatt, characteristic, write(characteristic, value)) }
            }

            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = later {
                characteristic.value = read(characteristic)
                app.onCharacteristicRead(gatt, characteristic, status)
            }
        })
        later { shadow.notifyConnection(mac) }
    }

    /** The phone loses the lock's link, as when the rider walks out of its reach. */
    fun dropLink() {
        gatt?.let { shadowOf(it).notifyDisconnection(mac) }
    }

    /** Sends [value] on [characteristic] if the app turned its notifications on. */
    protected fun notify(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (characteristic.uuid in subscribed) later {
            characteristic.value = value
            app?.onCharacteristicChanged(gatt, characteristic)
        }
    }

    private fun later(block: () -> Unit) {
        main.post(block)
    }

    protected fun characteristic(uuid: String, properties: Int, notifies: Boolean = false) =
        BluetoothGattCharacteristic(UUID.fromString(uuid), properties, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
            value = ByteArray(1)
            if (notifies) addDescriptor(BluetoothGattDescriptor(UUID.fromString(CCCD), BluetoothGattDescriptor.PERMISSION_WRITE))
        }

    companion object {
        const val CCCD = "00002902-0000-1000-8000-00805f9b34fb"

        private fun adapter() = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter

        /** Puts [device]'s advertisement, with its name and raw scan record, on the air for the phone's LE scanner. */
        fun advertise(device: BluetoothDevice, name: String?, scanRecord: ByteArray) {
            shadowOf(device).setName(name)
            val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, scanRecord) as ScanRecord
            Shadow.extract<ShadowBluetoothLeScanner>(adapter().bluetoothLeScanner).addScanResult(ScanResult(device, record, -60, 0))
        }
    }
}
