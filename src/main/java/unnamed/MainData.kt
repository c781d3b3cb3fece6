package unnamed

import com.renlelix.common.models.NotificationGroup
import com.renlelix.common.models.Players

/**
 * The station settings returned by the settings endpoint (Gson maps it by field name).
 */
data class MainData(
    val id: Int?,
    val name: String?,
    val logo: String?,
    val websiteName: String?,
    val players: List<Players>?,
    val appSettings: AppSettings?,
    val notifications: List<NotificationGroup>?,
    val legal: Legal?,
    val podcastSettings: PodcastSettings?
)

/**
 * Links to the legal pages and the text shown under the notification settings.
 */
data class Legal(
    val terms: String?,
    val privacy: String?,
    val signupFooter: String?
)

data class PodcastSettings(
    val podcastsFeeds: List<PodcastsFeeds>?
)
