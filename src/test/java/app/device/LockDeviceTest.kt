/*
 * Checks LockDevice.resolveLockType's mapping from the server's lock-type strings to LockType,
 * including the mixed-case "AXA-V2_P". Unrecognized and null values must give UNKNOWN.
 */
package app.device

import app.device.LockDevice.LockType
import org.junit.Assert.assertEquals
import org.junit.Test

class LockDeviceTest {
    /**
     * Each call uses a fresh LockDevice, so no lock type is carried from one case to the next.
     */
    private fun resolve(lockType: String?) = LockDevice().apply { this.lockType = lockType }.resolveLockType()

    @Test
    fun serverLockTypesMapToTheirDrivers() {
        // The keys must match exactly as written, including case and the dash and underscore
        // forms.
        val expected = mapOf(
            "linka" to LockType.LINKA, "republic" to LockType.REPUBLIC, "mech" to LockType.MECHANICAL,
            "mech_ble" to LockType.MECHANICAL_BLE, "top" to LockType.TOP, "noke" to LockType.NOKE,
            "omni" to LockType.OMNI, "bl10" to LockType.BL_10, "scan_only" to LockType.SCAN_ONLY,
            "axa" to LockType.AXA, "axa-p" to LockType.AXA_PIN, "axa_v2" to LockType.AXA_ERL1,
            "AXA-V2_P" to LockType.AXA_ERL1_PIN, "bloom_omni_4g" to LockType.OMNI_4G,
            "bloom2omni" to LockType.OMNI_CABLE
        )
        // mapValues keeps the same keys, so one comparison reports every wrong mapping at once.
        assertEquals(expected, expected.mapValues { resolve(it.key) })
    }

    @Test
    fun unknownOrMissingLockTypeIsUnknown() {
        // "mech" maps to MECHANICAL, but "mechanical" does not, so there is no prefix or alias
        // matching.
        assertEquals(LockType.UNKNOWN, resolve("mechanical"))
        assertEquals(LockType.UNKNOWN, resolve(null))
    }
}
