/*
 * Lays its items out in a GridLayoutManager whose column count is set once, at construction. When
 * the XML gives android:columnWidth, the count is the display width divided by that width;
 * otherwise the grid keeps one column.
 */
package com.veldelia.bloom.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutofitRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var columnWidth = -1
    private var gridLayoutManager: GridLayoutManager? = null

    init {
        configureGrid(context, attrs)
    }

    private fun configureGrid(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            context.obtainStyledAttributes(
                it,
                intArrayOf(android.R.attr.columnWidth)
            ).let { obtainedAttrs ->
                columnWidth = obtainedAttrs.getDimensionPixelSize(0, -1)
                obtainedAttrs.recycle()
            }
        }
        gridLayoutManager = GridLayoutManager(getContext(), 1).also { newLayoutManager ->
            gridLayoutManager = newLayoutManager
            setLayoutManager(newLayoutManager)
            // A missing or zero width leaves one span. Example: a 1080 px display with columnWidth
            // 300 px gives 1080 / 300 = 3 columns, and integer division drops the remainder.
            if (0 < columnWidth) {
                // As many columns as fit into the screen width
                newLayoutManager.setSpanCount(
                    getContext().resources.displayMetrics.widthPixels / columnWidth
                )
            }
        }
    }
}
