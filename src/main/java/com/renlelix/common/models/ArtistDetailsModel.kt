package com.renlelix.common.models

/**
 * The artist API answer for a song.
 */
data class ArtistDetailsModel(
    val data: ArtistsData
)
