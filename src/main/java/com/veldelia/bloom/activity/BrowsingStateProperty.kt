/*
 * Observable Boolean delegate for the dashboard. Whenever it is assigned false and the trip
 * session holds a reserved trip, it moves the map to that trip's location.
 */
package com.veldelia.bloom.activity

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import app.prefs.TripSession

class BrowsingStateProperty(initialValue: Boolean, private val activity: DashboardActivity) : ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Assigning true, or false with no reserved trip, does nothing; afterChange runs on every
        // assignment, so repeating false moves again.
        if (!newValue) {
            if (TripSession.instance.tripInfo != null && TripSession.instance.isReserved) {
                DashboardActivity.moveToLocation(activity, TripSession.instance.tripInfo!!.location)
            }
        }
    }
}
