package com.polidea.rxandroidble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID
import rx.Observable
import rx.Subscriber

/**
 * Stand-in for RxAndroidBle 1.x's connection (the library is not served): reads and writes a
 * characteristic, found by UUID on any service, over the GATT connection; each emits the bytes
 * once the device answers, or an error when it refuses.
 */
@SuppressLint("MissingPermission")
class RxBleConnection internal constructor() {

    enum class RxBleConnectionState { CONNECTING, CONNECTED, DISCONNECTED, DISCONNECTING }

    internal lateinit var gatt: BluetoothGatt
    private val pending = HashMap<UUID, Subscriber<in ByteArray>>()

    fun readCharacteristic(uuid: UUID): Observable<ByteArray> = operation(uuid) { gatt.readCharacteristic(it) }

    fun writeCharacteristic(uuid: UUID, data: ByteArray): Observable<ByteArray> = operation(uuid) {
        it.value = data
        gatt.writeCharacteristic(it)
    }

    private fun operation(uuid: UUID, start: (BluetoothGattCharacteristic) -> Boolean) = Observable.create<ByteArray> { subscriber ->
        val characteristic = gatt.services.firstNotNullOfOrNull { it.getCharacteristic(uuid) }
        pending[uuid] = subscriber
        if (characteristic == null || !start(characteristic)) {
            pending.remove(uuid)
            subscriber.onError(IllegalStateException("The device refused the operation on $uuid"))
        }
    }

    internal fun done(characteristic: BluetoothGattCharacteristic, status: Int) {
        val subscriber = pending.remove(characteristic.uuid) ?: return
        if (status == BluetoothGatt.GATT_SUCCESS) {
            subscriber.onNext(characteristic.value)
            subscriber.onCompleted()
        } else {
            subscriber.onError(IllegalStateException("GATT status $status on ${characteristic.uuid}"))
        }
    }
}
