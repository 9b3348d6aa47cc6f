package config

/**
 * Stand-in for the Top lock vendor SDK's connection settings (the SDK can't be had): retries,
 * scan and connect timeouts in milliseconds, mode, priority and command timeout.
 */
class ConnectConfig private constructor(val retries: Int, val scanTimeout: Int, val mode: Int, val connectTimeout: Int,
                                        val priority: Int, val timeout: Int) {

    class Builder {
        private var retries = 1
        private var scanTimeout = 10000
        private var mode = 0
        private var connectTimeout = 10000
        private var priority = 0
        private var timeout = 10000

        fun setRetries(retries: Int) = apply { this.retries = retries }
        fun setScanTimeout(scanTimeout: Int) = apply { this.scanTimeout = scanTimeout }
        fun setMode(mode: Int) = apply { this.mode = mode }
        fun setConnectTimeout(connectTimeout: Int) = apply { this.connectTimeout = connectTimeout }
        fun setPriority(priority: Int) = apply { this.priority = priority }
        fun setTimeout(timeout: Int) = apply { this.timeout = timeout }
        fun build() = ConnectConfig(retries, scanTimeout, mode, connectTimeout, priority, timeout)
    }
}
