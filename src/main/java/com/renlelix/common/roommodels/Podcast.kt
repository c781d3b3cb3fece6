package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A podcast feed kept for offline use (table podcasts); its episodes point at it by podcastId.
 */
@Entity(tableName = "podcasts")
data class Podcast(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val title: String,
    val description: String,
    val pubDate: Date,
    val image: String,
    val url: String,
    val type: String
)
