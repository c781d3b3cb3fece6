package com.renlelix.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.services.PlayerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * Completes a stream URL that lacks its scheme ("//host/live" or "host/live" becomes
 * "https://host/live"). Complete URLs come back unchanged, so filling twice gives the same URL.
 */
fun filledOutStreamUrl(url: String): String {
    val trimmed = url.trim()
    return when {
        trimmed.isEmpty() || trimmed.contains("://") -> trimmed
        trimmed.startsWith("//") -> "https:$trimmed"
        trimmed.startsWith("/") -> trimmed // a local file
        else -> "https://$trimmed"
    }
}

@JvmName("filledOutStreamUrlOf")
fun String.filledOutStreamUrl(): String = filledOutStreamUrl(this)

/**
 * "hh:mm:ss" or "mm:ss" as milliseconds; 0 when a part is not a number.
 */
fun getPodcastDuration(text: String): Long {
    var seconds = 0L
    for (part in text.trim().split(":")) {
        seconds = seconds * 60 + (part.trim().toLongOrNull() ?: return 0L)
    }
    return seconds * 1000
}

/** Logs an analytics event with the app's package as "product_id". */
fun logFirebaseEvent(name: String, context: Context, params: Bundle) {
    params.putString("product_id", context.packageName)
    FirebaseAnalytics.getInstance(context).logEvent(name, params)
}

/**
 * Downloads and decodes an image through the app's HTTP client; null for a missing URL or on any
 * failure. Blocks: call it off the main thread.
 */
fun getBitmapFromURL(url: String?): Bitmap? {
    if (url.isNullOrEmpty()) return null
    return try {
        stationHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (response.isSuccessful) response.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
        }
    } catch (e: Exception) {
        null
    }
}

suspend fun String?.getBitmapFromURL(): Bitmap? = withContext(Dispatchers.IO) { getBitmapFromURL(this@getBitmapFromURL) }

/**
 * Started by a plain play with nothing chosen: the first station becomes the current one and gets
 * its metadata.
 */
suspend fun onPlayCoroutine(service: MediaService) {
    SettingsDataManager.getMainData()?.players?.firstOrNull()?.let { station ->
        currentPlayerId.postValue(station.id.toString())
        service.generateMediaMetadata(station, "Radio Details", 0)
    }
}

/**
 * Shows a stream playback state (PlaybackStateCompat.STATE_*) on the station state: the player
 * counts as on while it plays or buffers.
 */
suspend fun setStreamPlaybackState(state: Int) = withContext(Dispatchers.Main) {
    PlayerService.playerServiceInstance.isExoplayerOn.set(
        state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
    )
}

/**
 * Makes the station the chosen stream (saved stream, player data, current station) and returns it
 * for playing.
 */
fun updateStreamGroup(player: Players): Players {
    PrefsHelper.write("saved_stream", Gson().toJson(player))
    SettingsDataManager.setPlayerData(player)
    PlayerService.playerServiceInstance.playStation = player
    currentPlayerId.postValue(player.id.toString())
    return player
}

fun drawableToBitmap(drawable: Drawable): Bitmap {
    if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

/** The bitmap as PNG bytes. */
fun bitmapToInputStream(bitmap: Bitmap): InputStream {
    val bytes = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
    return ByteArrayInputStream(bytes.toByteArray())
}

/** Only letters and digits stay, e.g. "On Air / Now!" gives "OnAirNow" (a safe file name). */
fun removeSpecialCharactersAndSpaces(text: String?): String = text.orEmpty().replace(Regex("[^A-Za-z0-9]"), "")
