package com.polidea.rxandroidble

import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * Stand-in for RxAndroidBle 1.x (not served): the client, which hands out a lock's device by MAC
 * address over android.bluetooth, with RxJava 1 (served) for the results.
 */
class RxBleClient private constructor(private val context: Context) {

    fun getBleDevice(macAddress: String): RxBleDevice =
        RxBleDevice(context, context.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(macAddress))

    companion object {
        @JvmStatic
        fun create(context: Context) = RxBleClient(context.applicationContext)
    }
}
