/*
 * Unlike the library, which refuses a second connection to one device with
 * BleAlreadyConnectedException, each subscription to establishConnection here opens its own GATT
 * connection.
 */
package com.polidea.rxandroidble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import rx.Observable
import rx.subscriptions.Subscriptions

/**
 * Stand-in for RxAndroidBle 1.x's device (the library is not served): establishConnection opens a
 * GATT connection, discovers the services and then emits the connection; unsubscribing closes it,
 * and a lost link ends it with an error.
 */
@SuppressLint("MissingPermission")
class RxBleDevice internal constructor(private val context: Context, val bluetoothDevice: BluetoothDevice) {

    var connectionState = RxBleConnection.RxBleConnectionState.DISCONNECTED
        private set

    fun establishConnection(autoConnect: Boolean): Observable<RxBleConnection> = Observable.create { subscriber ->
        connectionState = RxBleConnection.RxBleConnectionState.CONNECTING
        val connection = RxBleConnection()
        connection.gatt = bluetoothDevice.connectGatt(context, autoConnect, object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !subscriber.isUnsubscribed) {
                    connectionState = RxBleConnection.RxBleConnectionState.DISCONNECTED
                    // The library ends such a stream with BleDisconnectedException rather than
                    // IllegalStateException.
                    subscriber.onError(IllegalStateException("Disconnected from ${bluetoothDevice.address}"))
                }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                connectionState = RxBleConnection.RxBleConnectionState.CONNECTED
                subscriber.onNext(connection)
            }

            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
                connection.done(characteristic, status)

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
                connection.done(characteristic, status)
        })
        subscriber.add(Subscriptions.create {
            connectionState = RxBleConnection.RxBleConnectionState.DISCONNECTED
            connection.gatt.disconnect()
            connection.gatt.close()
        })
    }
}
