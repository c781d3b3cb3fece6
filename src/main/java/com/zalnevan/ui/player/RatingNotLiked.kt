package com.zalnevan.ui.player

/**
 * The song has no stored vote: both buttons are at full opacity and take clicks again.
 */
fun onRatingNotLiked(fragment: PlayerFragment) {
    with(fragment.fragmentPlayerBinding) {
        imgLike.alpha = 1.0f
        imgDisLike.alpha = 1.0f
        imgLike.isClickable = true
        imgLike.isEnabled = true
        imgDisLike.isClickable = true
        imgDisLike.isEnabled = true
    }
}
