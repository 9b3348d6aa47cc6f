/*
 * Checks that an EntryBindings context binding resolves inside a Firebase ComponentRuntime. The
 * container gets the Context, a binding named package that reads packageName from it, and
 * SettingsDescriptor's factory. The Description it builds must join the name and value as
 * "package/<packageName>".
 */
package app.binding

import android.content.Context
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRuntime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EntryBindingsTest {
    @Test
    fun bindingResolvesItsValueFromTheContainer() {
        val context: Context = RuntimeEnvironment.getApplication()
        // The executor runs each task on the calling thread, so any work the runtime queues is
        // done before get is called.
        val container = ComponentRuntime.builder { it.run() }
            .addComponent(Component.of(context, Context::class.java))
            .addComponent(EntryBindings.bindContextEntry("package") { it.packageName })
            .addComponent(SettingsDescriptor.factory())
            .build()

        // The expected text is the binding's name, a slash, and the test application's package
        // name.
        assertEquals("package/com.veldelia.yosemite", container.get(Description::class.java).describe())
    }
}
