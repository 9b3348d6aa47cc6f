package animation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.rememberNavController

/**
 * Creates and remembers a [NavHostController] that holds an [AnimatedComposeNavigator]
 * followed by the given navigators.
 *
 * @param navigators the custom navigators to be added to the [NavHostController.navigatorProvider]
 */
@Composable
public fun rememberAnimatedNavController(
    vararg navigators: Navigator<out NavDestination>
): NavHostController {
    // Remembered so the same navigator instance survives recomposition.
    val animatedNavigator = remember { AnimatedComposeNavigator() }
    // The animated navigator goes first and the caller's navigators follow it.
    return rememberNavController(animatedNavigator, *navigators)
}
