/*
 * Drives a Bluetooth lock through RxAndroidBle and a rental backend. connect finds the lock, and
 * onLockFound keeps part of the scan record and opens a connection. Once connected, unlock reads
 * the state characteristic, and in unlock mode that read triggers requestUnlock. requestUnlock
 * sends the bike id, encoded scan record and an unlock type to the backend. It writes the returned
 * hex code to the key characteristic 2000 ms later, and disconnects 3000 ms after a successful
 * write. getLockState runs the same read in lock mode and reports the state through callbacks.
 */
package bloom.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.api.RentalApi
import app.device.LockDevice
import app.prefs.TripSession
import unlock.UnlockCodeRequest
import unlock.UnlockCodeResponse
import app.util.HexUtils
import com.polidea.rxandroidble.RxBleConnection
import com.veldelia.bloom.App
import com.veldelia.bloom.lock.BloomLock
import java.util.Arrays
import java.util.UUID
import log.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Subscription

class BloomBleLock(context: Context, macAddress: String, callbacks: LockListener) : BloomLock(context, macAddress, callbacks) {

    /**
     * Base64 text of scan-record bytes 11 to 26, sent with each unlock request; null until a scan
     * result arrives.
     */
    var scanRecord: String? = null
        private set
    private val unlockCommand = 0 // unlock button

    private val lockCommand = 1 // lock button

    /**
     * Chooses what a state read does: unlockCommand leads to requestUnlock, and any other value
     * reports the state. It starts at 0, which equals unlockCommand.
     */
    private var mode: Int = 0
    var connectSubscription: Subscription? = null
    private var readSubscription: Subscription? = null
    var handler = Handler(Looper.getMainLooper())
    var unlockSubscription: Subscription? = null
    var unlockCall: Call<UnlockCodeResponse>? = null
    private var lastLocked = false
    var bleConnection: RxBleConnection? = null
    private var locked = false

    private fun connectToDevice() {
        if (bleDevice == null) {
            callbacks.onError(LockError.LOCK_NOT_CONNECTED)
            return
        }
        // On success the connection is kept for later reads and writes; any error is reported as
        // CONNECTION_ERROR.
        connectSubscription = bleDevice?.establishConnection(false)?.subscribe(
            { rxBleConnection ->
                bleConnection = rxBleConnection
                callbacks.onConnected()
            }
        ) { throwable ->
            callbacks.onError(LockError.CONNECTION_ERROR)
        }
    }

    fun subscribeToLockState() {
        if (bleDevice == null) {
            return
        }
        // Precondition: bleConnection must already be set by a successful connectToDevice; only
        // the device is checked above.
        readSubscription = bleConnection!!.readCharacteristic(stateCharacteristicUuid)
                .subscribe(
                        { bytes ->
                            Logger.info("connection1 Success")

                            // One-shot read: the subscription is dropped once a value arrives.
                            if (!readSubscription!!.isUnsubscribed) {
                                readSubscription!!.unsubscribe()
                            }
                            // Get the value from the characteristic read
                            Logger.info("CODERED:Byte value" + String(bytes))
                            Logger.info("CODERED:byte to hex" + HexUtils.toHex(bytes))
                            // A first byte of 1, 2 or 3 counts as locked and any other value as
                            // unlocked, so 0 gives unlocked.
                            locked = bytes[0].toInt() == 1 || bytes[0].toInt() == 2 || bytes[0].toInt() == 3
                            // In unlock mode the read only feeds requestUnlock, so no state
                            // callback fires here.
                            if (mode == unlockCommand) {
                                requestUnlock()
                            } else {
                                callbacks.onLockStateChanged(if (locked) LockListener.LockState.LOCKED else LockListener.LockState.UNLOCKED, macAddress)
                            }
                        },
                        { throwable ->
                            // log error
                            Logger.info("connection1 failed : ")
                            throwable.printStackTrace()
                            if (!readSubscription!!.isUnsubscribed) {
                                readSubscription!!.unsubscribe()
                            }
                            callbacks.onError(LockError.CONNECTION_ERROR)
                        }
                )
    }

    fun writeUnlockKey(unlockKey: String?) {
        if (bleDevice == null) {
            return
        }
        // unlockKey is a hex string converted to bytes; a null key throws.
        unlockSubscription = bleConnection!!.writeCharacteristic(keyCharacteristicUuid, HexUtils.fromHex(unlockKey!!))
            .subscribe(
                { bytes ->
                    locked = false
                    callbacks.onLockStateChanged( LockListener.LockState.UNLOCKED, macAddress)

                    Logger.info("Unlock response" + bytes)
                    // After 3000 ms the write subscription is released and the lock is
                    // disconnected.
                    handler.postDelayed({
                        if (!unlockSubscription!!.isUnsubscribed) {
                            unlockSubscription!!.unsubscribe()
                        }
                        disconnect()
                    }, 3000)
                },
                { throwable ->
                    callbacks.onError(LockError.CONNECTION_ERROR)
                    // log error
                    throwable.printStackTrace()
                    if (!unlockSubscription!!.isUnsubscribed) {
                        unlockSubscription!!.unsubscribe()
                    }
                    Logger.info("Unlock error : " + throwable.localizedMessage)

                }
        )

    }

    fun requestUnlock() {
        // One request at a time: this returns while unlockCall holds an executed call, and
        // onResponse clears it.
        if (unlockCall != null && unlockCall!!.isExecuted) {
            return
        }

        val rentalApi = App.accessor.retrofitSecondary?.create(RentalApi::class.java)
        val request = UnlockCodeRequest()
        // Requires an active trip with a bike; otherwise this throws.
        request.bikeId = TripSession.instance.tripInfo?.bike!!.id.toString()

        request.scanRecord = scanRecord
        // A locked read asks for type "unlock" and an unlocked one for "cable".
        request.unlockType = if (locked) "unlock" else "cable"
        unlockCall = rentalApi?.generateUnlockCode(request)
        lastLocked = locked

        unlockCall!!.enqueue(object : Callback<UnlockCodeResponse> {

            override fun onResponse(call: Call<UnlockCodeResponse>, response: Response<UnlockCodeResponse>) {
                unlockCall = null
                if (response.isSuccessful && response.body() != null) {
                    // A missing or empty code counts as a failure.
                    if (response.body()!!.data?.unlockCode == null || response.body()!!.data!!.unlockCode!!.isEmpty()) {
                        callbacks.onError(LockError.CONNECTION_ERROR)
                        return
                    }
                    // Writes the code after 2000 ms but reports UNLOCKING at once, before the
                    // write.
                    handler.postDelayed({ writeUnlockKey(response.body()!!.data!!.unlockCode) }, 2000)
                    callbacks.onLockStateChanged( LockListener.LockState.UNLOCKING, macAddress)
                } else {
                    callbacks.onError(LockError.CONNECTION_ERROR)
                }
            }

            override fun onFailure(call: Call<UnlockCodeResponse>, t: Throwable) {
                callbacks.onError(LockError.CONNECTION_ERROR)
            }
        })
    }

    override fun connect() {
        findLock()
    }

    override fun disconnect() {
        deInit()
        // Ends the connection subscription if it is still active, after deInit.
        connectSubscription?.let {
            if (!(it.isUnsubscribed)) {
                it.unsubscribe()
            }
        }
    }

    /**
     * The real state arrives via callbacks.onLockStateChanged, and the return is always UNKNOWN.
     * When not connected, this only connects.
     */
    override fun getLockState(): LockListener.LockState {
        mode = lockCommand
        if (isConnected) {
            subscribeToLockState()
        } else {
            connectToDevice()
        }
        return LockListener.LockState.UNKNOWN
    }

    override fun isConnected(): Boolean {
        // Connected only when a device exists and its RxAndroidBle state is CONNECTED.
        return bleDevice != null && bleDevice!!.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED
    }

    override fun isLockOpen(): Boolean {
        return false
    }

    override fun isLockType(lockType: LockDevice.LockType?): Boolean {
        return lockType == LockDevice.LockType.REPUBLIC
    }

    override fun lock() {
        mode = lockCommand
        // Sends no BLE command and only reports LOCKED through the callbacks.
        callbacks.onLockStateChanged(LockListener.LockState.LOCKED, macAddress)

    }

    override fun onLockFound(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        this.scanRecord = encodeScanRecord(scanRecord)
        connectToDevice()
    }

    override fun onScanRecordUpdated(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        this.scanRecord = encodeScanRecord(scanRecord)
    }

    private fun encodeScanRecord(scanRecord: ByteArray?): String {
        // Keeps bytes 11 through 26 of the raw record, 16 bytes, which encode to 24 Base64
        // characters plus the newline DEFAULT adds. Records shorter than 27 bytes are zero-padded,
        // and a null record throws.
        return Base64.encodeToString(Arrays.copyOfRange(scanRecord, 11, 27), Base64.DEFAULT)

    }

    override fun unlock() {
        // When not connected this only connects and sends no unlock; unlock mode is set only once
        // connected.
        if (!isConnected) {
            connectToDevice()
        } else {
            mode = unlockCommand
            subscribeToLockState()
        }
    }



    companion object {
        /**
         * stateCharacteristicUuid is read for the state, keyCharacteristicUuid written with the key.
         */
        private val stateCharacteristicUuid = UUID.fromString("00002b01-0000-1000-8000-00805f9b34fb")
        private val keyCharacteristicUuid = UUID.fromString("00002b02-0000-1000-8000-00805f9b34fb")
    }
}
