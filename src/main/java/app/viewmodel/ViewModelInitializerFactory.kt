/*
 * Implements ViewModelProvider.Factory by scanning its registered initializers for one whose class
 * equals the requested class exactly and invoking it with the supplied extras. A subclass or
 * superclass of the requested class does not count as a match.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelInitializerFactory (
        private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The last initializer registered for the class wins.
        val viewModel: ViewModel? = initializers.fold(
                null,
                { viewModel: ViewModel?, item: ViewModelInitializer<*> ->
                    if (item.clazz == modelClass) item.initializer.invoke(extras)
                    else viewModel
                })

        // A null fold result, meaning no class matched, ends in an IllegalArgumentException naming
        // the requested class.
        return viewModel as? T ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
