/*
 * Drives a rental map screen. Once both the Google map and a first location are ready, it loads
 * parking stations, builds the bottom sheet and ad clusters, and draws speed, no-parking and
 * control zones, whose closed rings are later tested with PolyUtil against the camera or user
 * location. Bikes given to showBikes are clustered, and tapping one runs selectBike: it moves that
 * bike out of the clusters onto its own marker, stores it as TripSession's tripInfo, and fills the
 * bike card and prices. setMode switches between browsing, a chosen bike and an active trip,
 * changing markers, marker-click handling and camera padding. Location fixes move the location
 * dot, follow the user unless a gesture moved the camera, and during a started trip add up and
 * save the ridden distance.
 */
package app.location

import ads.AdModels
import app.adapter.SelectableListAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.StationsApi
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.PolyUtil
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.veldelia.bloom.App
import com.veldelia.bloom.activity.PlansActivity
import com.veldelia.yosemite.R
import app.device.LockDevice
import app.rental.RentalSession
import map.location.AnimationController
import map.location.CurrentLocationDot
import app.prefs.TripSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import route.RouteController
import ui.ViewIds
import units.UnitSystem
import app.util.AmountFormatter
import util.AssetLabels
import util.DisplayHelper
import app.util.GeoUtils
import app.util.VibrationHelper
import stations.StationListResponse as StationsResponse
import zones.ZoneGroup
import java.text.DecimalFormat
import kotlin.math.roundToInt

/**
 * Map state is shared across these methods. googleMap is null until onMapReady, so map calls go
 * through safe calls. TripSession.instance.tripInfo is the one chosen or trip rental that
 * selection, pricing and mode code all read. Views come from findCachedViewById with ids from
 * ViewIds, and R.id.map must be a SupportMapFragment in the subclass layout.
 */
abstract class BaseMapActivity : LocationActivity(), OnMapReadyCallback {

    /**
     * Latest device position. onPostCreate seeds it from the saved last known position, and
     * onLocationChanged replaces it on every new fix.
     */
    private var userLocation: LatLng? = null
    /**
     * When non-null, this replaces userLocation as the camera target, the location dot position
     * and the point tested against zones. Only setCameraLocation sets it.
     */
    private var cameraLocation: LatLng? = null
    private var googleMap: GoogleMap? = null
    /**
     * Separate marker for the chosen bike, drawn at zIndex 100 above the cluster markers.
     * deselectBike checks whether it exists to decide whether tripInfo goes back into the
     * clusters.
     */
    private var selectedMarker: Marker? = null
    /**
     * Closed rings of all station polygons, hidden stations included. It stays null until the
     * first station response, so isOutsideParkingZone answers false until then.
     */
    private var parkingZones: ArrayList<ArrayList<LatLng>>? = null
    private var availableIcon: BitmapDescriptor? = null
    private var clusterIcon: BitmapDescriptor? = null

    /**
     * updateRoute creates and starts it once, onDestroy stops it, and the camera idle listener
     * updates its pulse radius.
     */
    private var locationDot: CurrentLocationDot? = null
    private var bikeClusterManager: ClusterManager<RentalSession>? = null

    /**
     * The camera-move-started listener sets this to true only when the latest camera move came
     * from a user gesture. While it is true, location fixes do not re-centre the camera.
     */
    private var movedByGesture = false
    /**
     * onLocationReady sets this. setupMap does its work only once this flag and googleMap are both
     * set.
     */
    private var locationReady = false
    private lateinit var mapFragment: SupportMapFragment
    /**
     * Previous fix. It is null until the first fix, which selects the restore path in
     * onLocationChanged and makes the first trip step measure zero.
     */
    private var lastLocation: LatLng? = null
    private var bottomSheet: BottomSheetBehavior<View>? = null
    private var bikeAdapter: SelectableListAdapter? = null
    /**
     * initAdClusters builds this during setupMap, so updateAdClusters has no effect before both
     * the map and the location are ready.
     */
    private var adClusterManager: ClusterManager<AdModels.AdItem>? = null
    /**
     * onCameraChanged reads and flips this through isNearby and setNearby. The public setter lets
     * subclasses turn it on.
     */
    private var nearbyActive = false
    /**
     * Id-to-view cache filled by findCachedViewById. Cached views are kept for the life of the
     * activity.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Zoom used by moveCameraTo outside a trip. zoomTrip is used in MODE_IN_TRIP instead.
     */
    private val zoomNormal = 15.0f
    private val zoomTrip = 16.0f
    /**
     * One ring per App.speedZoneGroups entry. These zone lists start empty, so the zone tests
     * return false before anything is drawn.
     */
    private var speedZones: ArrayList<ArrayList<LatLng>>? = ArrayList()
    private var noParkZones: ArrayList<ArrayList<LatLng>>? = ArrayList()
    private var controlZones: ArrayList<ArrayList<LatLng>>? = ArrayList()
    /**
     * Current screen mode. The posted camera move reads it when the move runs, not when it is
     * posted.
     */
    private var mode: Mode = Mode.MODE_NORMAL

    /**
     * Station polygons drawn on the map and recoloured by updatePolygonAlpha. Each station
     * response replaces the list.
     */
    private var grayPolygons: ArrayList<Polygon> = ArrayList()
    private var speedPolygons: ArrayList<Polygon> = ArrayList()
    private var noParkPolygons: ArrayList<Polygon> = ArrayList()
    private var controlPolygons: ArrayList<Polygon> = ArrayList()

    /**
     * Zone fill alpha spans alphaMin to alphaMin + alphaRange, that is 10 to 90 out of 255.
     * Strokes stay at a fixed 80.
     */
    private val alphaRange = 80.0f
    private val alphaMin = 10.0f

    private val cameraListener = GoogleMap.OnCameraMoveListener { onCameraChanged() }

    /**
     * MODE_NORMAL browses clustered bikes. MODE_BIKE_SELECTED empties the clusters and shows
     * tripInfo with the reserved icon. MODE_IN_TRIP empties the clusters and pads the camera.
     */
    enum class Mode {
        MODE_NORMAL, MODE_IN_TRIP, MODE_BIKE_SELECTED
    }

    /** Factor from metres to the display unit: kilometres for metric, feet otherwise. */
    private fun getDistanceScale(): Double {
        // For a metric system, 1500 m gives 1.5. Otherwise, 1500 m gives about 4921 ft. valueOf
        // throws if the stored name matches no UnitSystem constant.
        val unit = App.prefs!!.systemUnit
        return if (UnitSystem.valueOf(unit) == UnitSystem.METRIC) 0.001 else 3.28084
    }

    /**
     * Must agree with getDistanceScale. Callers compare the result with "ft" to decide when to
     * switch to miles.
     */
    private fun getDistanceUnit(): String {
        val unit = App.prefs!!.systemUnit
        return if (UnitSystem.valueOf(unit) == UnitSystem.METRIC) "km" else "ft"
    }

    /**
     * Fills the two-column grid with the tapped cluster's bikes and expands the sheet. The chosen
     * item is read back only when the action button is pressed.
     */
    private fun showClusterSheet(cluster: Cluster<RentalSession>?) {
        // cluster must be non-null or the cast throws.
        bikeAdapter?.setItems(cluster?.items as MutableList<RentalSession>)
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Used by the action button and the close button. A back press does the same while the sheet
     * is expanded.
     */
    private fun collapseSheet() {
        // STATE_HIDDEN is allowed because isHideable is set in initBottomSheet.
        bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Builds the ad cluster manager; bikeClusterManager is created in onMapReady.
     */
    private fun initAdClusters() {
        adClusterManager = ClusterManager(this, googleMap)
        // The renderer holds the same manager, so both must be built after googleMap is set.
        adClusterManager?.setRenderer(AdClusterRenderer(this, googleMap, adClusterManager))
    }

    /**
     * Runs once from setupMap. The sheet view is made visible, but its behaviour starts hidden, so
     * nothing shows until showClusterSheet expands it. isSystemReserveEnabled is read once here
     * for the button label and again on each click to choose reserve or unlock.
     */
    private fun initBottomSheet() {
        (findCachedViewById(ViewIds.planTitleText) as TextView).text = App.settings?.common!!.textPlan
        // Throws if the bottom sheet view is missing from the layout.
        bottomSheet = BottomSheetBehavior.from(findCachedViewById(ViewIds.bottomSheetLayout)!!)
        bottomSheet?.isHideable = true
        bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
        findCachedViewById(ViewIds.bottomSheetLayout)!!.visibility = View.VISIBLE
        if (App.prefs!!.isSystemReserveEnabled) {
            (findCachedViewById(ViewIds.sheetActionButton) as AppCompatButton).text = App.settings?.common!!.textReserve
        } else {
            (findCachedViewById(ViewIds.sheetActionButton) as AppCompatButton).text = App.settings?.common!!.textUnlock
        }
        (findCachedViewById(ViewIds.sheetActionButton) as AppCompatButton).setOnClickListener {
            collapseSheet()
            // Without a completed checklist, nothing is reserved or unlocked. getChecklistData is
            // called with refresh false instead.
            if (App.prefs!!.isUserIsChecklistCompleted) {
                // The adapter's chosen bike becomes tripInfo before onReserve or startUnlock runs.
                selectBike(bikeAdapter?.selectedItem)
                // If selectedItem is null, selectBike does nothing, and reserve or unlock goes
                // ahead with whatever tripInfo already holds.
                if (App.prefs!!.isSystemReserveEnabled) {
                    onReserve(null)
                } else {
                    startUnlock()
                }
            } else {
                getChecklistData()
            }
        }
        (findCachedViewById(ViewIds.bikeRecycler) as RecyclerView).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        // Created with a null list. Items arrive later through setItems in showClusterSheet.
        bikeAdapter = SelectableListAdapter(this, null)
        (findCachedViewById(ViewIds.bikeRecycler) as RecyclerView).adapter = bikeAdapter
        (findCachedViewById(ViewIds.sheetCloseButton) as ImageView).setOnClickListener { collapseSheet() }
        // A tap only records the position in the adapter. The bike is selected on the map only
        // when the action button is pressed.
        bikeAdapter?.setListener(object : SelectableListAdapter.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                bikeAdapter?.setSelectedPosition(position)
            }
        })
    }

    /**
     * Gives subclasses and the station callback access to the map. Returns null before onMapReady.
     */
    protected fun getMap(): GoogleMap? = googleMap

    /**
     * Only drops the references. The caller must remove the marker itself, as deselectBike does.
     */
    private fun clearSelection() {
        selectedMarker = null
        TripSession.instance.tripInfo = null
    }

    /**
     * Each call removes the control polygons drawn before, then rebuilds the rings from
     * App.controlZoneGroups. Each point list is closed by appending its first point, so A,B,C
     * becomes A,B,C,A in both the map polygon and the test ring. Every group gets a pin at its
     * lat/lng, whether or not it has points. If the groups are null, the method returns early and
     * keeps the old state.
     */
    private fun drawControlZones() {
        if (App.controlZoneGroups == null) return
        if (controlPolygons.isNotEmpty()) {
            controlPolygons.forEach { it.remove() }
        }
        controlZones = ArrayList()
        controlPolygons = ArrayList()
        App.controlZoneGroups!!.forEach { zg ->
            val polygon = PolygonOptions().clickable(false)
            val list = ArrayList<LatLng>()
            // Throws if a group's points list is null.
            zg.points!!.forEach { polygon.add(it.latLng); list.add(it.latLng) }
            if (polygon.points.size > 0) {
                list.add(zg.points!![0].latLng)
                polygon.add(zg.points!![0].latLng)
                val ply = googleMap?.addPolygon(polygon)
                ply?.setStrokeWidth(3.0f)
                ply?.setStrokeJointType(2)
                // When googleMap is null, addPolygon yields null here and the non-null assertion
                // throws.
                controlPolygons.add(ply!!)
            }
            googleMap?.addMarker(MarkerOptions().draggable(false).position(LatLng(zg.lat, zg.lng)).anchor(0.5f, 1.0f).icon(getResourceIcon(R.drawable.pin_control_zone)))
            // The ring is added even when the group has no points, which keeps controlZones
            // index-aligned with App.controlZoneGroups; an empty ring never contains a location.
            controlZones?.add(list)
        }
    }

    /**
     * Same build as drawControlZones, but for App.noParkZoneGroups with a no-parking pin per
     * group. The rings feed isInNoParkZone and the no-park checks in updateNoParkState and
     * updateSpeedState.
     */
    private fun drawNoParkZones() {
        if (App.noParkZoneGroups == null) return
        if (noParkPolygons.isNotEmpty()) {
            noParkPolygons.forEach { it.remove() }
        }
        noParkPolygons = ArrayList()
        noParkZones = ArrayList()
        App.noParkZoneGroups!!.forEach { zg ->
            val polygon = PolygonOptions().clickable(false)
            val list = ArrayList<LatLng>()
            zg.points!!.forEach { polygon.add(it.latLng); list.add(it.latLng) }
            if (polygon.points.size > 0) {
                list.add(zg.points!![0].latLng)
                polygon.add(zg.points!![0].latLng)
                val ply = googleMap?.addPolygon(polygon)
                ply?.setStrokeWidth(3.0f)
                ply?.setStrokeJointType(2)
                noParkPolygons.add(ply!!)
            }
            googleMap?.addMarker(MarkerOptions().draggable(false).position(LatLng(zg.lat, zg.lng)).anchor(0.5f, 1.0f).icon(getResourceIcon(R.drawable.pin_no_park)))
            noParkZones?.add(list)
        }
    }

    /**
     * Sets the camera at once, without animation: zoom 16 in a trip, 15 otherwise, with bearing
     * and tilt 0. In a trip, the bottom padding is 30% of the screen height (2000 px gives 600
     * px), which shifts the map's visible centre upward. Other modes clear the padding.
     */
    private fun moveCameraTo(target: LatLng) {
        val zoom = if (mode == Mode.MODE_IN_TRIP) zoomTrip else zoomNormal
        googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(target, zoom, 0.0f, 0.0f)))
        val bottomPadding = DisplayHelper.screenHeight(this) * 0.3
        googleMap?.setPadding(0, 0, 0, if (mode == Mode.MODE_IN_TRIP) bottomPadding.toInt() else 0)
    }

    /**
     * Same ring build as the other zone methods, but without pins. speedZones feeds
     * isOutsideSpeedZone and updateSpeedState.
     */
    private fun drawSpeedZones() {
        if (App.speedZoneGroups == null) return
        if (speedPolygons.isNotEmpty()) {
            speedPolygons.forEach { it.remove() }
        }
        speedZones = ArrayList()
        speedPolygons = ArrayList()
        App.speedZoneGroups!!.forEach { zg ->
            val polygon = PolygonOptions().clickable(false)
            val list = ArrayList<LatLng>()
            zg.points!!.forEach { polygon.add(it.latLng); list.add(it.latLng) }
            if (polygon.points.size > 0) {
                list.add(zg.points!![0].latLng)
                polygon.add(zg.points!![0].latLng)
                val ply = googleMap?.addPolygon(polygon)
                ply?.setStrokeWidth(3.0f)
                ply?.setStrokeJointType(2)
                speedPolygons.add(ply!!)
            }
            // Added even for a group without points, so speedZones stays index-aligned with
            // App.speedZoneGroups.
            speedZones?.add(list)
        }
    }

    /** Fades the zone fills with the zoom level relative to the maximum zoom. */
    private fun onCameraChanged() {
        // Example with zoom 15 and maxZoom 21: 15/21*100 ≈ 71.4, (100 − 71.4) * 80 / 100 ≈ 22.9,
        // plus 10 gives 33. Fills get fainter as the user zooms in, from 90 at zoom 0 down to 10
        // at the maximum zoom.
        val zoom = googleMap?.cameraPosition?.zoom
        val maxZoom = googleMap?.maxZoomLevel
        if (zoom != null && maxZoom != null) {
            updatePolygonAlpha(((100.0f - zoom / maxZoom * 100.0f) * alphaRange / 100.0f + alphaMin).roundToInt())
        }
        // After a gesture move this shows the locate button (or, in a started trip, the reserve
        // button). After a programmatic move it hides it.
        animateLocateFab(movedByGesture)
        // The subclass gets the new camera target, and the nearby flag is flipped, in two cases.
        // One is a gesture move while nothing is reserved or started. The other is a programmatic
        // move while nearby is on.
        if (isInTripIdle() || shouldShowNearby()) {
            onMapCenterChanged(googleMap?.cameraPosition?.target)
            setNearby(!isNearby())
        }
    }

    /**
     * True after a gesture move while no bike is reserved and no trip is started.
     */
    private fun isInTripIdle(): Boolean {
        return movedByGesture && TripSession.instance.isReserved.not() && TripSession.instance.isStarted.not()
    }

    /**
     * True after a non-gesture move, such as one from moveCamera, while the nearby flag is on.
     */
    private fun shouldShowNearby(): Boolean {
        return movedByGesture.not() && nearbyActive
    }

    /**
     * Shows the IoT info block when tripInfo's bike has hardwareType "iot". Otherwise it shows the
     * standard block, including when nothing is selected.
     */
    private fun updateBatteryVisibility() {
        (findCachedViewById(ViewIds.standardInfoLayout) as LinearLayout).visibility = if (TripSession.instance.tripInfo?.bike != null && TripSession.instance.tripInfo?.bike!!.hardwareType == "iot") View.GONE else View.VISIBLE
        (findCachedViewById(ViewIds.iotInfoLayout) as LinearLayout).visibility = if (TripSession.instance.tripInfo?.bike != null && TripSession.instance.tripInfo?.bike!!.hardwareType == "iot") View.VISIBLE else View.GONE
    }

    /**
     * Does nothing for a null rental or once a trip has started. The previous choice goes back
     * into the clusters and the new one is taken out and drawn on selectedMarker, so no bike shows
     * twice. tripInfo is replaced before the card, prices and onBikeSelected run, because they all
     * read it.
     */
    private fun selectBike(rental: RentalSession?) {
        if (rental != null && !TripSession.instance.isStarted) {
            // Distance and walking time are measured from userLocation to the bike.
            updateDistance(rental.location)
            if (TripSession.instance.tripInfo != null) {
                bikeClusterManager?.addItem(TripSession.instance.tripInfo)
            }
            TripSession.instance.tripInfo = rental
            bikeClusterManager?.removeItem(rental)
            bikeClusterManager?.cluster()
            // Gets the battery-aware selected icon. An existing selectedMarker is reused and moved
            // rather than created again.
            val icon = getBikeIcon(rental.bike, true)
            if (selectedMarker != null) {
                selectedMarker?.setIcon(icon)
                selectedMarker?.position = rental.location
            } else {
                selectedMarker = googleMap?.addMarker(MarkerOptions().icon(icon).position(rental.location).zIndex(100.0f))
            }
            (findCachedViewById(ViewIds.fabDefault) as FloatingActionButton).visibility = View.GONE
            (findCachedViewById(ViewIds.fabSelected) as FloatingActionButton).visibility = View.VISIBLE
            (findCachedViewById(ViewIds.fabMode) as FloatingActionButton).backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.colorWhite))
            (findCachedViewById(ViewIds.fabMode) as FloatingActionButton).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.colorBlack))
            val assetImage = findCachedViewById(ViewIds.assetImage) as ImageView
            // assetType substrings are tested in order: lock, bike, car, e-trike, then the scooter
            // image as fallback. So "e-bike" gets the bike image and "e-scooter" gets the
            // fallback. A null assetType throws.
            val assetRes = if (TripSession.instance.tripInfo?.bike?.assetType!!.contains("lock")) {
                R.drawable.lock_asset
            } else if (TripSession.instance.tripInfo?.bike?.assetType!!.contains("bike")) {
                R.drawable.bike
            } else if (TripSession.instance.tripInfo?.bike?.assetType!!.contains("car")) {
                R.drawable.car_asset
            } else if (TripSession.instance.tripInfo?.bike?.assetType!!.contains("e-trike")) {
                R.drawable.etrike_asset
            } else {
                R.drawable.escooter
            }
            // The name and type labels follow. An e-scooter uses the scooter label from the
            // homepage settings, and other types pass their raw assetType to AssetLabels.
            assetImage.setImageDrawable(ContextCompat.getDrawable(this, assetRes))
            (findCachedViewById(ViewIds.assetNameText) as AppCompatTextView).text = if (TripSession.instance.tripInfo == null) "" else TripSession.instance.tripInfo!!.bike.name
            (findCachedViewById(ViewIds.assetTypeText) as AppCompatTextView).text = AssetLabels.label(
                if (TripSession.instance.tripInfo == null) "bike"
                else if (TripSession.instance.tripInfo!!.bike.assetType!!.contains("e-scooter")) App.settings?.plansHomepage!!.escooter
                else TripSession.instance.tripInfo!!.bike.assetType
            )
            // IoT bikes show battery level and description. The lock info row is hidden only when
            // the ride state is OMNI_4G.
            if (TripSession.instance.tripInfo?.bike!!.hardwareType == "iot") {
                (findCachedViewById(ViewIds.batteryIcon) as ImageView).setImageResource(getBatteryIcon())
                (findCachedViewById(ViewIds.batteryText) as TextView).text = "${TripSession.instance.tripInfo!!.bike!!.batteryPercentage}%"
                (findCachedViewById(ViewIds.assetInfoText) as AppCompatTextView).text = TripSession.instance.tripInfo?.bike?.description
                (findCachedViewById(ViewIds.iotInfoLayout) as LinearLayout).visibility = View.VISIBLE
                (findCachedViewById(ViewIds.standardInfoLayout) as LinearLayout).visibility = View.GONE
                assetImage.visibility = View.VISIBLE
                (findCachedViewById(ViewIds.bikeCard) as RelativeLayout).visibility = View.VISIBLE
                if (TripSession.instance.rideState == LockDevice.LockType.OMNI_4G) {
                    (findCachedViewById(ViewIds.lockInfoLayout) as LinearLayout).visibility = View.GONE
                } else {
                    (findCachedViewById(ViewIds.lockInfoLayout) as LinearLayout).visibility = View.VISIBLE
                }
            } else {
                // For non-IoT bikes, the standard block and card show whenever tripInfo has a
                // bike. Otherwise they are hidden, with the card made INVISIBLE so it keeps its
                // space.
                val bike = TripSession.instance.tripInfo?.bike
                (findCachedViewById(ViewIds.iotInfoLayout) as LinearLayout).visibility = View.GONE
                val layout = findCachedViewById(ViewIds.standardInfoLayout) as LinearLayout
                if (bike != null) {
                    layout.visibility = View.VISIBLE
                    assetImage.visibility = View.VISIBLE
                    (findCachedViewById(ViewIds.bikeCard) as RelativeLayout).visibility = View.VISIBLE
                } else {
                    layout.visibility = View.GONE
                    assetImage.visibility = View.GONE
                    (findCachedViewById(ViewIds.bikeCard) as RelativeLayout).visibility = View.INVISIBLE
                }
            }
            // Prices and the subclass callback run last, after tripInfo and the card views are
            // set.
            updatePrices()
            onBikeSelected()
        }
    }

    /**
     * Stores the mode first, because the camera move it posts reads mode for zoom and padding.
     * Labels are refreshed from tripInfo. The selected-bike FAB shows only in MODE_BIKE_SELECTED.
     * fabMode is hidden here and shown again only in MODE_NORMAL.
     */
    protected fun setMode(mode: Mode) {
        this.mode = mode
        moveCamera(cameraLocation ?: userLocation)
        (findCachedViewById(ViewIds.assetTypeText) as AppCompatTextView).text = if (TripSession.instance.tripInfo == null) AssetLabels.label("bike")
        else {
            // Here e-scooters and e-trikes both go through the "e-scooter" label key, unlike
            // selectBike, which uses the configured scooter label.
            AssetLabels.label(
                if (TripSession.instance.tripInfo!!.bike.assetType!!.contains("e-scooter") || TripSession.instance.tripInfo!!.bike.assetType!!.contains("e-trike")) "e-scooter"
                else TripSession.instance.tripInfo!!.bike.assetType
            )
        }
        (findCachedViewById(ViewIds.assetNameText) as AppCompatTextView).text = if (TripSession.instance.tripInfo == null) "" else TripSession.instance.tripInfo!!.bike.name
        (findCachedViewById(ViewIds.fabBikeSelected) as FloatingActionButton).visibility = if (mode == Mode.MODE_BIKE_SELECTED) View.VISIBLE else View.GONE
        (findCachedViewById(ViewIds.fabMode) as FloatingActionButton).visibility = View.GONE
        when (mode) {
            // Back to browsing: animations stop, the separate marker is dropped, and marker taps
            // go to the bike clusters again. Cluster items are not refilled here.
            Mode.MODE_NORMAL -> {
                updateBatteryVisibility()
                AnimationController.animationController?.cancelAnimations()
                if (selectedMarker != null) {
                    selectedMarker?.remove()
                }
                selectedMarker = null
                (findCachedViewById(ViewIds.fabMode) as FloatingActionButton).visibility = View.VISIBLE
                restoreCamera()
                googleMap?.setOnMarkerClickListener(bikeClusterManager)
            }
            // Trip: clusters are emptied, the chosen bike's marker is removed, the location dot is
            // placed or moved, and a visible bike card is hidden.
            Mode.MODE_IN_TRIP -> {
                AnimationController.animationController?.cancelAnimations()
                bikeClusterManager?.clearItems()
                bikeClusterManager?.cluster()
                if (selectedMarker != null) {
                    selectedMarker?.remove()
                }
                selectedMarker = null
                updateRoute()
                if ((findCachedViewById(ViewIds.bikeCard) as RelativeLayout).visibility == View.VISIBLE)
                    (findCachedViewById(ViewIds.bikeCard) as RelativeLayout).visibility = View.GONE
                // Only scan-only locks send marker taps to openDirections. For other lock types,
                // the earlier marker listener stays in place.
                if (TripSession.instance.tripInfo?.bike?.resolveLockType() == LockDevice.LockType.SCAN_ONLY) {
                    googleMap?.setOnMarkerClickListener { marker -> openDirections(marker) }
                }
            }
            // The chosen bike stays on selectedMarker with the reserved icon. If no marker exists,
            // one is added at tripInfo's location, which must then be non-null.
            Mode.MODE_BIKE_SELECTED -> {
                updateBatteryVisibility()
                bikeClusterManager?.clearItems()
                bikeClusterManager?.cluster()
                if (selectedMarker != null) {
                    selectedMarker?.setIcon(getResourceIcon(R.drawable.reserved))
                } else {
                    selectedMarker = googleMap?.addMarker(MarkerOptions().icon(getResourceIcon(R.drawable.reserved)).position(TripSession.instance.tripInfo!!.location).zIndex(100.0f))
                }
            }
        }
    }

    /**
     * Stores the flag that onCameraChanged reads and flips.
     */
    fun setNearby(value: Boolean) {
        nearbyActive = value
    }

    fun isNearby() = nearbyActive

    /** Moves the camera back to the current location and hides the locate button. */
    protected fun restoreCamera() {
        // Needs both the map and a known user location, otherwise it does nothing. cameraLocation
        // still takes precedence over userLocation when it is set.
        if (googleMap != null && userLocation != null) {
            val target = cameraLocation ?: userLocation!!
            moveCamera(target)
            animateLocateFab(false)
        }
    }

    override fun onBackPressed() {
        // Back first hides an expanded sheet. In any other sheet state, the normal back behaviour
        // runs.
        if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * After the superclass teardown, the location dot is stopped and all markers, polygons and
     * overlays are removed from the map.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (locationDot != null) {
            locationDot?.stop()
        }
        googleMap?.clear()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The layout must contain a SupportMapFragment with id map, or the cast fails. onMapReady
        // is called back asynchronously.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // Seeded before any fix, so updateRoute and the camera move in onMapReady have a position
        // to use.
        userLocation = App.locationPrefs!!.lastKnownLatLng
        // cardView and fabReserve start hidden, and showBikes hides fabReserve again.
        findViewById<View>(R.id.cardView).visibility = View.GONE
        findViewById<View>(R.id.fabReserve).visibility = View.GONE
    }

    /**
     * Configures the map, then creates bikeClusterManager, then calls setupMap. setupMap finishes
     * only if the first location has already arrived; otherwise onLocationReady finishes it later.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.uiSettings.setCompassEnabled(false)
        googleMap.uiSettings.setMapToolbarEnabled(false)
        googleMap.uiSettings.setRotateGesturesEnabled(false)
        googleMap.uiSettings.setTiltGesturesEnabled(false)
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle))
        googleMap.setOnCameraMoveListener(cameraListener)
        // Records, for each move, whether the user started it. Later camera callbacks and location
        // fixes read this.
        googleMap.setOnCameraMoveStartedListener { reason -> movedByGesture = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE }
        setupMyLocationButton()
        updateRoute()
        moveCamera(cameraLocation ?: userLocation)
        // Created here, before setupMap. The ad cluster manager is built later, in setupMap.
        bikeClusterManager = ClusterManager(this, this.googleMap)
        // A GoogleMap holds a single idle listener, so this one forwards to both cluster managers,
        // which re-cluster on idle, and to the location dot.
        googleMap.setOnCameraIdleListener {
            bikeClusterManager?.onCameraIdle()
            adClusterManager?.onCameraIdle()
            locationDot?.updatePulseRadius()
        }
        // A tap on empty map deselects the bike only while nothing is reserved or started.
        googleMap.setOnMapClickListener { _ ->
            if (!TripSession.instance.isReserved && !TripSession.instance.isStarted) {
                deselectBike()
            }
        }
        setupMap()
    }

    /**
     * Called from both onMapReady and onLocationReady, so whichever arrives second does the setup.
     * Returns whether setup ran. Stationless systems skip the station request, so parkingZones
     * stays null.
     */
    private fun setupMap(): Boolean {
        if (googleMap != null && locationReady) {
            onMapSetup()
            if (!App.prefs!!.isCurrentSystemIsStationLess) {
                loadParkingData()
            }
            initBottomSheet()
            initAdClusters()
            drawSpeedZones()
            drawNoParkZones()
            drawControlZones()
            return true
        }
        return false
    }

    private fun checkParkingZones() {
        if (TripSession.instance.isStarted) {
            parkingZones?.isEmpty()
        }
    }

    /**
     * The fill alpha comes from onCameraChanged, while strokes keep alpha 80 (alphaRange rounded).
     * Colours: grey for stations, green for speed zones, red for no-parking, blue for control
     * zones.
     */
    private fun updatePolygonAlpha(alpha: Int) {
        for (polygon in grayPolygons) {
            polygon.setFillColor(Color.argb(alpha, 64, 64, 64))
            polygon.setStrokeColor(Color.argb(alphaRange.roundToInt(), 64, 64, 64))
        }
        for (polygon in speedPolygons) {
            polygon.setFillColor(Color.argb(alpha, 51, 255, 51))
            polygon.setStrokeColor(Color.argb(alphaRange.roundToInt(), 51, 255, 51))
        }
        for (polygon in noParkPolygons) {
            polygon.setFillColor(Color.argb(alpha, 255, 51, 51))
            polygon.setStrokeColor(Color.argb(alphaRange.roundToInt(), 255, 51, 51))
        }
        for (polygon in controlPolygons) {
            polygon.setFillColor(Color.argb(alpha, 51, 153, 255))
            polygon.setStrokeColor(Color.argb(alphaRange.roundToInt(), 51, 153, 255))
        }
    }

    /**
     * Opens a directions view via ACTION_VIEW for a tapped station marker and ignores other
     * markers. It returns true on every path, so the map's default marker handling never runs
     * while this listener is set.
     */
    private fun openDirections(marker: Marker): Boolean {
        if (!marker.title.isNullOrEmpty() && marker.title == "parking_station") {
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.google.com/maps/dir/?&api=1&destination=" + marker.position.latitude + "," + marker.position.longitude)))
        }
        return true
    }

    /**
     * Draws every ad item and every ad cluster with the same ad marker icon. Any two or more
     * grouped items are drawn as one cluster.
     */
    inner class AdClusterRenderer<T : ClusterItem>(context: Context, map: GoogleMap?, clusterManager: ClusterManager<T>?)
        : DefaultClusterRenderer<T>(context, map, clusterManager) {
        private val clusterView: View? = LayoutInflater.from(this@BaseMapActivity).inflate(R.layout.view_cluster_marker, null)

        override fun onBeforeClusterItemRendered(item: T?, markerOptions: MarkerOptions?) {
            super.onBeforeClusterItemRendered(item, markerOptions)
            markerOptions?.icon(getResourceIcon(R.drawable.ic_marker_ad))
        }

        override fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions)
            markerOptions.icon(getResourceIcon(R.drawable.ic_marker_ad))
        }

        override fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean {
            return cluster.size > 1
        }
    }

    /**
     * Single items get the unselected icon from getBikeIcon. Clusters are drawn from the inflated
     * cluster layout, showing their count.
     */
    inner class BikeClusterRenderer<T : ClusterItem>(context: Context, map: GoogleMap?, clusterManager: ClusterManager<T>?)
        : DefaultClusterRenderer<T>(context, map, clusterManager) {
        private val iconGenerator: IconGenerator? = IconGenerator(this@BaseMapActivity)
        private val clusterView: View? = LayoutInflater.from(this@BaseMapActivity).inflate(R.layout.view_cluster_marker, null)

        /**
         * With a null background, the generated icon is just the inflated layout.
         */
        init {
            iconGenerator?.setBackground(null)
            iconGenerator?.setContentView(clusterView)
        }

        override fun onBeforeClusterItemRendered(item: T?, markerOptions: MarkerOptions?) {
            super.onBeforeClusterItemRendered(item, markerOptions)
            // The cast expects RentalSession items, which showBikes is the one to add.
            val rental = item as RentalSession
            markerOptions?.icon(getBikeIcon(rental.bike, false))
        }

        override fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions)
            // The same view is rewritten before each makeIcon, so the bitmap shows this cluster's
            // count. For example, 150 items show "99+" and 12 show "12".
            val countView = clusterView?.findViewById<TextView>(R.id.clusterCount)
            countView?.text = if (cluster.size > 99) "99+" else cluster.size.toString()
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator?.makeIcon()!!))
        }

        override fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean {
            return cluster.size > 1
        }
    }

    /**
     * Finds the built-in my-location button by its tag. The adjustment is posted to the parent's
     * queue, so it runs after the current layout work.
     */
    private fun setupMyLocationButton() {
        val parent = mapFragment.requireView().findViewWithTag<View>("GoogleMapMyLocationButton").parent as ViewGroup
        parent.post { adjustLocationButton(parent) }
    }

    /**
     * Gives the parent's child at index 4 square params sized to its current height, pinned
     * top-right, with 10dp left and bottom margins, 30dp top and 50dp right. At density 3, 10dp is
     * 30 px. Any exception is printed and the layout is left as it was.
     */
    private fun adjustLocationButton(parent: ViewGroup) {
        try {
            val res = resources
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, res.displayMetrics).toInt()
            val top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, res.displayMetrics).toInt()
            val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, res.displayMetrics).toInt()
            val target = parent.getChildAt(4)
            val params = RelativeLayout.LayoutParams(target.height, target.height)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            params.setMargins(margin, top, right, margin)
            target.layoutParams = params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tests the camera location, or the user location if no camera location is set. A point inside
     * any control ring gives true; no rings gives false.
     */
    fun isInControlZone(): Boolean {
        if (controlZones == null || controlZones!!.isEmpty()) return false
        return controlZones!!.any { zone ->
            PolyUtil.containsLocation(getCameraLocation() ?: getUserLocation(), zone, false)
        }
    }

    /**
     * Same test against the no-parking rings. updateNoParkState and updateSpeedState use it to let
     * no-parking take precedence over other zones.
     */
    fun isInNoParkZone(): Boolean {
        if (noParkZones == null || noParkZones!!.isEmpty()) return false
        return noParkZones!!.any { zone ->
            PolyUtil.containsLocation(getCameraLocation() ?: getUserLocation(), zone, false)
        }
    }

    /**
     * With no rings, including before stations load, this returns false. Otherwise it returns true
     * only when the point lies in none of the station rings, hidden stations included.
     */
    fun isOutsideParkingZone(): Boolean {
        if (parkingZones == null || parkingZones!!.isEmpty()) return false
        return !parkingZones!!.any { zone ->
            PolyUtil.containsLocation(getCameraLocation() ?: getUserLocation(), zone, false)
        }
    }

    /**
     * True only when the point lies outside every speed ring. With no speed zones, it returns
     * false.
     */
    fun isOutsideSpeedZone(): Boolean {
        if (speedZones == null || speedZones!!.isEmpty()) return false
        return !speedZones!!.any { zone ->
            PolyUtil.containsLocation(getCameraLocation() ?: getUserLocation(), zone, false)
        }
    }

    /**
     * Fills the zone banner with the no-parking icon and text from the geofence settings, then
     * shows it.
     */
    fun showNoParkInfo() {
        (findCachedViewById(ViewIds.zoneIcon) as ImageView).setImageResource(R.drawable.ic_no_park)
        (findCachedViewById(ViewIds.zoneText) as TextView).text = App.settings?.geofences!!.noParkingArea
        (findCachedViewById(ViewIds.zoneBanner) as RelativeLayout).visibility = View.VISIBLE
    }

    /** Whether the user is less than 100 units of distance away from the selected bike. */
    fun isNearBike(): Boolean {
        if (TripSession.instance.tripInfo == null) return false
        return GeoUtils.distance(userLocation, TripSession.instance.tripInfo!!.location, GeoUtils.earthRadius()) < 100
    }

    /**
     * Picks icon and text from the group's speedLevel: "1" is low, "2" medium, "3" high. Any other
     * level leaves the banner's icon and text unchanged. position must be a valid index into
     * zones.
     */
    private fun updateSpeedIcon(position: Int, zones: List<ZoneGroup>) {
        var resId = 0
        var label = ""
        if (zones[position].speedLevel == "1") {
            resId = R.drawable.ic_speed_low
            label = App.settings?.geofences!!.lowSpeedArea
        } else if (zones[position].speedLevel == "2") {
            resId = R.drawable.ic_speed_med
            label = App.settings?.geofences!!.mediumSpeedArea
        } else if (zones[position].speedLevel == "3") {
            resId = R.drawable.ic_speed_high
            label = App.settings?.geofences!!.highSpeedArea
        }
        if (resId != 0) {
            (findCachedViewById(ViewIds.zoneIcon) as ImageView).setImageResource(resId)
            (findCachedViewById(ViewIds.zoneText) as TextView).text = label
        }
    }

    fun updateNoParkState() {
        // controlZones holds one ring per App.controlZoneGroups entry in the same order, including
        // empty rings for groups without points, so zoneIndex is also a valid index into
        // App.controlZoneGroups for updateSpeedIcon.
        val zoneIndex = controlZones!!.indexOfFirst { zone ->
            PolyUtil.containsLocation(getCameraLocation() ?: getUserLocation(), zone, false)
        }
        // There are three outcomes. Inside a control zone and outside no-parking: the group's
        // speed banner and the default route style. Outside both: the banner is hidden and the
        // alternative route style is used. Inside no-parking: the no-parking banner. The first two
        // outcomes vibrate on every call.
        if (zoneIndex != -1 && !isInNoParkZone()) {
            App.controlZoneGroups?.let { updateSpeedIcon(zoneIndex, it) }
            VibrationHelper.vibrateShort(this)
            RouteController.showRoute(this, RouteController.defaultStyle())
            (findCachedViewById(ViewIds.zoneBanner) as RelativeLayout).visibility = View.VISIBLE
        } else if (isInNoParkZone().not()) {
            (findCachedViewById(ViewIds.zoneBanner) as RelativeLayout).visibility = View.INVISIBLE
            VibrationHelper.vibrateShort(this)
            RouteController.showRoute(this, RouteController.altStyle())
        } else {
            showNoParkInfo()
        }
    }

    fun updateSpeedState() {
        // speedZones holds one ring per App.speedZoneGroups entry in the same order, so zoneIndex also
        // indexes App.speedZoneGroups.
        val zoneIndex = speedZones!!.indexOfFirst { zone ->
            PolyUtil.containsLocation(getCameraLocation() ?: getUserLocation(), zone, false)
        }
        // Outside all speed zones and outside no-parking, the banner defaults to high speed. A
        // no-parking zone takes precedence over any speed zone and returns before the final line,
        // because showNoParkInfo already shows the banner.
        if (zoneIndex != -1 && !isInNoParkZone()) {
            App.speedZoneGroups?.let { updateSpeedIcon(zoneIndex, it) }
        } else {
            if (isInNoParkZone()) {
                showNoParkInfo()
                return
            }
            (findCachedViewById(ViewIds.zoneIcon) as ImageView).setImageResource(R.drawable.ic_speed_high)
            (findCachedViewById(ViewIds.zoneText) as TextView).text = App.settings?.geofences!!.highSpeedArea
        }
        (findCachedViewById(ViewIds.zoneBanner) as RelativeLayout).visibility = View.VISIBLE
    }

    protected fun getCameraLocation() = cameraLocation

    /**
     * Below 20 is dead, 20–49 low, 50–74 medium, 75 and above full. For example, 49 gives low and
     * 50 gives medium. Throws when tripInfo is null.
     */
    fun getBatteryIcon(): Int {
        val bike = TripSession.instance.tripInfo!!.bike
        return when {
            bike.batteryPercentage < 20 -> R.drawable.ic_battery_dead
            bike.batteryPercentage < 50 -> R.drawable.ic_battery_low
            bike.batteryPercentage < 75 -> R.drawable.ic_battery_med
            else -> R.drawable.ic_battery_full
        }
    }

    protected fun getUserLocation() = userLocation

    /**
     * Hides the card and swaps the FABs back. If a bike was shown on selectedMarker, tripInfo goes
     * back into the clusters before the marker is removed. fabMode's tint returns to the accent
     * colours, undoing the white and black set by selectBike.
     */
    protected fun deselectBike() {
        (findCachedViewById(ViewIds.bikeCard) as RelativeLayout).visibility = View.INVISIBLE
        (findCachedViewById(ViewIds.fabSelected) as FloatingActionButton).visibility = View.GONE
        (findCachedViewById(ViewIds.fabDefault) as FloatingActionButton).visibility = View.VISIBLE
        if (selectedMarker != null) {
            bikeClusterManager?.addItem(TripSession.instance.tripInfo!!)
            bikeClusterManager?.cluster()
            selectedMarker?.remove()
        }
        // tripInfo and selectedMarker are cleared at once, so a bike selected right after is kept.
        clearSelection()
        (findCachedViewById(ViewIds.fabMode) as FloatingActionButton).backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.colorAccent))
        (findCachedViewById(ViewIds.fabMode) as FloatingActionButton).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.colorSecondaryAccent))
    }

    /**
     * Null targets are ignored. The move is posted to the decor view 10 ms later, so it runs after
     * the calling code finishes, for example after setMode has changed the mode.
     */
    protected fun moveCamera(target: LatLng?) {
        if (target == null) return
        window.decorView.postDelayed({ moveCameraTo(target) }, 10L)
    }

    protected fun updateRoute() {
        // Needs at least one position. On the first call the dot is created and started with
        // googleMap as it is at that moment. Later calls only move it, again preferring
        // cameraLocation.
        if (cameraLocation == null && userLocation == null) return
        if (locationDot == null) {
            locationDot = CurrentLocationDot(this, googleMap, cameraLocation ?: userLocation)
            locationDot?.start()
        } else {
            val pos = cameraLocation ?: userLocation!!
            locationDot?.setLatLng(pos)
        }
    }

    /**
     * Scales metres to km or ft, switching to miles above 500 ft. For example, 1000 m metric gives
     * "1 km" and ceil(1000)/84 ≈ 11.9, shown as "12 min". 200 m imperial is 656.2 ft, so it
     * becomes 0.124 mi, rounded up to "1 mi". Both texts then have the unit after the space shrunk
     * to 12sp, in pixels.
     */
    protected fun updateDistance(location: LatLng) {
        val distance = GeoUtils.distanceBetween(userLocation?.latitude, userLocation?.longitude, location.latitude, location.longitude, GeoUtils.earthRadius())
        var scaledDistance = getDistanceScale() * distance
        var label = getDistanceUnit()
        if (getDistanceUnit() == "ft" && scaledDistance > 500.0) {
            scaledDistance = 0.000621371 * distance
            label = "mi"
        }
        // Walking time estimate at 84 metres a minute.
        val duration = Math.ceil(distance) / 84
        (findCachedViewById(ViewIds.distanceText) as AppCompatTextView).text = Math.ceil(scaledDistance).toInt().toString() + " " + label
        (findCachedViewById(ViewIds.durationText) as AppCompatTextView).text = Math.ceil(duration).toInt().toString() + " min"
        val distanceView = findCachedViewById(ViewIds.distanceText) as AppCompatTextView
        distanceView.text = highlightText((findCachedViewById(ViewIds.distanceText) as AppCompatTextView).text.toString(),
            (findCachedViewById(ViewIds.distanceText) as AppCompatTextView).text.toString().split(" ")[1], DisplayHelper.spToPx(12))
        (findCachedViewById(ViewIds.durationText) as AppCompatTextView).text = highlightText((findCachedViewById(ViewIds.durationText) as AppCompatTextView).text.toString(),
            (findCachedViewById(ViewIds.durationText) as AppCompatTextView).text.toString().split(" ")[1], DisplayHelper.spToPx(12))
    }

    /**
     * Replaces all ad items, and a null list clears them. The changes appear on the map only after
     * cluster() runs.
     */
    protected fun updateAdClusters(ads: List<AdModels.AdItem>?) {
        adClusterManager?.setAnimation(true)
        adClusterManager?.clearItems()
        if (ads != null) {
            adClusterManager?.addItems(ads)
        }
        adClusterManager?.cluster()
    }

    /**
     * Only stores the override. The camera moves on the next moveCamera, restoreCamera or
     * following location fix.
     */
    protected fun setCameraLocation(location: LatLng?) {
        cameraLocation = location
    }

    protected fun centerMap(target: LatLng?) {
        moveCamera(target)
    }

    /**
     * Redraws all three zone kinds from the current App groups. Each draw replaces only its own
     * polygons and rings.
     */
    fun redrawZones() {
        drawSpeedZones()
        drawControlZones()
        drawNoParkZones()
    }

    /**
     * Only views that are found get cached. A missing id is looked up again on each call and
     * returns null.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /** Animate the locate FAB visibility. */
    private fun animateLocateFab(show: Boolean) {
        // When a trip is started with a trip rental, the reserve FAB is animated instead of the
        // locate FAB.
        if (TripSession.instance.tripInfo != null && TripSession.instance.isStarted) {
            animateReserveFab(show)
            return
        }
        val view = findCachedViewById(ViewIds.fabLocate) as FloatingActionButton
        // Skips when the button is already VISIBLE for a show request or GONE for a hide request.
        if (view.visibility == View.VISIBLE && show) return
        if (view.visibility == View.GONE && !show) return
        val anim = ObjectAnimator.ofFloat(view, View.ALPHA, if (show) 0.0f else 1.0f, if (show) 1.0f else 0.0f)
        // A show makes the button visible, then fades it from alpha 0 to 1 over 500 ms. A hide
        // fades it from 1 to 0, and visibility is not changed here.
        if (show) view.visibility = View.VISIBLE
        anim.duration = 500L
        anim.start()
        anim.addListener(FabHideListener(show, this))
    }

    /** Animate the reserve FAB visibility. */
    private fun animateReserveFab(show: Boolean) {
        // Same steps as animateLocateFab, but for the reserve-trip FAB, ending with
        // FabHideOnEndListener.
        val view = findCachedViewById(ViewIds.fabReserveTrip) as FloatingActionButton
        if (view.visibility == View.VISIBLE && show) return
        if (view.visibility == View.GONE && !show) return
        val anim = ObjectAnimator.ofFloat(view, View.ALPHA, if (show) 0.0f else 1.0f, if (show) 1.0f else 0.0f)
        if (show) view.visibility = View.VISIBLE
        anim.duration = 500L
        anim.start()
        anim.addListener(FabHideOnEndListener(show, this))
    }

    /**
     * Callers pass the unit after the space, for example "12 min" with "min", so only the unit is
     * drawn smaller.
     */
    fun highlightText(string: String, part: String, size: Int): SpannableString {
        // Only the first occurrence of part is resized, and a missing part returns the text
        // unstyled. AbsoluteSizeSpan with an int size takes pixels.
        val start = string.indexOf(part)
        val result = SpannableString(string)
        if (start != -1) {
            result.setSpan(AbsoluteSizeSpan(size), start, part.length + start, 0)
        }
        return result
    }

    /**
     * Prices are shown only when plans exist, the list is non-empty and the system is paid;
     * otherwise all three labels show the no-price text. In the paid path it returns even if no
     * branch matches, leaving the labels as they were. Electric types write electricPriceText and
     * the others standardPriceText; every branch also writes sheetPriceText. Only the first plan
     * of each type is used.
     */
    protected fun updatePrices() {
        if (App.pricingPlans != null && TripSession.instance.tripInfo != null) {
            if (App.pricingPlans!!.isNotEmpty()) {
                if (App.prefs!!.isCurrentSystemIsPaid) {
                    // e-scooter and e-trike match the bike's assetType as a substring; bike, lock
                    // and car must match exactly.
                    val scooterPlans = App.pricingPlans!!.filter { it.assetType == "e-scooter" }
                    val trikePlans = App.pricingPlans!!.filter { it.assetType == "e-trike" }
                    val bikePlans = App.pricingPlans!!.filter { it.assetType == "bike" }
                    val lockPlans = App.pricingPlans!!.filter { it.assetType == "lock" }
                    val carPlans = App.pricingPlans!!.filter { it.assetType == "car" }
                    // With a scooter plan, the labels show its price and their click listeners are
                    // cleared. This stops a tap from opening plans as set by an earlier selection
                    // that had no plan.
                    if (TripSession.instance.tripInfo?.bike?.assetType!!.contains("e-scooter") && scooterPlans.isNotEmpty()) {
                        val currency = App.prefs!!.currency
                        // The first matching rule wins: free text, then flat price, then period
                        // price with its length in minutes, then minimum price. Amounts are
                        // multiplied by 0.01 before formatting, so periodPrice 150 with
                        // periodSeconds 900 gives currency + format(1.5) + " /15 min". A non-empty
                        // displayText replaces the computed price.
                        val price = if (scooterPlans[0].isFree) {
                            App.settings?.common!!.textFree
                        } else if (scooterPlans[0].flatPrice != 0.0) {
                            currency + AmountFormatter.format(scooterPlans[0].flatPrice * 0.01)
                        } else if (scooterPlans[0].periodPrice != 0.0) {
                            currency + AmountFormatter.format(scooterPlans[0].periodPrice * 0.01) + " /" + scooterPlans[0].periodSeconds / 60 + " min"
                        } else {
                            currency + AmountFormatter.format(scooterPlans[0].minimumPrice * 0.01)
                        }
                        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).text = if (scooterPlans[0].displayText!!.isEmpty()) price else scooterPlans[0].displayText
                        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).setOnClickListener(null)
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = if (scooterPlans[0].displayText!!.isEmpty()) price else scooterPlans[0].displayText
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener(null)
                    } else if (TripSession.instance.tripInfo?.bike?.assetType!!.contains("e-scooter")) {
                        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).setOnClickListener { openPlans() }
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener { openPlans() }
                    } else if (TripSession.instance.tripInfo?.bike?.assetType!!.contains("e-trike") && trikePlans.isNotEmpty()) {
                        val currency = App.prefs!!.currency
                        val price = if (trikePlans[0].isFree) {
                            App.settings?.common!!.textFree
                        } else if (trikePlans[0].flatPrice != 0.0) {
                            currency + AmountFormatter.format(trikePlans[0].flatPrice * 0.01)
                        } else if (trikePlans[0].periodPrice != 0.0) {
                            currency + AmountFormatter.format(trikePlans[0].periodPrice * 0.01) + " /" + trikePlans[0].periodSeconds / 60 + " min"
                        } else {
                            currency + AmountFormatter.format(trikePlans[0].minimumPrice * 0.01)
                        }
                        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).text = if (trikePlans[0].displayText!!.isEmpty()) price else trikePlans[0].displayText
                        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).setOnClickListener(null)
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = if (trikePlans[0].displayText!!.isEmpty()) price else trikePlans[0].displayText
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener(null)
                    } else if (TripSession.instance.tripInfo?.bike?.assetType!!.contains("e-trike")) {
                        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).setOnClickListener { openEtrikePlans() }
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener { openEtrikePlans() }
                    } else if (TripSession.instance.tripInfo?.bike?.assetType == "bike" && bikePlans.isNotEmpty()) {
                        // Bike, lock and car repeat the same price rule, writing to
                        // standardPriceText instead of electricPriceText.
                        val currency = App.prefs!!.currency
                        val price = if (bikePlans[0].isFree) {
                            App.settings?.common!!.textFree
                        } else if (bikePlans[0].flatPrice != 0.0) {
                            currency + AmountFormatter.format(bikePlans[0].flatPrice * 0.01)
                        } else if (bikePlans[0].periodPrice != 0.0) {
                            currency + AmountFormatter.format(bikePlans[0].periodPrice * 0.01) + " /" + bikePlans[0].periodSeconds / 60 + " min"
                        } else {
                            currency + AmountFormatter.format(bikePlans[0].minimumPrice * 0.01)
                        }
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).text = if (bikePlans[0].displayText!!.isEmpty()) price else bikePlans[0].displayText
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).setOnClickListener(null)
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = if (bikePlans[0].displayText!!.isEmpty()) price else bikePlans[0].displayText
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener(null)
                    } else if (TripSession.instance.tripInfo?.bike?.assetType == "bike") {
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).setOnClickListener { openBikePlans() }
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener { openBikePlans() }
                    } else if (TripSession.instance.tripInfo?.bike?.assetType == "lock" && lockPlans.isNotEmpty()) {
                        val currency = App.prefs!!.currency
                        val price = if (lockPlans[0].isFree) {
                            App.settings?.common!!.textFree
                        } else if (lockPlans[0].flatPrice != 0.0) {
                            currency + AmountFormatter.format(lockPlans[0].flatPrice * 0.01)
                        } else if (lockPlans[0].periodPrice != 0.0) {
                            currency + AmountFormatter.format(lockPlans[0].periodPrice * 0.01) + " /" + lockPlans[0].periodSeconds / 60 + " min"
                        } else {
                            currency + AmountFormatter.format(lockPlans[0].minimumPrice * 0.01)
                        }
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).text = if (lockPlans[0].displayText!!.isEmpty()) price else lockPlans[0].displayText
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).setOnClickListener(null)
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = if (lockPlans[0].displayText!!.isEmpty()) price else lockPlans[0].displayText
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener(null)
                    } else if (TripSession.instance.tripInfo?.bike?.assetType == "lock") {
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).setOnClickListener { openLockPlans() }
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener { openLockPlans() }
                    } else if (TripSession.instance.tripInfo?.bike?.assetType == "car" && carPlans.isNotEmpty()) {
                        val currency = App.prefs!!.currency
                        val price = if (carPlans[0].isFree) {
                            App.settings?.common!!.textFree
                        } else if (carPlans[0].flatPrice != 0.0) {
                            currency + AmountFormatter.format(carPlans[0].flatPrice * 0.01)
                        } else if (carPlans[0].periodPrice != 0.0) {
                            currency + AmountFormatter.format(carPlans[0].periodPrice * 0.01) + " /" + carPlans[0].periodSeconds / 60 + " min"
                        } else {
                            currency + AmountFormatter.format(carPlans[0].minimumPrice * 0.01)
                        }
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).text = if (carPlans[0].displayText!!.isEmpty()) price else carPlans[0].displayText
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).setOnClickListener(null)
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = if (carPlans[0].displayText!!.isEmpty()) price else carPlans[0].displayText
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener(null)
                    } else if (TripSession.instance.tripInfo?.bike?.assetType == "car") {
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).setOnClickListener { openCarPlans() }
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = App.settings?.common!!.textRidingPlans
                        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).setOnClickListener { openCarPlans() }
                    }
                    // Reached for every paid, non-empty plan list, including an asset type that no
                    // branch matched.
                    return
                }
            }
        }
        (findCachedViewById(ViewIds.electricPriceText) as AppCompatTextView).text = App.settings?.common!!.textNoPrice
        (findCachedViewById(ViewIds.sheetPriceText) as AppCompatTextView).text = App.settings?.common!!.textNoPrice
        (findCachedViewById(ViewIds.standardPriceText) as AppCompatTextView).text = App.settings?.common!!.textNoPrice
    }

    /**
     * Wraps each device in a RentalSession and replaces all cluster items. Each call installs the
     * listeners and a new BikeClusterRenderer, and routes map marker taps to the cluster manager.
     * Animation is off, so markers appear without transitions. bikeClusterManager only exists
     * after onMapReady.
     */
    protected fun showBikes(bikeList: List<LockDevice>) {
        val items = bikeList.map { RentalSession(it) }
        findViewById<View>(R.id.fabReserve).visibility = View.GONE
        bikeClusterManager?.clearItems()
        bikeClusterManager?.addItems(items)
        bikeClusterManager?.setOnClusterItemClickListener { rental ->
            selectBike(rental)
            // Returning true marks the tap as handled, so the manager's default action does not
            // run.
            true
        }
        // A tap on a cluster fills and expands the bottom sheet with that cluster's bikes.
        bikeClusterManager?.setOnClusterClickListener { cluster ->
            runOnUiThread { showClusterSheet(cluster) }
            true
        }
        bikeClusterManager?.setAnimation(false)
        bikeClusterManager?.setRenderer(BikeClusterRenderer(this, googleMap, bikeClusterManager))
        googleMap?.setOnMarkerClickListener(bikeClusterManager)
        bikeClusterManager?.cluster()
    }

    /**
     * A fix equal to the previous one is ignored. Each new fix updates userLocation and the dot,
     * and re-centres the camera unless a gesture moved it or a bike is selected. During a started
     * trip, steps larger than 1 are added to TripSession.distance, formatted, shown and saved, so
     * the first-fix path can rebuild the distance later.
     */
    override fun onLocationChanged(location: LatLng) {
        if (lastLocation == null) {
            // The saved text is restored only on the first fix of a started trip whose distance is
            // still zero, its number turned back from its unit (km, ft or mi) into metres. A text
            // without both a number and a unit is caught and ignored.
            if (TripSession.instance.isStarted && TripSession.instance.distance == 0.0) {
                if (App.prefs!!.tripDistance.isNotEmpty()) {
                    try {
                        // For example, "1.5 km" gives 1.5 / 0.001 = 1500, "0.8 mi" gives about
                        // 1287, and "656 ft" gives about 200.
                        TripSession.instance.distance = App.prefs!!.tripDistance.split(" ")[0].toDouble() /
                            (if (App.prefs!!.tripDistance.split(" ")[1] == "mi") 0.000621371 else getDistanceScale())
                        (findCachedViewById(ViewIds.distanceText) as AppCompatTextView).text = highlightText(App.prefs!!.tripDistance,
                            App.prefs!!.tripDistance.split(" ")[1], DisplayHelper.spToPx(12))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        if (lastLocation == null || location != lastLocation) {
            userLocation = location
            updateRoute()
            if (!movedByGesture && mode != Mode.MODE_BIKE_SELECTED) {
                moveCamera(cameraLocation ?: location)
            }
            checkParkingZones()
            if (TripSession.instance.isStarted) {
                // Steps of 1 or less are not added. On the first fix of a trip the step is
                // measured against itself, so it is zero.
                if (GeoUtils.distance(location, lastLocation ?: location, GeoUtils.earthRadius()) > 1) {
                    val session = TripSession.instance
                    session.distance = session.distance + GeoUtils.distance(location, lastLocation ?: location, GeoUtils.earthRadius())
                    // For example, 1500 metric gives "1.5 km". 100 imperial is 328.084 ft,
                    // formatted "328.1 ft" and then "328 ft". 400 imperial is 1312 ft, which is ≥
                    // 500, so it becomes 0.249 mi, shown as "0.2 mi".
                    var distance = TripSession.instance.distance * getDistanceScale()
                    var label = getDistanceUnit()
                    if (label == "ft" && distance >= 500.0) {
                        distance = TripSession.instance.distance * 0.000621371
                        label = "mi"
                    }
                    var distanceText = DecimalFormat("0.0").format(distance) + " " + label
                    // With a '.' decimal separator feet are rounded to a whole number, e.g.
                    // "1234.5 ft" becomes "1235 ft"; km and mi keep their one decimal.
                    if (label == "ft" && distanceText.split(" ")[0].contains(".")) {
                        distanceText = distanceText.replace(distanceText.split(" ")[0],
                            Math.round(distanceText.split(" ")[0].toDouble()).toString())
                    }
                    (findCachedViewById(ViewIds.distanceText) as AppCompatTextView).text = highlightText(distanceText,
                        distanceText.split(" ")[1], DisplayHelper.spToPx(12))
                    // The saved string is the label text with its unit, which the first-fix path
                    // parses back.
                    App.prefs!!.tripDistance = (findCachedViewById(ViewIds.distanceText) as AppCompatTextView).text.toString()
                }
            }
            lastLocation = location
        }
    }

    /**
     * Second way into setupMap; it finishes setup if the map is already ready.
     */
    override fun onLocationReady() {
        locationReady = true
        setupMap()
    }

    /** Load parking station data from the API. */
    private fun loadParkingData() {
        // Requested only from setupMap. A failed request is sent again from onFailure. A response
        // with a body and data replaces parkingZones and grayPolygons.
        val service = App.retrofit?.create(StationsApi::class.java)
        val request: Call<StationsResponse>? = service?.getStations()
        request?.enqueue(object : Callback<StationsResponse> {
            override fun onFailure(call: Call<StationsResponse>, t: Throwable) {
                loadParkingData()
            }

            override fun onResponse(call: Call<StationsResponse>, response: Response<StationsResponse>) {
                if (response.body() != null && response.body()!!.data != null) {
                    parkingZones = ArrayList()
                    grayPolygons = ArrayList()
                    for (station in response.body()!!.data?.stations!!) {
                        // Hidden stations get no marker and no drawn polygon, but their ring still
                        // goes into parkingZones.
                        if (!station.hidden) {
                            // Availability "0" picks the medium marker, "-1" the full one, and any
                            // other value the available one.
                            val marker = getMap()?.addMarker(MarkerOptions().draggable(false).position(LatLng(station.lat, station.lng)).anchor(0.5f, 1.0f)
                                .icon(getResourceIcon(
                                    if (station.availability == "0") R.drawable.ic_marker_station_medium
                                    else if (station.availability == "-1") R.drawable.ic_marker_station_full
                                    else R.drawable.ic_marker_station_available)))
                            // openDirections checks for this title before opening directions.
                            marker?.title = "parking_station"
                        }
                        val polygon = PolygonOptions().clickable(false)
                        val list = ArrayList<LatLng>()
                        station.points!!.forEach { polygon.add(it.latLng); list.add(it.latLng) }
                        if (polygon.points.size > 0) {
                            // The closing point is appended, as in the zone methods.
                            station.points?.get(0)?.latLng?.let { list.add(it) }
                            polygon.add(station.points?.get(0)?.latLng)
                            if (!station.hidden) {
                                val ply = getMap()?.addPolygon(polygon)
                                ply?.setStrokeWidth(3.0f)
                                ply?.setStrokeJointType(2)
                                grayPolygons.add(ply!!)
                            }
                        }
                        // Added for every station, so a station without points adds an empty ring,
                        // which never contains a location.
                        parkingZones?.add(list)
                    }
                }
            }
        })
    }

    /** Marker icon for a bike, chosen by asset type and, for electric assets, battery level. */
    private fun getBikeIcon(bike: LockDevice, selected: Boolean): BitmapDescriptor {
        // Selected and unselected icons follow the same order: e-scooter by battery, then lock,
        // car or plain for other non-trike types, then e-trike by battery. The battery bands match
        // getBatteryIcon: below 20, below 50, below 75, otherwise full. An unselected bike with a
        // null assetType keeps the starting R.drawable.selected icon; a selected one throws.
        var icon: BitmapDescriptor? = getResourceIcon(R.drawable.selected)
        if (selected) {
            if (bike.assetType!!.contains("e-scooter")) {
                icon = getResourceIcon(when {
                    bike.batteryPercentage < 20 -> R.drawable.escooter_selected_bat_dead
                    bike.batteryPercentage < 50 -> R.drawable.escooter_selected_bat_low
                    bike.batteryPercentage < 75 -> R.drawable.escooter_selected_bat_med
                    else -> R.drawable.escooter_selected_bat_full
                })
            } else if (!bike.assetType!!.contains("e-trike")) {
                if (bike.assetType!!.contains("lock")) {
                    icon = getResourceIcon(R.drawable.ic_marker_lock_selected)
                } else if (bike.assetType!!.contains("car")) {
                    icon = getResourceIcon(R.drawable.car_selected)
                } else {
                    icon = getResourceIcon(R.drawable.selected)
                }
            } else {
                icon = getResourceIcon(when {
                    bike.batteryPercentage < 20 -> R.drawable.etrike_selected_bat_dead
                    bike.batteryPercentage < 50 -> R.drawable.etrike_selected_bat_low
                    bike.batteryPercentage < 75 -> R.drawable.etrike_selected_bat_med
                    else -> R.drawable.etrike_selected_bat_full
                })
            }
        } else if (bike.assetType != null) {
            if (bike.assetType!!.contains("e-scooter")) {
                icon = getResourceIcon(when {
                    bike.batteryPercentage < 20 -> R.drawable.escooter_unselected_bat_dead
                    bike.batteryPercentage < 50 -> R.drawable.escooter_unselected_bat_low
                    bike.batteryPercentage < 75 -> R.drawable.escooter_unselected_bat_med
                    else -> R.drawable.escooter_unselected_bat_full
                })
            } else if (!bike.assetType!!.contains("e-trike")) {
                icon = getResourceIcon(
                    if (bike.assetType!!.contains("lock")) R.drawable.ic_marker_lock_unselected
                    else if (bike.assetType!!.contains("car")) R.drawable.car_unselected
                    else R.drawable.available
                )
            } else {
                icon = getResourceIcon(when {
                    bike.batteryPercentage < 20 -> R.drawable.etrike_unselected_bat_dead
                    bike.batteryPercentage < 50 -> R.drawable.etrike_unselected_bat_low
                    bike.batteryPercentage < 75 -> R.drawable.etrike_unselected_bat_med
                    else -> R.drawable.etrike_unselected_bat_full
                })
            }
        }
        return icon!!
    }

    /** Get a resource-based map marker icon. */
    private fun getResourceIcon(resId: Int): BitmapDescriptor {
        if (resId == R.drawable.available) {
            availableIcon?.let { return it }
        } else if (resId == R.drawable.cluster) {
            clusterIcon?.let { return it }
        } else {
            return BitmapDescriptorFactory.fromResource(resId)
        }
        return BitmapDescriptorFactory.fromResource(resId)
    }

    /**
     * Opens the plans screen with no extras. The typed variants below each add one boolean extra
     * for their asset type.
     */
    private fun openPlans() {
        startActivity(Intent(this, PlansActivity::class.java))
    }

    private fun openBikePlans() {
        startActivity(Intent(this, PlansActivity::class.java).apply { putExtra("isBike", true) })
    }

    private fun openCarPlans() {
        startActivity(Intent(this, PlansActivity::class.java).apply { putExtra("isCar", true) })
    }

    private fun openEtrikePlans() {
        startActivity(Intent(this, PlansActivity::class.java).apply { putExtra("isEtrike", true) })
    }

    private fun openLockPlans() {
        startActivity(Intent(this, PlansActivity::class.java).apply { putExtra("isLock", true) })
    }

    /**
     * Called from the sheet's action button, after selectBike, when reservations are off and the
     * checklist is complete.
     */
    abstract fun startUnlock()
    /**
     * Receives the camera target from onCameraChanged after a gesture move with nothing reserved
     * or started, or after a programmatic move while nearby is on.
     */
    abstract fun onMapCenterChanged(target: LatLng?)
    /**
     * First step of setupMap, before stations, sheet, ads and zones are set up.
     */
    abstract fun onMapSetup()
    /**
     * Last step of selectBike, after tripInfo, the card and the prices are updated.
     */
    protected abstract fun onBikeSelected()
    /**
     * Called with a null code from the sheet's action button when reservations are on.
     */
    abstract fun onReserve(code: String?)
    /**
     * Called with refresh false when the sheet's action button is pressed before the checklist is
     * complete.
     */
    protected abstract fun getChecklistData(refresh: Boolean = false)
}
