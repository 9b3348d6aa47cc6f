/*
 * Draws a position dot on a GoogleMap: a marker built from an inflated layout, plus a circle that
 * pulses from zero out to a radius and fades as it nears it. init creates the marker. start posts
 * startAction to a Handler, and startAction adds the circle, shows the marker and starts a looping
 * animator. stop cancels that work, removes the circle and hides the marker. setLatLng moves both
 * objects, and updatePulseRadius sets a new target radius that the animator picks up at its next
 * repeat. latLng must be non-null before start, because startAction and every animation frame
 * dereference it.
 */
package map.location

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.google.android.gms.maps.model.LatLng
import com.veldelia.yosemite.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Marker
import utils.BitmapUtils

internal class CurrentLocationDot(
    private val context: Context,
    private val map: GoogleMap?,
    latLng: LatLng?
) {
    private var marker: Marker? = null
    private var circle: Circle? = null
    private var latLng: LatLng? = null
    /**
     * Replaced by a fresh animator each time startPulse runs; stop cancels whichever animator is
     * current.
     */
    private var pulseAnimator: ValueAnimator? = ValueAnimator()
    private var handler: Handler? = Handler()
    /**
     * distance is written by updatePulseRadius and only copied into radius at a repeat, so a pulse
     * never changes size mid-cycle.
     */
    @Volatile
    private var radius: Double = 12000.0
    @Volatile
    private var distance: Double = 12000.0
    /**
     * Length in milliseconds of one pulse, from zero radius to full radius.
     */
    private val duration = 3500L
    /**
     * Guards against repeats: a second start posts nothing, and stop tears down only after a
     * start.
     */
    private var started = false
    /**
     * The circle is added at the current radius, but the animator immediately drives it back from
     * zero.
     */
    private val startAction = {
        val circleOptions = CircleOptions()
            .center(this.latLng!!)
            .zIndex(MAP_OBJECTS_ZINDEX)
            .radius(radius)
        circle = map?.addCircle(circleOptions)
        circle?.isVisible = true
        // The marker that stop hid is shown again.
        marker?.isVisible = true
        circle?.zIndex = MAP_OBJECTS_ZINDEX
        circle?.strokeWidth = STROKE_WIDTH
        startPulse()
    }

    fun updatePulseRadius() {
        // The next pulse radius is a sixth of the distance between the visible region's corners.
        val results = FloatArray(5)
        // When there is no visible region, every coordinate falls back to 0, so the distance and
        // the next radius become 0.
        val bounds = map?.projection?.visibleRegion?.latLngBounds
        Location.distanceBetween(
            bounds?.southwest?.latitude ?: 0.0,
            bounds?.southwest?.longitude ?: 0.0,
            bounds?.northeast?.latitude ?: 0.0,
            bounds?.northeast?.longitude ?: 0.0,
            results
        )
        // results[0] holds the distance in metres. For example, corners 60000 m apart give a pulse
        // radius of 10000 m.
        distance = (results[0] / 6).toDouble()
    }

    fun setLatLng(latLng: LatLng) {
        this.latLng = latLng
        circle?.center = latLng
        marker?.position = latLng
    }

    fun start() {
        if (!started) {
            // The Handler is bound to the calling thread's Looper, so startAction runs later on
            // that thread. stop discards it if it has not run yet.
            handler = Handler()
            handler!!.post { startAction.invoke() }
        }
        started = true
    }

    fun stop() {
        if (started) {
            handler?.removeCallbacksAndMessages(null)
            pulseAnimator?.removeAllListeners()
            pulseAnimator?.cancel()
            // The circle is removed rather than hidden, because startAction adds a new one on
            // every start.
            circle?.remove()
            // Hidden rather than removed, since the marker is only created in init and start
            // shows it again.
            marker?.isVisible = false
        }
        started = false
    }

    private fun startPulse() {
        // The range is fixed to the radius at this moment; only onAnimationRepeat changes it.
        pulseAnimator = ValueAnimator.ofFloat(0F, radius.toFloat())
        pulseAnimator?.repeatCount = ValueAnimator.INFINITE
        pulseAnimator?.repeatMode = ValueAnimator.RESTART
        pulseAnimator?.duration = duration
        pulseAnimator?.setEvaluator(FloatEvaluator())
        pulseAnimator?.interpolator = AccelerateDecelerateInterpolator()
        pulseAnimator?.addUpdateListener { valueAnimator: ValueAnimator ->
            val animatedValue = valueAnimator.animatedValue as Float
            circle?.radius = animatedValue.toDouble()
            circle?.center = latLng!!
            val red = Color.red(context.resources.getColor(R.color.colorAccent, context.theme))
            val green = Color.green(context.resources.getColor(R.color.colorAccent, context.theme))
            val blue = Color.blue(context.resources.getColor(R.color.colorAccent, context.theme))
            // Fill fades during the last 30% of growth. With radius 12000 and value 10800, the
            // remaining 1200 is under 3600, so alpha is 1200*50/3600 = 16. At a value of 8400, the
            // remaining 3600 is not under 3600, so alpha stays 50.
            if (radius - animatedValue < radius * 0.3) {
                val alpha =
                    ((radius - animatedValue) * 50 / (radius * 0.3)).toInt()
                if (alpha >= 0 && alpha < 51) {
                    circle?.fillColor = Color.argb(alpha, red, green, blue)
                }
            } else {
                circle?.fillColor = Color.argb(50, red, green, blue)
            }
            // Stroke alpha falls linearly from 100 at zero to 0 at full radius; at 6000 of 12000
            // it is 50.
            circle?.strokeColor = Color.argb(100 - (animatedValue / this.radius * 100).toInt(), red, green, blue)
        }

        pulseAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
                // If updatePulseRadius moved the target, for example from 12000 to 10000, the
                // animator is ended, given the range 0..10000 and started again, so the next cycle
                // grows to the new size.
                if (distance != radius) {
                    radius = distance
                    pulseAnimator?.end()
                    pulseAnimator?.setFloatValues(0F, radius.toFloat())
                    pulseAnimator?.start()
                    circle?.center = latLng!!
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        })
        pulseAnimator?.start()
    }

    companion object {
        private const val STROKE_WIDTH = 2f
        private const val MAP_OBJECTS_ZINDEX = 101f
    }

    init {
        this.latLng = latLng
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val markerView: View =
            inflater.inflate(R.layout.view_current_location_dot, null)
        markerView.isDrawingCacheEnabled = true
        // Without a map no marker is made, so the marker calls below and in setLatLng and stop do
        // nothing.
        if (map != null) {
            val icon = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getBitmapFromView(context, markerView))
            // The centre anchor places the middle of the icon on the position, matching the
            // circle's centre.
            val markerOptions = MarkerOptions()
                .visible(false)
                .position(this.latLng!!)
                .anchor(0.5f, 0.5f)
                .icon(icon)
            this.marker = map.addMarker(markerOptions)
        }
        if (this.marker != null) {
            this.marker!!.isVisible = true
            this.marker!!.position = this.latLng!!
            this.marker!!.setAnchor(0.5f, 0.5f)
            this.marker!!.zIndex = MAP_OBJECTS_ZINDEX
        }
    }
}
