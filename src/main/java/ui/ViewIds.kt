package ui

import com.veldelia.yosemite.R

/**
 * The view ids that views and screens look up by name: each is the id of the view in the layout
 * that holds it.
 */
object ViewIds {
    val animationView = R.id.animationView
    val btnClose = R.id.btnClose
    val txtDialogTitle = R.id.txtDialogTitle
}
