/*
 * Collects per-class creation lambdas in registration order and packs them into a
 * ViewModelInitializerFactory, which searches them each time a ViewModel is requested.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class FactoryBuilder {
    private val initializers =
            mutableListOf<ViewModelInitializer<*>>()

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        return ViewModelInitializerFactory(*initializers.toTypedArray())
    }
}
