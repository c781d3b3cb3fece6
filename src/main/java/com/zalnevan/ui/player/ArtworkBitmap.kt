package com.zalnevan.ui.player

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.lifecycleScope
import com.renlelix.common.currentItem
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.mediaService
import com.renlelix.common.updateMediaMetadataNotification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The artwork the player shows becomes the album art of the current item, so the notification and
 * the host show the same picture (the notification is refreshed while playing). Only an item
 * without album art gets it: writing the item makes the player show it again, and that second
 * pass leaves the item as it is.
 */
fun updateSongBitmap(bitmap: Bitmap?, fragment: PlayerFragment) {
    val service = mediaService ?: return
    if (bitmap == null || currentItem.description.mediaId == null ||
        currentItem.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART) != null
    ) return
    val item = MediaMetadataCompat.Builder(currentItem)
        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
        .build()
    fragment.lifecycleScope.launch { item.updateMediaMetadataNotification(service) }
}

/** The station's logo, shown when the song has no image. */
fun onMainLogoBitmap(bitmap: Bitmap, fragment: PlayerFragment) = updateSongBitmap(bitmap, fragment)

/** The playing station's logo, shown with the program. */
fun onProgramBitmap(fragment: PlayerFragment, bitmap: Bitmap) = updateSongBitmap(bitmap, fragment)

/** The song's image (its URL), fetched here off the main thread. */
suspend fun onSongImageLoaded(imageUrl: String?, fragment: PlayerFragment) {
    val bitmap = getBitmapFromURL(imageUrl)
    withContext(Dispatchers.Main) { updateSongBitmap(bitmap, fragment) }
}
