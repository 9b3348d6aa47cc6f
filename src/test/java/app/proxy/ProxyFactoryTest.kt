/*
 * Tests two ways of putting a target behind an interface proxy. With an Interceptor, a true result
 * stops the call from reaching the target. With a proxy over all the target's interfaces, calls
 * run later on the main looper. Target records each name it is called with, so the tests can see
 * which calls got through.
 */
package app.proxy

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProxyFactoryTest {
    interface Greeter {
        fun greet(name: String): String?
    }

    class Target : Greeter {
        val calls = mutableListOf<String>()
        override fun greet(name: String): String? = "hello $name".also { calls.add(name) }
    }

    @Test
    fun interceptorDecidesWhichCallsReachTheTarget() {
        val target = Target()
        // The lambda returns true only for "blocked", and that is the one call the target never
        // records.
        val proxy: Greeter = ProxyFactory.createProxy(target, Greeter::class.java, Interceptor { _, _, args -> args[0] == "blocked" })
        assertEquals("hello ann", proxy.greet("ann"))
        // A stopped call returns null to the caller instead of the greeting.
        assertNull(proxy.greet("blocked"))
        assertEquals(listOf("ann"), target.calls)
    }

    @Test
    fun asyncCallsRunLaterOnTheMainLooper() {
        val target = Target()
        val proxy: Greeter = ProxyFactory.createProxyForAllInterfaces(target)
        // The call returns null at once and the target has not run yet; it runs only when the main
        // looper is idled below.
        assertNull(proxy.greet("bob"))
        assertEquals(emptyList<String>(), target.calls)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("bob"), target.calls)
    }
}
