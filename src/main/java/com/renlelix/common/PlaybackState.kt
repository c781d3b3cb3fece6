package com.renlelix.common

import android.content.res.Resources
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renlelix.common.models.Players

/**
 * The running media service; set while it is created, null before and after.
 */
@get:JvmName("mediaServiceValue")
@set:JvmName("mediaServiceSet")
var mediaService: MediaService? = null

fun getMediaService(): MediaService? = mediaService

private val _currentItemLiveData = MutableLiveData<MediaMetadataCompat>()
val currentItemLiveData: LiveData<MediaMetadataCompat> = _currentItemLiveData

/**
 * What is playing now (station or episode). Every new value goes to currentItemLiveData and to the
 * media session, so the screens, the notification and the host show the same item. It may be
 * written from any thread.
 */
@get:JvmName("currentItemValue")
@set:JvmName("currentItemSet")
var currentItem: MediaMetadataCompat = MediaMetadataCompat.Builder().build()
    set(value) {
        field = value
        _currentItemLiveData.postValue(value)
        mediaService?.session?.setMetadata(value)
    }

fun getCurrentItem(): MediaMetadataCompat = currentItem

/** Id (as text) of the station that plays or was played last. */
@get:JvmName("currentPlayerIdValue")
val currentPlayerId: MutableLiveData<String?> = MutableLiveData()

fun getCurrentPlayerId(): MutableLiveData<String?> = currentPlayerId

/** Position of the playing station in the station list (set with its metadata). */
val currentStationPosition: MutableLiveData<Int> = MutableLiveData()

/** The stream or episode URI handed to the player last. */
val currentItemUri: MutableLiveData<Uri> = MutableLiveData()

/** Width of the screen in dp. */
val screenWidth: Int
    get() = Resources.getSystem().configuration.screenWidthDp

/**
 * The state of the station player as the screens see it.
 */
sealed class PlayerStatus {
    data class Loading(val players: Players?, val msg: String) : PlayerStatus()
    data class Playing(val players: Players?) : PlayerStatus()
    object Stopped : PlayerStatus()
}
