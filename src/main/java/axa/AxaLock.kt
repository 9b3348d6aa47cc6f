/*
 * Drives a Bluetooth LE bike lock over a GATT connection, using an ekey and passkeys fetched from
 * a server. When no device or ekey is known, connect falls back to the parent's lock search.
 * onLockFound then fetches the ekey, and that fetch calls connect again. After the link is up,
 * services are discovered and notifications are enabled. The descriptor write callback then queues
 * the ekey chunks, and the queue sends one write at a time, each after the previous write reports
 * success. Status bytes from notifications or reads update lockState, isLocked and isWithPin, mark
 * the lock ready the first time, and report later changes to the listener.
 */
package axa

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.veldelia.bloom.App
import com.veldelia.bloom.activity.SplashActivity
import com.veldelia.bloom.lock.BloomLock
import com.veldelia.bloom.lock.BloomLock.LockListener
import com.veldelia.yosemite.R
import app.device.LockDevice
import app.ekey.EkeyRequest
import app.ekey.EkeyResponse
import app.prefs.TripSession
import app.util.HexUtils
import api.ApiClient
import log.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.LinkedList
import java.util.Locale
import java.util.Timer
import java.util.UUID

class AxaLock(context: Context, macAddress: String, callbacks: BloomLock.LockListener) :
    BloomLock(context, macAddress, callbacks) {
    /**
     * Set true as soon as GATT reports a connection, but isConnected also needs lockReady, which
     * only turns true when the first status byte arrives in onDataReceived.
     */
    private var connected = false
    private var lockReady = false
    private var locked = false
    /**
     * 0 maps to UNLOCKED and 1 to LOCKED; any other value gives UNKNOWN. It starts at 0, so
     * isLockOpen is true before any status is read.
     */
    private var lockState = 0
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bluetoothGatt: BluetoothGatt? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var notifyCharacteristic: BluetoothGattCharacteristic? = null
    private var servicesReady = false
    private var lockKey: ByteArray? = null
    private var timer: Timer? = null
    private var gattDevice: BluetoothDevice? = null
    /**
     * Index of the next entry of ekeyParts to send. A new connection, a lost connection and a
     * successful ekey fetch all set it back to 0.
     */
    private var sentCount = 0
    /**
     * Counts successful characteristic writes since the last connection change or ekey fetch;
     * onCharacteristicWrite uses it to re-read the state on every sixth write.
     */
    private var writeCount = 0
    /**
     * Only set false, after the first unlock that sends passkeys, so only that first unlock sends
     * two passkeys at once.
     */
    private var firstWrite = true
    /**
     * True while a characteristic write is in flight; enqueueWrite only starts draining when it is
     * false, which keeps one write outstanding at a time.
     */
    private var writing = false

    val tag = "Axa"
    /**
     * Passkey string from the server split on '-'; unlock only proceeds when it has exactly 32
     * entries.
     */
    private var ekeyParts: List<String> = emptyList()
    private val writeQueue = LinkedList<ByteArray>()
    /**
     * Stays empty until fetchEkey succeeds, and connect uses an empty ekey to choose lock search
     * over a GATT connection.
     */
    private var ekey = ""
    var isLocked = false
        private set

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    fun setReady(ready: Boolean) {
        lockReady = ready
    }

    fun isReady(): Boolean {
        return lockReady
    }

    @SuppressLint("MissingPermission")
    override fun connect() {
        // A lock that is already connected and ready returns here without reporting CONNECTING.
        if (this.isConnected()) return
        callbacks.onLockStateChanged(LockListener.LockState.CONNECTING, macAddress)
        // On the first call the ekey is still empty, so the parent's findLock runs; onLockFound
        // then fetches the ekey, and fetchEkey calls connect again, which now takes this branch.
        if (bleDevice != null && ekey.length != 0 && ekeyParts.isNotEmpty()) {
            App.accessor.logError(
                TripSession.instance.tripId,
                "${macAddress.uppercase()} -- CONNECTING LOCK"
            )
            // After a disconnect the adapter is looked up again.
            if (bluetoothAdapter == null) initBLE()
            gattDevice = if (bluetoothAdapter == null) {
                null
            } else {
                // getRemoteDevice only accepts addresses with uppercase hex digits, hence the
                // root-locale uppercase.
                val deviceAddress = macAddress.uppercase(Locale.ROOT)
                bluetoothAdapter?.getRemoteDevice(deviceAddress)
            }
            // Any earlier GATT client is closed before a new one is opened. With autoConnect
            // false, the platform makes a direct connection attempt.
            bluetoothGatt?.close()
            bluetoothGatt =
                gattDevice?.connectGatt(App.accessor.instance, false, gattCallback)
        } else {
            App.accessor.logError(
                TripSession.instance.tripId,
                "${macAddress.uppercase()} -- FINDING LOCK"
            )
            super.findLock()
        }
    }

    @SuppressLint("MissingPermission")
    override fun disconnect() {
        // Link teardown comes before close, which releases the GATT client and with it the
        // disconnect callback, so the link flags are reset here. Manager and adapter are cleared
        // too, so connect runs initBLE again.
        bluetoothGatt?.disconnect()
        bluetoothGatt?.close()
        setConnected(false)
        setReady(false)
        bluetoothAdapter?.cancelDiscovery()
        gattDevice = null
        bluetoothManager = null
        bluetoothGatt = null
        bluetoothAdapter = null
        lockKey = null
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    override fun getLockState(): LockListener.LockState {
        return when (lockState) {
            0 -> LockListener.LockState.UNLOCKED
            1 -> LockListener.LockState.LOCKED
            else -> LockListener.LockState.UNKNOWN
        }
    }

    override fun initBLE() {
        // The adapter is fetched before the parent's initBLE runs, so connect can resolve the
        // device right after this call.
        bluetoothManager =
            App.accessor.instance?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        super.initBLE()
    }

    override fun isConnected(): Boolean {
        return connected && lockReady
    }

    override fun isLockOpen(): Boolean {
        // Only state 0 counts as open, so both 1 and unknown values report a closed lock.
        return lockState == 0
    }

    override fun isLockType(lockType: LockDevice.LockType): Boolean {
        return lockType === LockDevice.LockType.AXA
    }

    override fun lock() {

    }

    /**
     * Found locks are not connected to directly; fetchEkey connects once an ekey has arrived.
     */
    override fun onLockFound(device: BluetoothDevice, rssi: Int, lockKey: ByteArray) {
        this.lockKey = lockKey
        App.accessor.logError(
            TripSession.instance.tripId,
            "${macAddress.uppercase()} -- FOUND LOCK"
        )
        this.fetchEkey()
    }

    override fun onScanRecordUpdated(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {

    }

    override fun unlock() {
        Logger.debug(tag, "statusCheck: thread=" + Thread.currentThread().name)
        if (this.isConnected()) {
            // The ekey holds 32 passkeys; once 30 are used the last two are sent and a new ekey is fetched
            if (ekeyParts.isNotEmpty() && ekeyParts.size == 32) {
                // Trace with a fresh list: the first call sends parts 0 and 1 (sentCount 2), each
                // later call sends one part, and the call made with sentCount 29 leaves it at 30.
                if (sentCount < 30) {
                    this.enqueueWrite(this.hexToBytes(ekeyParts[sentCount++]))
                    if (this.firstWrite) {
                        this.enqueueWrite(this.hexToBytes(ekeyParts[sentCount++]))
                        this.firstWrite = false
                    }
                } else {
                    if (ekeyParts.isNotEmpty() && sentCount == 30) {
                        // With sentCount at 30 this sends indices 30 and 31; once they are sent,
                        // only a new ekey is fetched. A successful fetchEkey or a new connection
                        // sets sentCount back to 0.
                        this.enqueueWrite(this.hexToBytes(ekeyParts[sentCount++]))
                        this.enqueueWrite(this.hexToBytes(ekeyParts[sentCount++]))
                    }
                    // Also reached when sentCount is 31 or 32, in which case nothing is sent and
                    // only a new ekey is requested.
                    fetchEkey()
                }
            } else {
                Logger.warn(tag, "Oops something went wrong while connecting with the lock")
            }
        } else {
            // When not connected, this call only starts the connection; no passkey is sent, so the
            // caller has to call unlock again later.
            connect()
        }
    }

    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            this@AxaLock.onDataReceived(characteristic)
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            Logger.debug(tag, "Received read characteristics")
            Logger.debug(tag, status.toString())
            // A read result is only used when it succeeds and comes from the notify
            // characteristic, matching what readLockState requests.
            if (status == BluetoothGatt.GATT_SUCCESS && GattUuids.notifyUuid == characteristic!!.uuid) {
                this@AxaLock.onDataReceived(characteristic)
            }
        }


        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            // The write is over, failed or not, so that later writes are not held up.
            writing = false
            // A failed write stops draining, so queued chunks wait until the next enqueueWrite
            // finds writing false.
            if (status != BluetoothGatt.GATT_SUCCESS) return
            Logger.debug(tag, "Received broadcast ON_WRITE_CHAR")
            // Only successful writes count. For example, the sixth successful write with lockReady
            // still false triggers a read of the lock state.
            writeCount++
            drainQueue()
            // Until the lock reports its state, read it again after every sixth write
            if (writeCount % 6 == 0 && !isReady()) {
                readLockState()
            }
        }

        // Only newState is examined; the status argument is not checked.
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // Counters and the queue reset so each connection starts again at passkey 0.
                    // firstWrite is not reset here.
                    sentCount = 0
                    writeCount = 0
                    writing = false
                    writeQueue.clear()
                    setConnected(true)
                    setReady(false)
                    servicesReady = false
                    // Clearing the characteristic lets onServicesDiscovered set up the
                    // characteristics and subscription again on this connection.
                    writeCharacteristic = null
                    App.accessor.logError(
                        TripSession.instance.tripId,
                        "BLUETOOTH GATT CONNECTED"
                    )
                    // The result arrives in onServicesDiscovered, which subscribes; that
                    // descriptor write then leads to writeEkey.
                    gatt?.discoverServices()
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    // The listener is told before the flags are reset. bluetoothGatt is not closed
                    // here; only disconnect closes it.
                    callbacks.onDisconnected()
                    sentCount = 0
                    writeCount = 0
                    writing = false
                    writeQueue.clear()
                    setConnected(false)
                    setReady(false)
                    servicesReady = false
                    App.accessor.logError(
                        TripSession.instance.tripId,
                        "BLUETOOTH GATT DISCONNECTED"
                    )
                }
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            // Runs whatever the status, so every new connection writes the ekey right after the
            // notification subscription is written.
            writeEkey()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            App.accessor.logError(TripSession.instance.tripId, "${macAddress.uppercase()} -- BLUETOOTH SERVICES DISCOVERED")
            val services = gatt?.services ?: return
            for (gattService in services) {
                Logger.debug(tag, "onServicesDiscovered: service=" + gattService.uuid)
                // The writeCharacteristic == null check sets up the characteristics and
                // subscription once per connection.
                if (gattService.uuid == GattUuids.serviceUuid && writeCharacteristic == null) {
                    // The service is looked up again by UUID, then both characteristics are taken
                    // from it.
                    val service = gatt!!.getService(GattUuids.serviceUuid)
                    writeCharacteristic = service.getCharacteristic(GattUuids.writeUuid)
                    notifyCharacteristic = service.getCharacteristic(GattUuids.notifyUuid)
                    // Turning on notifications needs both the local registration and the
                    // descriptor write, so the lock sends status changes.
                    gatt.setCharacteristicNotification(notifyCharacteristic, true)
                    val descriptor = notifyCharacteristic?.getDescriptor(GattUuids.descriptorUuid)
                    descriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    gatt.writeDescriptor(descriptor)
                }
            }
        }
    }

    /**
     * Called from enqueueWrite when idle and from onCharacteristicWrite after a success; it sends
     * the oldest chunk. On an empty queue it does nothing and writing stays false.
     */
    private fun drainQueue() {
        if (writeQueue.size > 0) {
            val data = writeQueue.removeAt(0)
            writing = true
            writeToDevice(data)
        }
    }

    private fun enqueueWrite(data: ByteArray) {
        // contains compares ByteArray references, and hexToBytes returns a new array on every
        // call, so chunks with equal content are each queued.
        if (!writeQueue.contains(data)) {
            writeQueue.add(data)
        }

        String.format("%02x", data[0])
        Logger.debug(
            tag,
            "queuing: " + data.size + " bytes"
        )
        if (!writing) {
            drainQueue()
        }
    }

    /**
     * The value arrives later in onCharacteristicRead. Each branch that cannot issue the read
     * reports LOCK_NOT_CONNECTED.
     */
    @SuppressLint("MissingPermission")
    private fun readLockState() {
        App.accessor.logError(
            TripSession.instance.tripId,
            "${macAddress.uppercase()} -- READING LOCK STATE"
        )

        if (bluetoothAdapter == null) {
            Logger.error(tag, "readState: BluetoothAdapter not initialized")
        } else if (bluetoothGatt == null) {
            Logger.error(tag, "readState: mBLEGatt not initialized")
        } else if (notifyCharacteristic != null) {
            Logger.debug(tag, "Reading current state of axa")
            bluetoothGatt?.readCharacteristic(notifyCharacteristic)
            return
        } else {
            Logger.error(tag, "readState: mBLEGCNotify not initialized")
        }

        callbacks.onError(BloomLock.LockError.LOCK_NOT_CONNECTED)

    }

    private fun fetchEkey() {
        App.accessor.logError(
            TripSession.instance.tripId,
            "${macAddress.uppercase()} -- FETCHING EKEY"
        )

        // The unlock code comes from the current trip's bike, or is empty when there is no bike.
        // The request runs asynchronously through Retrofit.
        val unlockCode = ApiClient.instance.create(ApiClient.ApiService::class.java)
            .requestEkey(if (TripSession.instance.tripInfo?.bike == null) {
                ""
            } else {
                TripSession.instance.tripInfo?.bike?.unlockCode ?: ""
            }, EkeyRequest())

        unlockCode.enqueue(object : Callback<EkeyResponse?> {
            override fun onResponse(call: Call<EkeyResponse?>, response: Response<EkeyResponse?>) {

                if (response.isSuccessful) {
                    // The ekey string and the passkey list are both replaced, and the counters
                    // reset so unlock starts at passkey 0 of the new list.
                    ekey = response.body()?.result?.ekey ?: ""
                    ekeyParts = response.body()?.result!!.passkey?.split("-")!!
                    sentCount = 0
                    writeCount = 0
                    // isConnected needs a ready lock too. Otherwise connect runs, and the ekey is
                    // written after the subscription's descriptor write on that connection.
                    if (!isConnected()) {
                        connect()
                    } else {
                        writeEkey()
                        App.accessor.logError(
                            TripSession.instance.tripId,
                            "WRITING EKEY"
                        )
                    }
                } else {
                    Logger.warn(tag, "Error getting ekey")
                    App.accessor.logError(
                        TripSession.instance.tripId,
                        "ERROR FETCHING EKEY"
                    )
                }
            }

            // A network failure is only logged; nothing retries the fetch.
            override fun onFailure(call: Call<EkeyResponse?>, t: Throwable) {
                Logger.warn(tag, "Error obtaining ekey from server")

            }
        })
    }

    private fun writeEkey() {
        // Each '-' separated chunk is hex-decoded and queued in order, so the chunks reach the
        // lock in their string order, one write at a time.
        val list = ekey.split("-")
        App.accessor.logError(
            TripSession.instance.tripId,
            "${macAddress.uppercase()} -- WRITING EKEY"
        )
        Logger.info(tag, "Writing Ekey")
        for (s in list) {
            this.enqueueWrite(this.hexToBytes(s))
        }
    }

    @SuppressLint("MissingPermission")
    private fun writeToDevice(data: ByteArray): ByteArray? {
        if (bluetoothAdapter == null) {
            Logger.error(tag, "writeToDevice: BluetoothAdapter not initialized")
        } else if (bluetoothGatt == null) {
            Logger.error(tag, "writeToDevice: mBLEGatt not initialized")
        } else if (writeCharacteristic != null) {
            Logger.debug(tag, "writeToDevice: command of " + data.size + " bytes")
            writeCharacteristic?.value = data
            if (writeCharacteristic != null) {
                bluetoothGatt?.writeCharacteristic(writeCharacteristic)
            } else {
                disconnect()
                try {
                    val application = App.accessor.instance
                    val alertDialog: AlertDialog? = if (application != null) {
                        if (application.applicationContext != null) {
                            AlertDialog.Builder(
                                application.applicationContext,
                                R.style.BloomAlertDialogStyle
                            )
                                .setTitle(App.accessor.settings?.omniLock!!.omniErrorHeading)
                                .setMessage(App.accessor.settings?.omniLock!!.omniErrorMessage)
                                .setPositiveButton(
                                    App.accessor.instance!!
                                        .getString(R.string.omini_error_btn_text)
                                ) { dialogInterface, i ->
                                    run {
                                        val intent = Intent(
                                            App.accessor.instance,
                                            SplashActivity::class.java
                                        )
                                        // CLEAR_TASK together with NEW_TASK starts the splash
                                        // screen in a fresh task, removing the existing
                                        // activities.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        App.accessor.instance!!.startActivity(intent)
                                    }
                                }.setCancelable(false).create()
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    alertDialog?.window?.setType(WindowManager.LayoutParams.TYPE_TOAST)
                    alertDialog?.show()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
            return data
        } else {
            Logger.error(tag, "writeToDevice: mBleWrite not initialized")
        }
        // Reached from each of the three failure branches above.
        callbacks.onError(BloomLock.LockError.LOCK_NOT_CONNECTED)
        return null
    }

    private fun hexToBytes(s: String): ByteArray {
        // Two hex characters make one byte, and an odd trailing character is dropped. For example,
        // "0aff" gives 0x0a and 255, which toByte stores as -1. A non-hex character makes toInt
        // throw NumberFormatException.
        val len = s.length / 2
        val data = ByteArray(len)

        for (i in 0 until len) {
            val start = i * 2
            data[i] = s.substring(start, start + 2).toInt(16).toByte()
        }
        return data
    }

    /**
     * Service and characteristic UUIDs of the lock, plus the descriptor written in
     * onServicesDiscovered to enable notifications.
     */
    object GattUuids {
        private val SERVICE_UUID = UUID.fromString("00001523-e513-11e5-9260-0002a5d5c51b")
        private val DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private val WRITE_UUID = UUID.fromString("00001525-e513-11e5-9260-0002a5d5c51b")
        private val NOTIFY_UUID = UUID.fromString("00001524-e513-11e5-9260-0002a5d5c51b")
        val serviceUuid: UUID
            get() = SERVICE_UUID

        val descriptorUuid: UUID
            get() = DESCRIPTOR_UUID

        val writeUuid: UUID
            get() = WRITE_UUID

        val notifyUuid: UUID
            get() = NOTIFY_UUID
    }

    private fun onDataReceived(characteristic: BluetoothGattCharacteristic?) {
        // A characteristic without a value is ignored. The log line reads data[1], so at least two
        // bytes are expected.
        val data = characteristic?.value ?: return
        Logger.debug(tag, "Received data" + HexUtils.toHex(data))
        App.accessor.logError(
            TripSession.instance.tripId,
            "${macAddress.uppercase()} -- LOCK STATUS RECEIVED - ${data[0]} -- ${data[1]}"
        )
        // 1 and 17 mean locked (17 with a PIN); any other status means unlocked
        when (data[0].toInt()) {
            // lockState becomes 1 for both values, but isLocked is true only for 17. isWithPin
            // only goes from false to true and is never cleared here.
            1, 17 -> {
                lockState = 1
                if (!this.isWithPin) {
                    this.isWithPin = data[0].toInt() == 17
                }
                isLocked = data[0].toInt() == 17
                // The first status after connecting marks the lock ready and calls onConnected
                // instead of reporting LOCKED. During a started trip it then reads the state once
                // more.
                if (!lockReady) {
                    this.callbacks.onConnected()
                    lockReady = true
                    App.accessor.logError(
                        TripSession.instance.tripId,
                        "${macAddress.uppercase()} -- LOCK CONNECTED SUCCESSFULLY"
                    )

                    if (TripSession.instance.isStarted) {
                        readLockState()
                    }
                } else {
                    callbacks.onLockStateChanged(LockListener.LockState.LOCKED, macAddress)
                    App.accessor.logError(
                        TripSession.instance.tripId,
                        "${macAddress.uppercase()} -- LOCK CLOSED"
                    )

                }
            }
            else -> {
                // Every other value, including 0, counts as unlocked.
                lockState = 0
                isLocked = false
                if (!isWithPin) {
                    // Byte is signed, so the value is masked with 0xFF before the compare; 0x88 as
                    // a byte is -120 and would not match without the mask.
                    isWithPin = (data[0].toInt() and 0xFF) == 0x88 || (data[0].toInt() and 0xFF) == 0x80
                }
                // As with the locked branch, the first status only marks the lock ready; later
                // statuses report UNLOCKED.
                if (!lockReady) {
                    callbacks.onConnected()
                    lockReady = true
                    App.accessor.logError(
                        TripSession.instance.tripId,
                        "${macAddress.uppercase()} -- LOCK CONNECTED SUCCESSFULLY"
                    )

                } else {
                    callbacks.onLockStateChanged(LockListener.LockState.UNLOCKED, macAddress)
                    App.accessor.logError(
                        TripSession.instance.tripId,
                        "${macAddress.uppercase()} -- LOCK UNLOCKED"
                    )
                }
            }
        }
    }
}
