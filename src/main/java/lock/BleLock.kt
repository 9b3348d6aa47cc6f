/*
 * Drives a Bluetooth LE lock over GATT. connect opens a GATT connection; service discovery picks
 * the write and notify characteristics and enables notifications; completion of that descriptor
 * write sends an encrypted handshake. Every outgoing command is one 16-byte block encrypted with
 * AES/ECB under cipherKey, and the first 16 bytes of each notification are decrypted and matched
 * on their leading bytes. The handshake reply fills lockToken, sets servicesReady, reports the
 * connection and starts a 5-second keep-alive; later replies update lockStatus and report lock
 * states. The connected and servicesReady flags are set by GATT callbacks and cleared by
 * disconnect along with every handle.
 */
package lock

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.veldelia.bloom.App
import com.veldelia.bloom.activity.SplashActivity
import com.veldelia.bloom.lock.BloomLock
import com.veldelia.bloom.lock.BloomLock.LockListener
import com.veldelia.bloom.lock.BloomLock.LockListener.LockState
import com.veldelia.yosemite.R
import app.device.LockDevice.LockType
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import log.Logger

class BleLock(context: Context, macAddress: String, callbacks: LockListener) :
    BloomLock(context, macAddress, callbacks) {
    /**
     * Set true as soon as the GATT link is up, before discovery or the handshake finish, so on its
     * own it does not mean commands can be sent.
     */
    var connected = false
    /**
     * Becomes true only when the handshake reply arrives in onCharacteristicChanged; reset on
     * every connect or disconnect.
     */
    var servicesReady = false
    /**
     * 0 means open and 1 means locked; it starts at 0, so isLockOpen reports open until a reply
     * sets it to 1.
     */
    private var lockStatus: Int = 0
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bluetoothGatt: BluetoothGatt? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var notifyCharacteristic: BluetoothGattCharacteristic? = null
    private var notificationsEnabled = false
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * Stored by onLockFound and cleared by disconnect.
     */
    private var lockKey: ByteArray? = null
    /**
     * Replaced on each handshake and cancelled by disconnect.
     */
    private var keepAliveTimer: Timer? = null
    /**
     * Needs both flags, so it stays false in the gap between the GATT connect and the handshake
     * reply.
     */
    override fun isConnected(): Boolean {
        return connected && servicesReady
    }

    override fun isLockOpen(): Boolean {
        return lockStatus == 0
    }

    override fun initBLE() {
        // Uses the App instance rather than the constructor context; if that instance is null the
        // non-null cast throws.
        val bluetoothManager = App.accessor.instance?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        this.bluetoothManager = bluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
        super.initBLE()
    }

    /**
     * UNKNOWN until both connection flags are set; after that, lockStatus 0 gives UNLOCKED and any
     * other value gives LOCKED.
     */
    override fun getLockState(): LockState {
        return if (!isConnected()) {
            LockState.UNKNOWN
        } else if (lockStatus == 0) {
            LockState.UNLOCKED
        } else LockState.LOCKED
    }

    /**
     * Returns at once if the link is already up, even while the handshake is pending; otherwise
     * reports CONNECTING, then either calls findLock when bleDevice is null or opens a fresh GATT
     * connection.
     */
    override fun connect() {
        if (connected) {
            return
        }
        callbacks.onLockStateChanged(LockState.CONNECTING, macAddress)
        if (bleDevice == null) {
            findLock()
        } else {
            // Closing the previous client first keeps only one GATT connection object alive per
            // lock.
            bluetoothGatt?.close()
            bluetoothGatt = null
            // disconnect nulls the adapter, so a reconnect after it has to run initBLE again.
            if (bluetoothAdapter == null) initBLE()
            bluetoothDevice =
                if (bluetoothAdapter == null) null else bluetoothAdapter?.getRemoteDevice(macAddress)
            if (bluetoothDevice != null) {
                // autoConnect is false, so this attempts a direct connection; results arrive in
                // gattCallback.
                bluetoothGatt = bluetoothDevice!!.connectGatt(App.accessor.instance, false, gattCallback)
            }
        }
    }

    /**
     * Disconnects and closes GATT, clears both flags, cancels discovery and drops every handle,
     * the stored lockKey and the keep-alive timer; lockToken and lockStatus keep their values.
     */
    override fun disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt!!.disconnect()
        }
        if (bluetoothGatt != null) {
            bluetoothGatt!!.close()
        }
        connected = false
        servicesReady = false
        if (bluetoothAdapter != null) {
            bluetoothAdapter!!.cancelDiscovery()
        }
        bluetoothDevice = null
        bluetoothManager = null
        bluetoothGatt = null
        bluetoothAdapter = null
        lockKey = null
        // cancel stops the timer thread, and purge then drops its cancelled tasks.
        keepAliveTimer?.cancel()
        keepAliveTimer?.purge()
        keepAliveTimer = null
    }

    override fun isLockType(lockType: LockType?): Boolean {
        // Claims only the BL_10 lock type.
        return lockType == LockType.BL_10
    }

    override fun onScanRecordUpdated(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {}

    /**
     * Stores the key and connects; connect does nothing if the link is already up.
     */
    override fun onLockFound(device: BluetoothDevice?, rssi: Int, lockKey: ByteArray?) {
        this.lockKey = lockKey
        connect()
    }

    /**
     * When the session is ready it sends one unlock command; otherwise it only starts connecting
     * and does not queue the unlock, so the caller has to call again after onConnected.
     */
    override fun unlock() {
        Logger.debug(
                logTag,
                "statusCheck: thread=" + Thread.currentThread().name
            )
        if (isConnected() && servicesReady) {
            val unlockCommand = ByteArray(16)
            unlockCommand[0] = 0x05.toByte()
            unlockCommand[1] = 0x01.toByte()
            unlockCommand[2] = 0x06.toByte()
            unlockCommand[3] = 0x30.toByte()
            unlockCommand[4] = 0x30.toByte()
            unlockCommand[5] = 0x30.toByte()
            unlockCommand[6] = 0x30.toByte()
            unlockCommand[7] = 0x30.toByte()
            unlockCommand[8] = 0x30.toByte()
            // Bytes 9 to 12 carry the session token from the last handshake reply; the trailing
            // zeros pad the command to one full AES block.
            unlockCommand[9] = lockToken[0]
            unlockCommand[10] = lockToken[1]
            unlockCommand[11] = lockToken[2]
            unlockCommand[12] = lockToken[3]
            unlockCommand[13] = 0x00.toByte()
            unlockCommand[14] = 0x00.toByte()
            unlockCommand[15] = 0x00.toByte()
            writeToDevice(unlockCommand)
        } else {
            connect()
        }
    }

    override fun lock() {}
    /**
     * GATT events drive the setup chain: connect, discover services, enable notifications,
     * handshake, then reply handling.
     */
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onCharacteristicWrite(
            bluetoothGatt: BluetoothGatt?,
            bluetoothGattCharacteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(bluetoothGatt, bluetoothGattCharacteristic, status)
            Logger.info("On Characteristics write")
        }

        // A disconnect reports to callbacks and clears the flags but leaves bluetoothGatt open;
        // the next connect closes it at the start of its GATT branch.
        override fun onConnectionStateChange(bluetoothGatt: BluetoothGatt?, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_DISCONNECTED -> {
                    callbacks.onDisconnected()
                    connected = false
                    servicesReady = false
                    notificationsEnabled = false
                }
                BluetoothProfile.STATE_CONNECTED -> {
                    // Results of discovery arrive in onServicesDiscovered; servicesReady stays
                    // false until the handshake.
                    bluetoothGatt?.discoverServices()
                    connected = true
                    servicesReady = false
                }
            }
        }

        // Runs after any descriptor write, whatever its status; the only descriptor written here
        // is the notify characteristic's configuration descriptor.
        override fun onDescriptorWrite(
            bluetoothGatt: BluetoothGatt?,
            bluetoothGattDescriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            // The handshake has to follow the notification setup, because the lock's reply arrives
            // as a notification and would not be delivered before then.
            writeToDevice(handshakeCommand)
        }

        // Only the service matching serviceUuid is used; from it the write and notify
        // characteristics are kept, and notifications are switched on. Completion continues in
        // onDescriptorWrite.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            val services = gatt?.services ?: return
            for (bluetoothGattService in services) {
                Logger.debug(
                    logTag,
                    "onServicesDiscovered: service=" + bluetoothGattService.uuid
                )
                if (bluetoothGattService.uuid == BleUuids.serviceUuid) {
                    val service = gatt!!.getService(BleUuids.serviceUuid)
                    writeCharacteristic = service.getCharacteristic(BleUuids.writeUuid)
                    notifyCharacteristic = service.getCharacteristic(BleUuids.notifyUuid)
                    // setCharacteristicNotification only enables delivery on the phone; the
                    // descriptor write below tells the lock itself to start notifying.
                    gatt.setCharacteristicNotification(notifyCharacteristic, true)
                    val descriptor = notifyCharacteristic!!.getDescriptor(BleUuids.descriptorUuid)
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    gatt.writeDescriptor(descriptor)
                }
            }
        }

        // Replies are matched on decrypted byte 0, byte 1 and byte 3. Example: a decrypted
        // [05,0F,xx,01,…] sets lockStatus 1 and reports LOCKED. Replies matching no branch are
        // ignored.
        override fun onCharacteristicChanged(
            bluetoothGatt: BluetoothGatt?,
            bluetoothGattCharacteristic: BluetoothGattCharacteristic?
        ) {
            val value = bluetoothGattCharacteristic?.value ?: return
            // Only the first AES block of the notification is decrypted
            val encryptedBlock = ByteArray(16)
            // Only the first 16 bytes are used.
            System.arraycopy(value, 0, encryptedBlock, 0, 16)
            val decryptedResponse: ByteArray =
                decryptAes(encryptedBlock, cipherKey)!!
            Logger.debug(
                logTag,
                "onCharacteristicChanged: " + formatBytes(decryptedResponse)
            )
            // A 06,02 reply is the handshake answer; its bytes 3 to 6 become lockToken for all
            // later commands.
            if (decryptedResponse[0] == 6.toByte() && decryptedResponse[1] == 2.toByte()) {
                lockToken[0] = decryptedResponse[3]
                lockToken[1] = decryptedResponse[4]
                lockToken[2] = decryptedResponse[5]
                lockToken[3] = decryptedResponse[6]
                // This is the only place servicesReady turns true, so isConnected and getLockState
                // change here.
                servicesReady = true
                callbacks.onConnected()
                callbacks.onLockStateChanged(
                    LockState.UNKNOWN,
                    macAddress
                )
                // Each handshake restarts the keep-alive, so at most one timer runs.
                startKeepAliveTimer()
            } else if (decryptedResponse[0] == 5.toByte() && decryptedResponse[1] == 2.toByte() && decryptedResponse[3] == 0.toByte()) {
                lockStatus = 0
                callbacks.onLockStateChanged(LockState.UNLOCKED, macAddress)
            } else if (decryptedResponse[0] == 5.toByte() && decryptedResponse[1] == 2.toByte() && decryptedResponse[3] == 1.toByte()) {
                // For replies starting 05,02 or 05,08 with byte 3 equal to 1, lockStatus is left
                // unchanged and the state is reported as UNKNOWN.
                callbacks.onLockStateChanged(LockState.UNKNOWN, macAddress)
            } else if (decryptedResponse[0] == 5.toByte() && decryptedResponse[1] == 8.toByte() && decryptedResponse[3] == 0.toByte()) {
                lockStatus = 0
                callbacks.onLockStateChanged(LockState.UNLOCKED, macAddress)
            } else if (decryptedResponse[0] == 5.toByte() && decryptedResponse[1] == 8.toByte() && decryptedResponse[3] == 1.toByte()) {
                callbacks.onLockStateChanged(LockState.UNKNOWN, macAddress)
            } else if (decryptedResponse[0] == 5.toByte() && decryptedResponse[1] == 15.toByte() && decryptedResponse[3] == 1.toByte()) {
                lockStatus = 1
                callbacks.onLockStateChanged(LockState.LOCKED, macAddress)
            } else if (decryptedResponse[0] == 5.toByte() && decryptedResponse[1] == 15.toByte() && decryptedResponse[3] == 0.toByte()) {
                lockStatus = 0
                callbacks.onLockStateChanged(LockState.UNLOCKED, macAddress)
            }
        }
    }

    /**
     * Runs on the Timer's own thread: after a 5000 ms delay, and every 5000 ms after that, it
     * writes a 16-byte keep-alive with lockToken in bytes 4 to 7.
     */
    private fun startKeepAliveTimer() {
        keepAliveTimer?.cancel()
        keepAliveTimer = Timer()
        keepAliveTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val keepAliveCommand = ByteArray(16)
                keepAliveCommand[0] = 0x05.toByte()
                keepAliveCommand[1] = 0x0e.toByte()
                keepAliveCommand[2] = 0x01.toByte()
                keepAliveCommand[3] = 0x01.toByte()
                keepAliveCommand[4] = lockToken[0]
                keepAliveCommand[5] = lockToken[1]
                keepAliveCommand[6] = lockToken[2]
                keepAliveCommand[7] = lockToken[3]
                keepAliveCommand[8] = 0x00.toByte()
                keepAliveCommand[9] = 0x00.toByte()
                keepAliveCommand[10] = 0x00.toByte()
                keepAliveCommand[11] = 0x00.toByte()
                keepAliveCommand[12] = 0x00.toByte()
                keepAliveCommand[13] = 0x00.toByte()
                keepAliveCommand[14] = 0x00.toByte()
                keepAliveCommand[15] = 0x00.toByte()
                writeToDevice(keepAliveCommand)
            }
        }, 5000L, 5000L)
    }

    /**
     * Relaunches SplashActivity in a new task and clears the existing one; NEW_TASK is needed
     * because it starts from the application, not from an activity.
     */
    private fun restartApp(dialog: DialogInterface, id: Int) {
        val intent = Intent(App.accessor.instance, SplashActivity::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        App.accessor.instance!!.startActivity(intent)
    }

    /**
     * Builds uppercase two-digit hex separated by commas and removes the trailing comma. Example:
     * [0x05, -1] becomes "[05,FF]", because Formatter adds 256 to negative bytes. An empty array
     * yields "]".
     */
    private fun formatBytes(rawBytes: ByteArray): String {
        val result = StringBuffer()
        result.append("[")
        for (rawByte in rawBytes) {
            result.append(String.format("%02X,", rawByte))
        }
        result.deleteCharAt(result.length - 1)
        result.append("]")
        return result.toString()
    }

    /**
     * Returns null without sending if the adapter or GATT is missing. Otherwise it encrypts, sets
     * the value and writes it; the write completes asynchronously in onCharacteristicWrite. The
     * plaintext command is returned.
     */
    private fun writeToDevice(command: ByteArray): ByteArray? {
        if (bluetoothAdapter == null) {
            Logger.warn(
                logTag,
                "writeToDevice: BluetoothAdapter not initialized"
            )
            return null
        }
        if (bluetoothGatt == null) {
            Logger.warn(
                logTag,
                "writeToDevice: mBLEGatt not initialized"
            )
            return null
        }
        // Null if encryption fails; the log line then shows [00] instead.
        val encryptedCommand: ByteArray? =
            encryptAes(command, cipherKey)
        Logger.debug(
            logTag,
            "writeToDevice: encode 01 command=" + formatBytes(encryptedCommand ?: byteArrayOf(0))
        )
        writeCharacteristic?.setValue(encryptedCommand)
        // A missing write characteristic means discovery never found the lock service, so the link
        // is dropped and a dialog offering an app restart is shown.
        if (writeCharacteristic != null) {
            bluetoothGatt?.writeCharacteristic(writeCharacteristic)
        } else {
            disconnect()
            // Any exception while building or showing the dialog is caught, including from the !!
            // on missing settings entries, and the dialog is skipped.
            var dialog: AlertDialog? = null
            try {
                val applicationContext = App.accessor.instance?.applicationContext
                if (applicationContext != null) {
                    dialog = AlertDialog.Builder(
                        applicationContext,
                        R.style.BloomAlertDialogStyle
                    )
                        .setTitle(App.accessor.settings?.omniLock!!.omniErrorHeading)
                        .setMessage(App.accessor.settings?.omniLock!!.omniErrorMessage)
                        .setPositiveButton(
                            App.accessor.instance!!
                                .getString(R.string.omini_error_btn_text)
                        ) { dialog, which ->
                            restartApp(
                                dialog,
                                which
                            )
                        }
                        .setCancelable(false)
                        .create()
                }
                dialog?.window?.setType(WindowManager.LayoutParams.TYPE_TOAST)
                dialog?.show()
            } catch (ex: Exception) {
                ex.stackTrace
            }
        }
        // The plaintext command is returned, not the encrypted bytes.
        return command
    }

    /**
     * NoPadding requires the input length to be a multiple of 16, which is why every command here
     * is exactly 16 bytes; any exception is logged and gives null.
     */
    private fun encryptAes(plain: ByteArray, key: ByteArray): ByteArray? {
        Logger.verbose(logTag + "ENC", "plain " + formatBytes(plain))
        try {
            val skeySpec = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
            return cipher.doFinal(plain)
        } catch (ex: Exception) {
            Logger.verbose(logTag + "ENC", "error " + ex.localizedMessage)
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Decrypts one block the same way; any exception is swallowed and gives null.
     */
    fun decryptAes(encrypted: ByteArray, key: ByteArray): ByteArray? {
        try {
            val skeySpec = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, skeySpec)
            return cipher.doFinal(encrypted)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * descriptorUuid 0x2902 is the standard Client Characteristic Configuration descriptor; the
     * other UUIDs identify the lock's service and its write and notify characteristics.
     */
    private object BleUuids {
        val serviceUuid = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb")
        val descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val writeUuid = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb")
        val notifyUuid = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb")
        val configUuid = UUID.fromString("0000feff-0000-1000-8000-00805f9b34fb")
    }

    /**
     * encryptAes logs under this tag with "ENC" appended.
     */
    val logTag = "BL10_BLE"

    // AES-128 key shared with the lock
    private val cipherKey = byteArrayOf(
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte()
    )
    /**
     * Written from handshake bytes 3 to 6 and copied into unlock bytes 9 to 12 and keep-alive
     * bytes 4 to 7; it is all zeros before the first handshake and disconnect does not clear it.
     */
    val lockToken = ByteArray(4)

    // Sent once notifications are enabled; the lock answers with its session token
    val handshakeCommand = byteArrayOf(
        0x06.toByte(),
        0x01.toByte(),
        0x01.toByte(),
        0x01.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x00.toByte()
    )
}
