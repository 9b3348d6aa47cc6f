package beltetix

import com.veldelia.bloom.App
import lockclient.LockService
import lockclient.LockServiceImpl

/**
 * Lazily builds one shared LockService for every BelteTix; the inner null check under the class
 * lock stops two threads each constructing one.
 */
class LockServiceHolder {
    companion object {
        private var service: LockService? = null

        val serviceInstance: LockService?
            get() {
                if (service == null) {
                    synchronized(LockServiceHolder::class.java) {
                        if (service == null) {
                            service = LockServiceImpl(App.accessor.instance)
                        }
                    }
                }
                return service
            }
    }
}
