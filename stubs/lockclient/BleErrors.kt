package lockclient

/** Stand-in for the Top lock vendor SDK's error codes (the SDK can't be had) and their text. */
object BleErrors {
    const val NOT_FOUND = -1
    const val NOT_CONNECTED = -2
    const val WRONG_CODE = -3

    @JvmStatic
    fun describe(errorCode: Int): String = when (errorCode) {
        NOT_FOUND -> "Lock not found"
        NOT_CONNECTED -> "Lock not connected"
        WRONG_CODE -> "Wrong lock code"
        else -> "Error $errorCode"
    }
}
