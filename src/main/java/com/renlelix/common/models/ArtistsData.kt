package com.renlelix.common.models

/**
 * An artist: photo address, name, biography (HTML) and upcoming events.
 */
data class ArtistsData(
    val photo: String?,
    val artistName: String?,
    val artistBio: String?,
    val events: List<EventModel>
)

/**
 * An upcoming event of the artist, listed by the upcoming-events adapter.
 */
data class EventModel(
    val name: String?,
    val date: String?,
    val venue: String?,
    val city: String?
)
