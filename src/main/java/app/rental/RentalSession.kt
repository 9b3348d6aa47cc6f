package app.rental

import app.device.LockDevice
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * A device offered, reserved or ridden in a rental, placed on the map at the device's position.
 */
class RentalSession(val bike: LockDevice) : ClusterItem {

    private var selected = false

    val location: LatLng
        get() = LatLng(bike.latitude, bike.longitude)

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun getPosition(): LatLng = location
}
