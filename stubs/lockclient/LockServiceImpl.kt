package lockclient

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ble.BleServices
import callback.CloseCallback
import callback.ProfileCallback
import callback.StatusCallback
import callback.UnlockCallback
import config.ConnectConfig
import rh.VarargCallback

/**
 * Stand-in for the Top lock vendor SDK's lock service (the SDK can't be had). With TopLock it is
 * the simulated Top lock itself: it connects only to a lock in range, opens it only with the
 * lock's code, and reports its state; each result comes later on the main thread, as the SDK's do.
 */
class LockServiceImpl(context: Context?) : LockService {

    private val main = Handler(Looper.getMainLooper())
    private val listeners = HashMap<String, MutableList<VarargCallback>>()
    private val connected = HashSet<String>()

    private fun key(mac: String) = mac.uppercase()

    private fun status(mac: String, status: Int) = listeners[key(mac)]?.toList()?.forEach { it.dispatch(mac, status) }

    private fun reachable(mac: String): TopLock? = if (key(mac) in connected) TopLock.inRange[key(mac)] else null

    override fun connect(mac: String, listener: VarargCallback) {
        listeners.getOrPut(key(mac)) { mutableListOf() }.add(listener)
    }

    override fun unregister(mac: String, listener: VarargCallback) {
        listeners[key(mac)]?.remove(listener)
    }

    override fun connectWithConfig(mac: String, config: ConnectConfig, callback: ProfileCallback) {
        main.post {
            if (TopLock.inRange[key(mac)] == null) {
                callback.onError(BleErrors.NOT_FOUND)
            } else {
                connected.add(key(mac))
                status(mac, 16)
                callback.onProfile(BleServices(emptyMap()))
            }
        }
    }

    override fun registerClose(mac: String, callback: CloseCallback) {
        TopLock.inRange[key(mac)]?.closeListeners?.add(callback)
    }

    override fun unregisterClose(mac: String, callback: CloseCallback) {
        TopLock.inRange[key(mac)]?.closeListeners?.remove(callback)
    }

    override fun unlock(mac: String, code: String, option: Boolean, callback: UnlockCallback) {
        main.post {
            val lock = reachable(mac)
            when {
                lock == null -> callback.onError(BleErrors.NOT_CONNECTED)
                lock.open(code) -> callback.onSuccess()
                else -> callback.onError(BleErrors.WRONG_CODE)
            }
        }
    }

    override fun readStatus(mac: String, code: String, callback: StatusCallback) {
        main.post {
            val lock = reachable(mac)
            when {
                lock == null -> callback.onError(BleErrors.NOT_CONNECTED)
                !lock.accepts(code) -> callback.onError(BleErrors.WRONG_CODE)
                else -> callback.onStatus(code, lock.name, lock.isOpen)
            }
        }
    }

    override fun disconnect(mac: String) {
        if (connected.remove(key(mac))) main.post { status(mac, 32) }
    }

    /** Frees the SDK's Bluetooth resources; the simulation holds none beyond its connections. */
    override fun release() {}
}

/**
 * A simulated Top lock (part of the SDK stand-in above): closed until opened with its code; a
 * test's call places it in range of the phone and closes it by hand. Its advertised name carries
 * its number and state: "R" in the 15th place while closed.
 */
class TopLock(val mac: String, private val code: String, private val number: String = "2041") {

    var isOpen = false
        private set
    internal val closeListeners = mutableListOf<CloseCallback>()

    val name: String
        get() = "BLOOM-TOP-$number${if (isOpen) "O" else "R"}001"

    internal fun accepts(code: String) = code == this.code

    internal fun open(code: String) = accepts(code).also { if (it) isOpen = true }

    fun placeInRange() = apply { inRange[mac.uppercase()] = this }

    fun close() {
        isOpen = false
        closeListeners.toList().forEach { it.onClose() }
    }

    companion object {
        internal val inRange = HashMap<String, TopLock>()
    }
}
