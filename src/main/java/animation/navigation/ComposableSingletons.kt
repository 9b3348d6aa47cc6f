package animation.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Keeps one shared lambda instance, so every default destination reuses it.
 */
internal object ComposableSingletons {
    // Empty content used by destinations created without a composable
    val animatedComposableLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = { }
}
