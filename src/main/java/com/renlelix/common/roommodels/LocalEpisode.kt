package com.renlelix.common.roommodels

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A downloaded episode (table local_episodes): localPath is the saved audio file, image a local
 * image path or an address, status the download state (0 downloaded, 1 not complete). One row
 * per episode url.
 */
@Entity(tableName = "local_episodes", indices = [Index(value = ["url"], unique = true)])
data class LocalEpisode(
    @ColumnInfo(name = "status")
    val downloadStatus: Int,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val episodeId: Long = 0,
    val title: String,
    val author: String,
    val duration: String,
    val isPermaLink: String,
    val pubDate: Date,
    val description: String,
    val url: String,
    val image: String,
    val localPath: String
)
