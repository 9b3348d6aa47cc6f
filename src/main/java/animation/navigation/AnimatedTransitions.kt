/*
 * Holds the transition callbacks that composable stores for the whole process, one map for each of
 * enter, exit, popEnter and popExit, keyed by route; a route missing from a map has no callback of
 * that kind.
 */
package animation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.navigation.NavBackStackEntry

/**
 * The transitions registered by [composable], keyed by destination route.
 */
@ExperimentalAnimationApi
internal object AnimatedTransitions {
    val enterTransitions = mutableMapOf<String, AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition>()
    val exitTransitions = mutableMapOf<String, AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition>()
    /**
     * composable fills this from enterTransition too when popEnterTransition is left at its
     * default.
     */
    val popEnterTransitions = mutableMapOf<String, AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition>()
    val popExitTransitions = mutableMapOf<String, AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition>()
}
