package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * An episode of a stored podcast (table episodes).
 */
@Entity(tableName = "episodes")
data class Episode(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val podcastId: Long = 0,
    val title: String,
    val duration: String,
    val isPermaLink: String,
    val pubDate: Date,
    val description: String,
    val url: String,
    val image: String
)
