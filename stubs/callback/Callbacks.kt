package callback

import app.ble.BleServices

/* Stand-ins for the Top lock vendor SDK's callbacks (the SDK can't be had): see lockclient.LockServiceImpl. */

/** The lock was closed by hand. */
fun interface CloseCallback {
    fun onClose()
}

/** The connection is up: the lock's GATT profile, or the SDK's error code. */
interface ProfileCallback {
    fun onProfile(profile: BleServices)

    fun onError(errorCode: Int)
}

interface UnlockCallback {
    fun onSuccess()

    fun onError(errorCode: Int)
}

/** The lock's state: open is true while the shackle is open. */
interface StatusCallback {
    fun onStatus(code: String?, name: String?, open: Boolean)

    fun onError(errorCode: Int)
}
