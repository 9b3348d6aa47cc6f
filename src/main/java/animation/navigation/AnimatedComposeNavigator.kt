/*
 * Navigator for composable destinations whose content is drawn in an AnimatedVisibilityScope.
 * navigate pushes every entry through the navigator state's transition-aware push, then clears
 * transitioning. popBackStack pops through the transition-aware pop, then sets transitioning.
 * Destinations made by createDestination get empty content.
 */
package animation.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

@Navigator.Name("animatedComposable")
public class AnimatedComposeNavigator : Navigator<AnimatedComposeNavigator.AnimatedDestination>() {
    /**
     * Compose state, so composables that read it recompose when navigate or popBackStack flips it.
     */
    public val transitioning: MutableState<Boolean> = mutableStateOf(false)

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Extras?) {
        entries.forEach { entry ->
            state.pushWithTransition(entry)
        }
        transitioning.value = false
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        state.popWithTransition(popUpTo, savedState)
        transitioning.value = true
    }

    override fun createDestination(): AnimatedDestination = AnimatedDestination(this, ComposableSingletons.animatedComposableLambda)

    public fun addEntry(entry: NavBackStackEntry) {
        // Plain push that leaves transitioning unchanged.
        state.push(entry)
    }

    public class AnimatedDestination constructor(
        navigator: AnimatedComposeNavigator,
        public val content: @Composable AnimatedVisibilityScope.(backStackEntry: NavBackStackEntry) -> Unit,
    ) : NavDestination(navigator)

    public companion object
}
