/*
 * Persists BelteTix log lines: every assignment, even with an unchanged value, appends the new
 * string to prefs.topLogger and logs the whole accumulated text.
 */
package beltetix

import com.veldelia.bloom.App
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import log.Logger

class TopLoggerProperty(initialValue: String, private val belteTix: BelteTix) :
    ObservableProperty<String>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: String,
        newValue: String
    ) {
        val prefs = App.accessor.prefs!!
        prefs.topLogger = prefs.topLogger + newValue
        Logger.info(belteTix.tag + App.accessor.prefs!!.topLogger)
    }

}
