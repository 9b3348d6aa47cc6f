package animation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder

/**
 * Adds a destination for [route] that shows [content], registering the given transitions for that route.
 *
 * @param route route for the destination
 * @param arguments list of arguments to associate with destination
 * @param deepLinks list of deep links to associate with the destinations
 * @param enterTransition callback to determine the destination's enter transition
 * @param exitTransition callback to determine the destination's exit transition
 * @param popEnterTransition callback to determine the destination's popEnter transition
 * @param popExitTransition callback to determine the destination's popExit transition
 * @param content composable for the destination
 */
@ExperimentalAnimationApi
public fun NavGraphBuilder.composable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    enterTransition: (AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition)? = null,
    exitTransition: (AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition)? = null,
    popEnterTransition: (AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition)? = enterTransition,
    popExitTransition: (AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition)? = exitTransition,
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) : Unit {
    // The provider lookup throws unless an AnimatedComposeNavigator was added, as
    // rememberAnimatedNavController does.
    addDestination(
        AnimatedComposeNavigator.AnimatedDestination(provider.getNavigator(AnimatedComposeNavigator::class.java),content).apply{
            this.route = route
            arguments.forEach { argument ->
                addArgument(argument.name, argument.argument)
            }
            deepLinks.forEach { deepLink ->
                addDeepLink(deepLink)
            }
            // Transitions go into shared maps keyed by route. A later destination with the same
            // route overwrites these, and a null callback leaves any earlier entry for that route
            // in place.
            if (enterTransition != null) {
                AnimatedTransitions.enterTransitions[route] = enterTransition
            }
            if (exitTransition != null) {
                AnimatedTransitions.exitTransitions[route] = exitTransition
            }
            // Pop transitions default to the enter and exit callbacks, so passing only
            // enterTransition also registers popEnter. Passing null explicitly skips registration.
            if (popEnterTransition != null) {
                AnimatedTransitions.popEnterTransitions[route] = popEnterTransition
            }
            if (popExitTransition != null) {
                AnimatedTransitions.popExitTransitions[route] = popExitTransition
            }
        }
    )
}
