package scan

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Listens for the Bluetooth LE devices advertising nearby, through the phone's LE scanner, one
 * scan window at a time: each advertisement goes to the listener, and at the window's end the
 * scan stops and the listener is told to send what it found.
 */
class Scanner(context: Context, private val listener: Listener) {

    interface Listener {
        /** A device heard nearby: its MAC address, name, signal strength (RSSI) and scan record. */
        fun onDeviceFound(id: String?, name: String?, power: Int, bytes: ByteArray?)

        /** The scan window is over. */
        fun onUpdateLocations()
    }

    private val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
    private val handler = Handler(Looper.getMainLooper())
    private val windowEnd = Runnable {
        stop()
        listener.onUpdateLocations()
    }
    private val callback = object : ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) =
            listener.onDeviceFound(result.device.address, result.device.name, result.rssi, result.scanRecord?.bytes)
    }

    /** Whether the phone's Bluetooth is on. */
    val isEnabled: Boolean
        get() = adapter?.isEnabled == true

    @SuppressLint("MissingPermission")
    fun start() {
        stop()
        adapter?.bluetoothLeScanner?.startScan(callback) ?: return
        handler.postDelayed(windowEnd, SCAN_PERIOD_MS)
    }

    @SuppressLint("MissingPermission")
    fun stop() {
        handler.removeCallbacks(windowEnd)
        if (isEnabled) adapter?.bluetoothLeScanner?.stopScan(callback)
    }

    companion object {
        private const val SCAN_PERIOD_MS = 10_000L
    }
}
