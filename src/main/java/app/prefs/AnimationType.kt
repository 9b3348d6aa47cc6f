package app.prefs

/**
 * The animations the loading dialog plays; value is the Lottie file in assets.
 */
enum class AnimationType(val value: String) {
    DEFAULT("anim_default.json"),
    LOADING("anim_loading.json"),
    DONE("anim_done.json"),
    QR_HINT("anim_qr_hint.json"),
    TRY_AGAIN("anim_try_again.json")
}
