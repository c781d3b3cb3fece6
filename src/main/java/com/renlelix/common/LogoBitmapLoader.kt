/*
 * Loads a player's logo as a Bitmap, using the logo from SettingsDataManager.mainData when the
 * player has none.
 */
package com.renlelix.common

import android.graphics.Bitmap
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager

suspend fun Players.loadLogoBitmap(): Bitmap? {
            return if (logo == null) {
                SettingsDataManager.mainData?.logo.getBitmapFromURL()
            } else {
                logo.getBitmapFromURL()

            }
}
