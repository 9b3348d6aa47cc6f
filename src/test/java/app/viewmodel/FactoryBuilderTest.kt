/*
 * Checks two things about a factory built from FactoryBuilder. It creates a registered ViewModel
 * through that class's initializer. It throws IllegalArgumentException for a class that has none.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class FactoryBuilderTest {
    class PlanViewModel : ViewModel()
    class WalletViewModel : ViewModel()

    @Test
    fun factoryCreatesTheRegisteredViewModelAndRefusesAnUnknownOne() {
        /**
         * Only PlanViewModel gets an initializer, which makes WalletViewModel the unknown class.
         */
        val factory = FactoryBuilder().apply { addInitializer(PlanViewModel::class) { PlanViewModel() } }.build()

        assertTrue(factory.create(PlanViewModel::class.java, CreationExtras.Empty) is PlanViewModel)
        assertThrows(IllegalArgumentException::class.java) {
            factory.create(WalletViewModel::class.java, CreationExtras.Empty)
        }
    }
}
