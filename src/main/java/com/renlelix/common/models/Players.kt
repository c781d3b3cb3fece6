package com.renlelix.common.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A station (radio player) from the settings JSON, or an episode wrapped as one ("Episode
 * Details"). Saved as Gson JSON under "saved_stream" and passed in Intents as a Parcelable.
 */
data class Players(
    val id: Int,
    val name: String,
    val group: String,
    var logo: String?,
    val image: String?,
    val genre: String?,
    val type: String,
    val streams: Streams,
    val streamUrl: String?,
    val metaData: Boolean = false,
    val localPath: String? = null,
    val artist: String? = null,
    val duration: Long? = null
) : Parcelable {

    /**
     * The now-playing (songs) address of a radio station; stations without one show no song
     * list. Only the settings JSON fills it: episodes have none.
     */
    var npUrl: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(group)
        parcel.writeString(logo)
        parcel.writeString(image)
        parcel.writeString(genre)
        parcel.writeString(type)
        parcel.writeString(streams.ios)
        parcel.writeString(streams.android)
        parcel.writeString(streams.skipPrevious)
        parcel.writeString(streams.skipNext)
        parcel.writeString(streams.skipBack30)
        parcel.writeString(streams.skipForward30)
        parcel.writeString(streamUrl)
        parcel.writeInt(if (metaData) 1 else 0)
        parcel.writeString(localPath)
        parcel.writeString(artist)
        parcel.writeValue(duration)
        parcel.writeString(npUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Players> {
            override fun createFromParcel(parcel: Parcel): Players = Players(
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString() ?: "",
                Streams(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: ""
                ),
                parcel.readString(),
                parcel.readInt() == 1,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Long::class.java.classLoader) as Long?
            ).also { it.npUrl = parcel.readString() }

            override fun newArray(size: Int): Array<Players?> = arrayOfNulls(size)
        }
    }
}
