/*
 * Room row for a recently played song that also travels between screens as a Parcelable.
 * writeToParcel and CREATOR must keep the same order: the thirteen constructor fields, then id. A
 * new field must be added at the same position in both.
 */
package com.renlelix.common.roommodels

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A recently played song of the current station, as stored in Room (table music, newest first by
 * id). Passed to the artist screen as a Parcelable.
 */
@Entity(tableName = "music")
data class Music(
    val artistId: String,
    val artistName: String?,
    val itunesImg: String,
    val songId: String,
    val songName: String?,
    val itunesUrl: String,
    val image: String,
    val lastPlayed: Double,
    val timeAgo: String?,
    val localeTime: String?,
    var upvotes: Int,
    var downvotes: Int,
    var votedbyme: Int?
) : Parcelable {

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artistId)
        parcel.writeString(artistName)
        parcel.writeString(itunesImg)
        parcel.writeString(songId)
        parcel.writeString(songName)
        parcel.writeString(itunesUrl)
        parcel.writeString(image)
        parcel.writeDouble(lastPlayed)
        parcel.writeString(timeAgo)
        parcel.writeString(localeTime)
        parcel.writeInt(upvotes)
        parcel.writeInt(downvotes)
        // writeValue keeps a null vote distinct from 0, and readValue restores it as Int?.
        parcel.writeValue(votedbyme)
        // The id goes last because it is not a constructor parameter; the creator sets it only
        // after building the object.
        parcel.writeInt(id)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Music> {
            // Fields that cannot be null fall back to empty strings if the parcel holds null,
            // while the nullable ones keep null.
            override fun createFromParcel(parcel: Parcel): Music = Music(
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readValue(Int::class.java.classLoader) as Int?
            ).also { it.id = parcel.readInt() }

            override fun newArray(size: Int): Array<Music?> = arrayOfNulls(size)
        }
    }
}
