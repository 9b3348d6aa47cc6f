package lockclient

import callback.CloseCallback
import callback.ProfileCallback
import callback.StatusCallback
import callback.UnlockCallback
import config.ConnectConfig
import rh.VarargCallback

/**
 * Stand-in for the Top lock vendor SDK's lock service (the SDK can't be had): the calls the app
 * makes on one lock, named by MAC address. LockServiceImpl is the simulated Top lock behind it.
 */
interface LockService {
    /** Registers the listener of the connection: it gets (mac, 16) when connected, (mac, 32) when not. */
    fun connect(mac: String, listener: VarargCallback)

    fun unregister(mac: String, listener: VarargCallback)

    fun connectWithConfig(mac: String, config: ConnectConfig, callback: ProfileCallback)

    fun registerClose(mac: String, callback: CloseCallback)

    fun unregisterClose(mac: String, callback: CloseCallback)

    fun unlock(mac: String, code: String, option: Boolean, callback: UnlockCallback)

    fun readStatus(mac: String, code: String, callback: StatusCallback)

    fun disconnect(mac: String)

    fun release()
}
