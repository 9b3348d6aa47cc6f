/*
 * Draws a set of Graphic objects over a view and maps source coordinates onto it. setSourceInfo
 * records the source size and camera facing. Each onDraw derives per-axis scale factors from
 * canvas size over source size, then draws every graphic, all under one lock shared with add,
 * remove and clear. Graphic subclasses call the scale and toView helpers to convert their own
 * coordinates.
 */
package com.veldelia.bloom.vision.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import java.util.Vector

class GraphicOverlay<T : GraphicOverlay.Graphic> constructor(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val lock = Any()
    var widthScaleFactor = 1.0f
        private set
    var heightScaleFactor = 1.0f
        private set
    /**
     * Being a HashSet, it keeps a single entry when the same graphic is added twice, and the
     * drawing order is not defined.
     */
    private val graphicSet = HashSet<T>()
    private var sourceWidth: Int = 0
    private var sourceHeight: Int = 0
    private var cameraFacing: Int = 0

    abstract class Graphic(private val overlay: GraphicOverlay<*>) {
        abstract fun draw(canvas: Canvas)
        fun scaleX(horizontal: Float): Float {
            return horizontal * overlay.widthScaleFactor
        }

        fun scaleY(vertical: Float): Float {
            return vertical * overlay.heightScaleFactor
        }

        fun toViewX(horizontal: Float): Float {
            // A facing of 1 means the source is mirrored horizontally
            return if (overlay.cameraFacing == 1) {
                // Example: view 1080 wide, scale factor 1.5, x 100 gives 1080 - 150 = 930.
                overlay.width - scaleX(horizontal)
            } else {
                scaleX(horizontal)
            }
        }

        fun toViewY(vertical: Float): Float {
            return scaleY(vertical)
        }

        fun postInvalidate() {
            overlay.postInvalidate()
        }
    }

    fun clear() {
        synchronized(lock) {
            graphicSet.clear()
        }
        // postInvalidate can be called from any thread, so graphics may be changed off the UI
        // thread.
        postInvalidate()
    }

    fun add(graphic: T) {
        synchronized(lock) {
            graphicSet.add(graphic)
        }
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(lock) {
            graphicSet.remove(graphic)
        }
        postInvalidate()
    }

    val graphics: List<T>
        get() {
            synchronized(lock) {
                // Returns a copy, so callers can iterate without holding the lock.
                return Vector(graphicSet)
            }
        }

    fun setSourceInfo(width: Int, height: Int, cameraFacing: Int) {
        synchronized(lock) {
            sourceWidth = width
            sourceHeight = height
            this.cameraFacing = cameraFacing
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            // When no source size is set, the factors keep their previous values, which start at
            // 1.
            if (sourceWidth != 0 && sourceHeight != 0) {
                widthScaleFactor = canvas.width / sourceWidth.toFloat()
                heightScaleFactor = canvas.height / sourceHeight.toFloat()
            }
            for (graphic in graphicSet) {
                graphic.draw(canvas)
            }
        }
    }
}
