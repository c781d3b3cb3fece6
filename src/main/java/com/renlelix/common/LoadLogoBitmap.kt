/*
 * Loads a station logo as a Bitmap, decoding paths under /data/ from local storage and fetching
 * anything else through getBitmapFromURL.
 */
package com.renlelix.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.renlelix.common.models.Players
import java.io.File

fun loadLogoBitmap(players: Players): Bitmap? {
    return if (players.logo?.startsWith("/data/") == true) BitmapFactory.decodeFile(
        players.logo?.let { File(it) }?.absolutePath
    ) else getBitmapFromURL(players.logo)
}
