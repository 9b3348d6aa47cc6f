/*
 * Checks AnimatedComposeNavigator's transitioning flag against a real NavHostController. The test
 * registers the navigator, builds a two-route graph, and goes forward, back and forward again.
 * Moving forward leaves transitioning false, and popping sets it true.
 */
package animation.navigation

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.navigation.NavHostController
import androidx.navigation.createGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnimatedComposeNavigatorTest {
    @OptIn(ExperimentalAnimationApi::class)
    @Test
    fun navigatingPushesAndPopsEntriesAndFlipsTransitioning() {
        val navigator = AnimatedComposeNavigator()
        val controller = NavHostController(RuntimeEnvironment.getApplication())
        // The navigator is added before the graph is built, because the graph builder gets each
        // destination's navigator from this provider by name.
        controller.navigatorProvider.addNavigator(navigator)
        controller.graph = controller.createGraph(startDestination = "list") {
            composable("list") { }
            composable("detail") { }
        }

        controller.navigate("detail")
        assertEquals("detail", controller.currentDestination?.route)
        assertEquals("list", controller.previousBackStackEntry?.destination?.route)
        // The navigator's name shows that composable() in this graph builder gives its
        // destinations to AnimatedComposeNavigator.
        assertEquals("animatedComposable", controller.currentDestination?.navigatorName)
        assertFalse(navigator.transitioning.value)

        assertTrue(controller.popBackStack())
        assertEquals("list", controller.currentDestination?.route)
        // A pop is the only step in this test that leaves transitioning true.
        assertTrue(navigator.transitioning.value)

        controller.navigate("detail")
        // Navigating forward again clears the flag that the pop set.
        assertFalse(navigator.transitioning.value)
    }
}
