/*
 * Shows the given drawable as the status icon; a null drawable clears the image.
 */
package com.welnonex.ui.tabbar

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
* set the status icon
*/
internal class EpisodeDownloadingIcon(private val iconStatus: ImageView) : (Drawable?) -> Unit {
    override fun invoke(icon: Drawable?) {
        iconStatus.setImageDrawable(icon)
    }
}
