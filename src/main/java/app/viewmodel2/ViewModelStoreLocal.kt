/*
 * Carries a ViewModelStoreOwner through a Compose tree. A value supplied with provides takes
 * priority; without one, current falls back to the owner attached to the hosting view, and it can
 * still be null.
 */
package app.viewmodel2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

object ViewModelStoreLocal {

    /**
     * Defaults to null so that an unprovided lookup reaches the view-tree fallback.
     */
    private val ownerLocal =
        compositionLocalOf<ViewModelStoreOwner?> { null }

    // Falls back to the owner attached to the hosting view when none was provided
    @Composable
    fun current(): ViewModelStoreOwner? {

        return ownerLocal.current
            ?: LocalView.current.findViewTreeViewModelStoreOwner()
    }

    /**
     * Use the result inside CompositionLocalProvider so that descendants see this owner from
     * current.
     */
    fun provides(viewModelStoreOwner: ViewModelStoreOwner): ProvidedValue<ViewModelStoreOwner?> {
        return ownerLocal.provides(viewModelStoreOwner)
    }
}
