/*
 * Draws a filled accent-colored dot, 5 dp in radius, with a dark gray shadow.
 */
package com.veldelia.bloom.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.util.DpConverter
import com.veldelia.yosemite.R
import kotlin.math.min

class LocationCenterDot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var radius: Int = min(width, height) / 2
    private var dotPaint = Paint()

    init {
        dotPaint.isAntiAlias = true
        dotPaint.style = Paint.Style.FILL_AND_STROKE
        dotPaint.color = context.resources.getColor(R.color.colorAccent, context.theme)
        dotPaint.setShadowLayer(3f, -0.5f, 0.5f, Color.DKGRAY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both coordinates use half the shorter side, which is the view's center only when the
        // view is square. A 40×60 px view puts the dot at (20, 20). The radius comes from
        // DpConverter, not from the view's size.
        val center = min(width, height) / 2
        canvas.drawCircle(center.toFloat(), center.toFloat(), DpConverter.toPixels(5).toFloat(), dotPaint)
    }

}
