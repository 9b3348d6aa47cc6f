package app.plan

/**
 * Told which item of a SimpleDialog's list was tapped.
 */
fun interface OnDialogItemClickListener {
    fun onItemClick(dialog: SimpleDialog, position: Int)
}
