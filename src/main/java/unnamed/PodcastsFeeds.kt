package unnamed

/**
 * One configured podcast feed: the name shown for it and the RSS address it is read from.
 */
data class PodcastsFeeds(
    val podcastsFeedName: String,
    val podcastsFeedUrl: String
)
