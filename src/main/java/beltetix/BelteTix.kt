/*
 * Drives one Bluetooth lock, identified by its MAC address, through the single LockService held by
 * LockServiceHolder. connect either scans first (findLock, then onLockFound) or goes straight to
 * connectDevice, which registers connectionListener and opens the connection with a fixed retry
 * and timeout config. connectionListener keeps the shared connected flag and, while connected,
 * runs a 3-second timer that polls getLockState; state and errors reach the app only through the
 * LockListener callbacks. unlock needs an existing connection and otherwise only starts a
 * reconnect. Each step writes a log line through topLogger, whose delegate appends it to stored
 * prefs.
 */
package beltetix

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.ble.BleServices
import callback.CloseCallback
import callback.ProfileCallback
import callback.StatusCallback
import callback.UnlockCallback
import com.veldelia.bloom.App
import com.veldelia.bloom.activity.SplashActivity
import com.veldelia.bloom.lock.BloomLock
import com.veldelia.bloom.lock.BloomLock.LockError
import com.veldelia.bloom.lock.BloomLock.LockListener
import com.veldelia.bloom.lock.BloomLock.LockListener.LockState
import com.veldelia.yosemite.R
import config.ConnectConfig
import devicelog.DeviceLog
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import ble.callback.StringIntCallback
import lockclient.BleErrors
import log.Logger
import app.device.LockDevice.LockType
import app.prefs.TripSession

class BelteTix(context: Context,
              macAddress: String, callbacks: LockListener): BloomLock(context, macAddress, callbacks) {
    val tag = "BelteTix"
    /**
     * Set by the onProfile callback and by connectionListener, and read through isConnected and
     * reconnect.
     */
    var connected = false
    /**
     * Passed as the code argument to both unlock and readStatus.
     */
    private var defaultCode = "<LOCK_CODE>"

    /**
     * Every assignment, even one repeating the previous value, runs TopLoggerProperty.afterChange,
     * so writing here appends to the persisted log rather than replacing it.
     */
    private var topLogger : String by TopLoggerProperty("",this)

    /**
     * Command labels used as the second field of each appendLog entry.
     */
    private class CommandMessages {
        companion object {
            val findLockCommand = "FIND LOCK"
            val connectCommand = "CONNECT"
            val unlockCommand = "UNLOCK"
            val lockStatusCommand = "LOCK STATUS"
        }
    }

    /**
     * Status texts used as the third field of each appendLog entry, sometimes followed by " -- "
     * and the MAC or an error description.
     */
    private class StatusMessages {
        companion object {
            val findingText = "FINDING LOCK"
            val lockFoundText = "LOCK FOUND"
            val connectingText = "CONNECTING LOCK"
            val disconnectingText = "DISCONNECTING LOCK"
            val connectionErrorText = "CONNECTION ERROR"
            val lockConnectedText = "LOCK CONNECTED"
            val lockDisconnectedText = "LOCK DISCONNECTED"
            val unlockingText = "UNLOCKING LOCK"
            val lockUnlockedText = "LOCK UNLOCKED"
            val lockLockedText = "LOCK LOCKED"
        }
    }


    override fun connect() {
        var command: String
        var status: String
        // Scans only when the trip has not started and confirmed is exactly true; a null confirmed
        // counts as false and leads to a direct connect.
        if (!TripSession.instance.isStarted && (TripSession.instance.confirmed == true) ) {
            this.findLock()
            command = CommandMessages.findLockCommand
            status = StatusMessages.findingText
        } else {
            connectDevice()
            command = CommandMessages.connectCommand
            status = StatusMessages.connectingText
        }
        this.appendLog(command, "$status -- $macAddress")
    }

    /**
     * Logged under the CONNECT label, since CommandMessages has no disconnect command; the base
     * class deInit runs before the service-level teardown.
     */
    override fun disconnect() {
        this.appendLog(
            CommandMessages.connectCommand,
            StatusMessages.disconnectingText
        )
        deInit()
        teardown()
    }

    /**
     * Registers connectionListener before connecting so that status events from this connection
     * arrive; onError reports CONNECTION_ERROR and leaves connected unchanged.
     */
    private fun connectDevice() {
        LockServiceHolder.serviceInstance?.connect(macAddress, connectionListener)
        if (isVersionV2) {
            LockServiceHolder.serviceInstance?.registerClose(macAddress, closeListener)
        }
        // Up to 3 retries, a 20 s scan timeout and 10 s connect and overall timeouts.
        val config = ConnectConfig.Builder()
                .setRetries(3)
                .setScanTimeout(20000)
                .setMode(1)
                .setConnectTimeout(10000)
                .setPriority(1)
                .setTimeout(10000).build()

        LockServiceHolder.serviceInstance?.connectWithConfig(macAddress, config,
            object : ProfileCallback {
                override fun onProfile(profile: BleServices) {
                    DeviceLog.debug(String.format("profile:\n%s", profile))
                    appendLog(
                        CommandMessages.connectCommand,
                        StatusMessages.lockConnectedText
                    )
                    callbacks.onReady()
                    // callbacks.onReady runs before connected is set, so isConnected still returns
                    // the previous value from inside onReady.
                    connected = true
                }

                override fun onError(errorCode: Int) {
                    Logger.error(tag,BleErrors.describe(errorCode))
                    appendLog(
                        CommandMessages.connectCommand,
                        StatusMessages.connectionErrorText + " -- " + BleErrors.describe(errorCode)
                    )
                    callbacks.onError(LockError.CONNECTION_ERROR)
                }
            })
    }

    /**
     * Only in the not-connected branch is a new connect attempted, and it may scan again; when
     * already connected, it just releases the service.
     */
    private fun reconnect() {
        if (!connected) {
            this.appendLog(
                CommandMessages.connectCommand,
                StatusMessages.connectingText
            )
            this.connect()
        }
        else {
            LockServiceHolder.serviceInstance?.release()
        }
    }

    private fun teardown() {
        // unregisterClose runs even for V1 locks, where connectDevice never registered
        // closeListener.
        LockServiceHolder.serviceInstance?.unregisterClose(macAddress, closeListener)
        LockServiceHolder.serviceInstance?.unregister(macAddress, connectionListener)
        LockServiceHolder.serviceInstance?.release()
        LockServiceHolder.serviceInstance?.disconnect(macAddress)
        // A cancelled java.util.Timer cannot be scheduled again; restartTimer creates a fresh one.
        timer.cancel()
    }

    /**
     * Registered only for V2 locks; a close notification is reported as LOCKED without reading
     * status.
     */
    private val closeListener = CloseCallback {
        DeviceLog.debug(String.format(Locale.getDefault() ,"DeviceDetailActivity onNotifyClose"))
        callbacks.onLockStateChanged(LockState.LOCKED, macAddress)
    }

    /**
     * Compares the lowercased lockTypeVersion with "v2": "V2" gives true, while a missing trip,
     * bike or version falls back to "v1" and gives false.
     */
    private val isVersionV2: Boolean
        get() {
            val version = TripSession.instance.tripInfo?.bike?.lockTypeVersion?.lowercase(Locale.getDefault())
            Logger.info("Top Version : $version")
            return if ((TripSession.instance.tripInfo?.bike?.lockTypeVersion?.lowercase(Locale.getDefault()) ?: "v1") == "v2") {
                true
            }
            else {
                false
            }
        }

    // the lock number is the part of the device name after index 10
    val lockNumber: String
        get() {
            // An 18-character name leaves an 8-character suffix, exactly the length rPattern
            // needs, so a suffix such as "1234R567" is returned whole; any other name or a null
            // device gives "".
            return if (bleDevice!= null &&
                    bleDevice?.bluetoothDevice?.name?.length == 18 &&
                    rPattern.matcher(
                            bleDevice!!.bluetoothDevice.name.substring(10)
                    ).matches()
            ) {
                bleDevice!!.bluetoothDevice.name.substring(10)
            } else {
                ""
            }
        }

    /**
     * matches() needs the whole suffix to fit: four digits, the letter, then three digits.
     */
    private val rPattern = Pattern.compile("(\\d{4})([R])(\\d{3})")
    private val nPattern = Pattern.compile("(\\d{4})([N])(\\d{3})")


    /**
     * Same length and suffix test as lockNumber, but against the N pattern.
     */
    val isNLock: Boolean
        get() {
            return if (bleDevice == null) {
                false
            } else if (bleDevice!!.bluetoothDevice.name.length == 18 &&
                nPattern.matcher(
                    bleDevice!!.bluetoothDevice.name.substring(10)
                ).matches()
            ) {
                true
            } else {
                false
            }
        }

    // a device name matching the R pattern marks a closed lock
    override fun isLockOpen(): Boolean {
            // A null device counts as not open; an N suffix, any other suffix or a name that is
            // not 18 characters long counts as open.
            return if (bleDevice == null) {
                false
            } else if (bleDevice!!.bluetoothDevice.name.length == 18 &&
                rPattern.matcher(
                    bleDevice!!.bluetoothDevice.name.substring(10)
                ).matches()
            ) {
                false
            } else {
                true
            }
        }

    override fun lock() {
    }

    /**
     * When not connected, this call does not unlock at all; it only starts a reconnect, so unlock
     * has to be called again once the lock is ready.
     */
    @Synchronized override fun unlock() {
        if (!this.isConnected) {
            this.reconnect()
            return
        }
        callbacks.onLockStateChanged(LockState.UNLOCKING, macAddress)
        this.appendLog(
            CommandMessages.unlockCommand,
            StatusMessages.unlockingText
        )
        // For a V1 lock the flag is always true; for V2 it is prefs.isSystemBelteTixEnabled, and a
        // null prefs throws here.
        LockServiceHolder.serviceInstance?.unlock(macAddress, defaultCode,
            if (!isVersionV2) !isVersionV2 else App.accessor.prefs!!.isSystemBelteTixEnabled,
            object : UnlockCallback {
                // No state is reported here; UNLOCKED reaches the listener only through a later
                // getLockState read, for example from the polling timer.
                override fun onSuccess() {
                }

                // Re-reads the status first so the listener gets a fresh state, then logs the
                // error and shows a non-cancellable dialog whose only button restarts the app at
                // SplashActivity.
                override fun onError(errorCode: Int) {
                    getLockState()
                    Logger.error(tag, BleErrors.describe(errorCode))
                    appendLog(
                        CommandMessages.unlockCommand,
                        StatusMessages.connectionErrorText + " -- " + BleErrors.describe(errorCode)
                    )

                    // Any exception while building or showing the dialog is caught here, so it
                    // does not propagate out of the unlock error callback.
                    try {
                        val context = App.accessor.instance?.applicationContext
                        if (context != null) {
                            AlertDialog.Builder(context, R.style.BloomAlertDialogStyle)
                                .setTitle(App.accessor.settings?.omniLock!!
                                    .omniErrorHeading)
                                .setMessage(App.accessor.settings?.omniLock!!
                                    .omniErrorMessage)
                                .setPositiveButton(App.accessor.instance!!.getString(R.string.omini_error_btn_text)) { dialog, which ->
                                    val intent = Intent(App.accessor.instance, SplashActivity::class.java)
                                    // Starting an activity from the application context requires
                                    // NEW_TASK, and combined with CLEAR_TASK it makes
                                    // SplashActivity the root of a fresh task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    App.accessor.instance!!.startActivity(intent)
                                }
                                .setCancelable(false).create().apply {
                                    window?.setType(WindowManager.LayoutParams.TYPE_TOAST)
                                }.show()
                        }
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

            })
    }

    /**
     * The read is asynchronous. This always returns UNKNOWN at once; the real state arrives
     * through callbacks.onLockStateChanged.
     */
    @Synchronized override fun getLockState(): LockState {
        LockServiceHolder.serviceInstance?.readStatus(macAddress, defaultCode, object : StatusCallback {
            override fun onStatus(code: String?, name: String?, locked: Boolean) {
                if (locked) {
                    callbacks.onLockStateChanged(LockState.UNLOCKED, macAddress)
                    appendLog(
                        CommandMessages.lockStatusCommand,
                        StatusMessages.lockUnlockedText
                    )
                } else {
                    callbacks.onLockStateChanged(LockState.LOCKED, macAddress)
                    appendLog(
                        CommandMessages.lockStatusCommand,
                        StatusMessages.lockLockedText
                    )
                }
            }

            // Any read error, whatever its code, is reported as LOCK_NOT_CONNECTED; connected is
            // left as it was.
            override fun onError(errorCode: Int) {
                callbacks.onError(LockError.LOCK_NOT_CONNECTED)
                appendLog(
                    CommandMessages.lockStatusCommand,
                    StatusMessages.connectionErrorText + " -- " + BleErrors.describe(errorCode)
                )
                Logger.warn("BELTETIX", errorCode.toString())
            }
        })
        return LockState.UNKNOWN
    }

    /**
     * Builds one entry such as "<millis>|UNLOCK|UNLOCKING LOCK||", where the trailing "||"
     * separates entries in the appended log.
     */
    private fun appendLog(command: String, status: String) {
        topLogger =
            Calendar.getInstance().time.time.toString() + "|" + command + "|" + status + "||"
    }

    private var timer = Timer()
    /**
     * The first poll runs at once (delay 0) and then every 3000 ms on the timer thread; because
     * getLockState is synchronized, polls never overlap an unlock call.
     */
    private fun restartTimer() {
        timer.cancel()
        timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    getLockState()
                }
            }, 0, 3000)
    }

    private fun stopTimer() {
        timer.cancel()
    }

    /**
     * Only LockType.TOP is handled by this class.
     */
    override fun isLockType(lockType: LockType?): Boolean {
        return LockType.TOP == lockType
    }

    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * Uses bleDevice rather than the device argument to decide: an open lock before the trip
     * starts is reported ready without connecting, and every other case connects.
     */
    override fun onLockFound(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        this.appendLog(
            CommandMessages.findLockCommand,
            StatusMessages.lockFoundText
        )
        if (isLockOpen && !TripSession.instance.isStarted) callbacks.onReady()
        else connectDevice()
    }

    override fun onScanRecordUpdated(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {}

    /**
     * Ignores the mac argument and always logs this instance's macAddress; registered in
     * connectDevice and removed in teardown.
     */
    private val connectionListener: StringIntCallback = object : StringIntCallback() {
        override fun onEvent(mac: String?, status: Int) {
            DeviceLog.debug(String.format(Locale.getDefault() ,"DeviceDetailActivity onConnectStatusChanged %d in %s", status, Thread.currentThread().name))
            // status 16 means the lock is connected
            if (status == 16) {
                connected = true
            }
            else {
                connected = false
            }
            // A non-16 status notifies onDisconnected on every event, even if the lock was already
            // disconnected.
            if (!connected) {
                callbacks.onDisconnected()
                this@BelteTix.appendLog(
                    CommandMessages.connectCommand,
                    StatusMessages.lockDisconnectedText + " -- " + macAddress
                )
            }
            // A connect restarts polling, so repeated connected events never leave two timers
            // running.
            if (connected) {
                restartTimer()
                this@BelteTix.appendLog(
                    CommandMessages.connectCommand,
                    StatusMessages.lockConnectedText
                )
            } else {
                stopTimer()
            }
        }
    }

}
