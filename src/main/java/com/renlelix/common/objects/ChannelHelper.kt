/*
 * Builds the media-browser tree for the playback service and steps forward and back through
 * podcast episodes. Browsing goes from root to category to item. createBrowsableListing yields the
 * top-level tabs, and createChildrenListing routes a tab name or feed title through
 * createChildrenListingItems to station, feed or episode items. Each playable item carries its
 * Players data as JSON under the "players" extra. podcastsList is shared state: the root and
 * "Podcasts" listings reload it, while getNextItem and getPreviousItem load it only when it is
 * empty. Next and previous navigation store the chosen metadata in currentItem and save the chosen
 * episode as the last one played.
 */
package com.renlelix.common.objects

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.util.Log

import androidx.core.net.toUri
import androidx.media.utils.MediaConstants

import com.google.gson.Gson
import com.renlelix.common.R
import com.renlelix.common.currentItem
import com.renlelix.common.getPodcastDuration
import com.renlelix.common.mediaService
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.Streams
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.repositories.PodcastsRepository
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.enums.SignUpStatusEnum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object ChannelHelper {

    /**
     * Feeds from the last load. Reloads replace the whole list, but getNextItem rewrites each
     * feed's channel author in place, so that change lasts until the next reload.
     */
    var podcastsList: List<FileModel> = mutableListOf()

    /**
     * Returns the root items. The work runs in a new scope on the IO dispatcher, and the caller
     * suspends on await, so the list is complete when it is returned.
     */
    suspend fun createBrowsableListing(context: Context): MutableList<MediaBrowserCompat.MediaItem> {
        val list = mutableListOf<MediaBrowserCompat.MediaItem>()
        CoroutineScope(Dispatchers.IO).async {
            var uri: Uri? = null
            val streamsList = StreamsRepository().getStreamsList(context)
            podcastsList = PodcastsRepository().getEpisodesList(context)
            // True only when the streams list has exactly one player. A null list or null players
            // gives false, because null == 1 is false.
            val isSingleTabOnly = streamsList?.players?.size == 1
            // Tabs are offered when there is any station count other than one, or at least one
            // podcast feed. A single station with no feeds gets only the Radio root item in the
            // last branch.
            if (!isSingleTabOnly || podcastsList.isNotEmpty()) {
                // With Kotlin's nullable equals, a null appData or featuresPodcasts never equals
                // the DISABLED value, so that case still shows one tab per style.
                if (!SettingsDataManager.appData?.featuresPodcasts.equals(SignUpStatusEnum.DISABLED.value)) {
                    for (name in ChannelList.styles) {
                        // Only the names "Radio" and "Podcasts" get an icon; any other style name
                        // gets a null icon URI.
                        uri = when (name) {
                            "Radio" -> "android.resource://${context.packageName}/${R.drawable.ic_antenna_ios_white}".toUri()
                            "Podcasts" -> "android.resource://${context.packageName}/${R.drawable.ic_headphones_white}".toUri()
                            else -> null
                        }
                        val bundle = Bundle().apply {
                            putInt(
                                "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
                                3
                            )
                            putBoolean(
                                "android.media.browse.SEARCH_SUPPORTED",
                                true
                            )
                        }
                        // The style name doubles as the media id, and createChildrenListingItems
                        // later matches that id as the category.
                        val desc = MediaDescriptionCompat.Builder().setMediaId(name).setTitle(name)
                            .setIconUri(uri).setExtras(bundle).build()
                        // Flagged browsable, so clients treat the tab as a folder rather than
                        // something to play.
                        list.add(MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE))
                    }
                } else {
                    // Podcasts are disabled here, so only the Radio root is shown, even when feeds
                    // were loaded.
                    uri = "android.resource://${context.packageName}/${R.drawable.ic_antenna_ios_white}".toUri()
                    val bundle = Bundle().apply {
                        putInt(
                            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
                            3
                        )
                        putBoolean(
                            "android.media.browse.SEARCH_SUPPORTED",
                            true
                        )
                    }
                    val desc = MediaDescriptionCompat.Builder().setMediaId("Radio").setTitle("Radio")
                        .setIconUri(uri).setExtras(bundle).build()
                    list.add(MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE))
                }
            } else {
                // A single station and no podcast feeds: only the Radio root is shown.
                uri = "android.resource://${context.packageName}/${R.drawable.ic_antenna_ios_white}".toUri()
                val bundle = Bundle().apply {
                    putInt(
                        "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
                        3
                    )
                    putBoolean(
                        "android.media.browse.SEARCH_SUPPORTED",
                        true
                    )
                }
                val desc = MediaDescriptionCompat.Builder().setMediaId("Radio").setTitle("Radio")
                    .setIconUri(uri).setExtras(bundle).build()
                list.add(MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE))
            }
        }.await()
        return list
    }

    /**
     * Uses the same IO-and-await pattern as the root listing. The log line reports how many
     * children were produced.
     */
    suspend fun createChildrenListing(
        context: Context,
        category: String
    ): MutableList<MediaBrowserCompat.MediaItem> {
        val list = mutableListOf<MediaBrowserCompat.MediaItem>()
        CoroutineScope(Dispatchers.IO).async {
            createChildrenListingItems(category, context, list)
        }.await()
        Log.e("ChannelHelper", "getStreamsList ${list.size}")
        return list
    }

    /**
     * Fills the list with a category's items: "Radio" the stations, "Podcasts" the feeds, and a
     * feed's title that feed's episodes.
     */
    suspend fun createChildrenListingItems(
        category: String,
        context: Context,
        list: MutableList<MediaBrowserCompat.MediaItem>
    ) {
        // Any category other than the two fixed names is taken as a feed title, which matches the
        // media id that createPodcastMediaItem gives each feed.
        when (category) {
            "Radio" -> StreamsRepository().getStreamsList(context)?.players?.forEachIndexed { position, players ->
                list.add(createStreamMediaItem("Radio Details", players, players.logo?.toUri(), position))
            }
            "Podcasts" -> {
                // Reloads the shared list, so later next and previous lookups see these feeds.
                podcastsList = PodcastsRepository().getEpisodesList(context)
                // Feed artwork prefers a non-empty image href, then the image url, then an empty
                // string.
                podcastsList.forEach { fileModel ->
                    val image = fileModel.channel?.image?.href?.ifEmpty { null } ?: fileModel.channel?.image?.url ?: ""
                    list.add(createPodcastMediaItem(fileModel, image, fileModel.channel?.title ?: ""))
                }
            }
            else -> list.addAll(createChildrenEpisodesListing(category, context))
        }
    }

    /**
     * Reloads the feeds without touching podcastsList and emits the episodes of every feed whose
     * channel title equals category. Several feeds with the same title all contribute.
     */
    suspend fun createChildrenEpisodesListing(
        category: String,
        context: Context
    ): MutableList<MediaBrowserCompat.MediaItem> {
        val list = mutableListOf<MediaBrowserCompat.MediaItem>()
        CoroutineScope(Dispatchers.IO).async {
            val episodesList = PodcastsRepository().getEpisodesList(context)
            episodesList.forEach { fileModel ->
                if (fileModel.channel?.title == category) {
                    // Feeds with more than 120 items are cut to subList(0, 119), which is the
                    // first 119 episodes. A feed of 150 items gives 119, while a feed of exactly
                    // 120 fails the test and all 120 are listed.
                    if (fileModel.channel?.items?.size ?: 0 > 120) {
                        // The icon falls back from the feed image href, to the image url, to the
                        // logo from the main settings.
                        fileModel.channel?.items?.subList(0, 119)?.forEach { itemModel ->
                            val icon = if (!fileModel.channel?.image?.href.isNullOrEmpty()) {
                                fileModel.channel?.image?.href
                            } else if (!fileModel.channel?.image?.url.isNullOrEmpty()) {
                                fileModel.channel?.image?.url
                            } else {
                                SettingsDataManager.mainData?.logo.toString()
                            }
                            list.add(
                                createEpisodeMediaItem(
                                    "Episode Details",
                                    itemModel,
                                    icon ?: "",
                                    fileModel.channel?.categoryType ?: ""
                                )
                            )
                        }
                    } else {
                        // Same per-episode mapping as the branch above, without the cap.
                        fileModel.channel?.items?.forEach { itemModel ->
                            val icon = if (!fileModel.channel?.image?.href.isNullOrEmpty()) {
                                fileModel.channel?.image?.href
                            } else if (!fileModel.channel?.image?.url.isNullOrEmpty()) {
                                fileModel.channel?.image?.url
                            } else {
                                SettingsDataManager.mainData?.logo.toString()
                            }
                            list.add(
                                createEpisodeMediaItem(
                                    "Episode Details",
                                    itemModel,
                                    icon ?: "",
                                    fileModel.channel?.categoryType ?: ""
                                )
                            )
                        }
                    }
                }
            }
        }.await()
        return list
    }

    /**
     * Builds a browsable feed entry whose media id is the channel title, so opening it routes to
     * createChildrenEpisodesListing. Its children are hinted as list rows when browsable and as
     * grid tiles when playable.
     */
    private fun createPodcastMediaItem(
        fileModel: FileModel,
        image: String,
        podcastsFeedTitle: String
    ): MediaBrowserCompat.MediaItem {
        val description = MediaDescriptionCompat.Builder().apply {
            setMediaId(fileModel.channel?.title)
            setTitle(podcastsFeedTitle)
            setSubtitle(fileModel.channel?.categoryType)
            setIconUri(image.toUri())

            val bundle = Bundle().apply {
                putInt(
                    "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
                    3
                )
                putInt(
                    "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT",
                    MediaConstants.DESCRIPTION_EXTRAS_VALUE_CONTENT_STYLE_LIST_ITEM
                )
                putInt(
                    "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT",
                    MediaConstants.DESCRIPTION_EXTRAS_VALUE_CONTENT_STYLE_GRID_ITEM
                )
                putBoolean(
                    "android.media.browse.SEARCH_SUPPORTED",
                    true
                )
            }
            setExtras(bundle)
        }.build()
        return MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
    }

    /**
     * Builds a playable station entry. The media id is always "Radio Details", and the station
     * travels as JSON together with its list position, so the player can be rebuilt from the
     * extras alone.
     */
    fun createStreamMediaItem(
        mediaId: String,
        players: Players?,
        iconUri: Uri?,
        position: Int
    ): MediaBrowserCompat.MediaItem {
        val description = MediaDescriptionCompat.Builder().apply {
            setMediaId("Radio Details")
            setTitle(players?.name)
            setSubtitle(players?.genre)
            setIconUri(iconUri)

            val bundle = Bundle().apply {
                // Overwrites the passed station's logo with the icon URI string before
                // serializing, so the JSON carries the same icon as the description. This changes
                // the caller's object.
                players?.logo = iconUri.toString()
                putString("players", Gson().toJson(players))
                putString("position", position.toString())
                putString(
                    "androidx.media.MediaMetadatCompat.METADATA_KEY_CONTENT_ID",
                    "Episodes"
                )
                classLoader = MediaBrowserCompat.MediaItem::class.java.classLoader
                // Takes the station count from the main settings, not from the list being built.
                // More than one station sets the single-item hint to false; otherwise, including a
                // null count, it is true.
                val streamsCount = SettingsDataManager.mainData?.players?.size
                if (streamsCount ?: 0 > 1) {
                    putBoolean(
                        "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
                        false
                    )
                } else {
                    putBoolean(
                        "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
                        true
                    )
                }
            }
            setExtras(bundle)
        }.build()
        return MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }

    /**
     * Builds a playable episode entry. The episode is wrapped in a Players record so it travels in
     * the same "players" extra shape as stations do.
     */
    private fun createEpisodeMediaItem(
        mediaId: String,
        episodeModel: ItemModel,
        image: String,
        categoryType: String
    ): MediaBrowserCompat.MediaItem {
        val description = MediaDescriptionCompat.Builder().apply {
            setMediaId(mediaId)
            setTitle(episodeModel.title)
            setSubtitle(episodeModel.author)
            setIconUri(image.toUri())

            // Durations that contain a colon go through getPodcastDuration. Plain numbers are
            // parsed directly, so "3600" gives 3600, and text that cannot be parsed, such as "",
            // gives 0.
            val duration = if (episodeModel.duration.contains(":")) {
                getPodcastDuration(episodeModel.duration)
            } else {
                episodeModel.duration.toLongOrNull() ?: 0L
            }

            val bundle = Bundle().apply {
                // The enclosure URL is stored both inside Streams and as a direct Players
                // argument. A missing enclosure gives empty strings in both places.
                val streams = Streams(
                    "",
                    episodeModel.enclosure?.url ?: "",
                    "", "", "", ""
                )
                val players = Players(
                    0,
                    episodeModel.title,
                    "",
                    image,
                    image,
                    categoryType,
                    "Episode Details",
                    streams,
                    episodeModel.enclosure?.url ?: "",
                    false,
                    "",
                    episodeModel.author,
                    duration
                )
                putString("players", Gson().toJson(players))
                classLoader = MediaBrowserCompat.MediaItem::class.java.classLoader
                putInt(
                    "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
                    3
                )
                // The duration is also exposed under the standard metadata duration key in the
                // extras.
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            }
            setExtras(bundle)
        }.build()

        return MediaBrowserCompat.MediaItem(
            description,
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    /**
     * Plays the station whose name exactly equals the query. With no match it returns without
     * touching the service; otherwise the station's list index is passed as the position,
     * defaulting to 0.
     */
    suspend fun searchStreamByTitle(
        query: String,
        context: Context
    ) {
        val streamsList = StreamsRepository().getStreamsList(context)
        val mediaItem = streamsList?.players?.find { it.name == query }
        val position = streamsList?.players?.indexOf(mediaItem)
        // mediaService is nullable; when it is absent, nothing is generated.
        mediaService?.generateMediaMetadata(mediaItem ?: return, "Radio Details", position ?: 0)
    }

    /**
     * Returns a Deferred that is already running on IO. The caller awaits it to get the next
     * episode's metadata, or null when there is none.
     */
    suspend fun getNextItem(
        context: Context,
        episode: ItemModel
    ): Deferred<MediaMetadataCompat?> {
        return CoroutineScope(Dispatchers.IO).async {
            Log.e("getNextItem", "getNextItem ${podcastsList.size}")
            if (podcastsList.isEmpty()) {
                podcastsList = PodcastsRepository().getEpisodesList(context)
            }
            // Overwrites each feed's channel author with the configured feed name at the same
            // index, or with an empty string when that name is missing. The author match below
            // therefore relies on podcastsList and the settings feeds being in the same order.
            podcastsList.forEachIndexed { fileModelIndex, fileModel ->
                fileModel.channel?.author =
                    SettingsDataManager.mainData?.podcastSettings?.podcastsFeeds?.get(fileModelIndex)?.podcastsFeedName
                        .orEmpty()
            }
            // The feed is found by author and the episode by exact title; in each case the first
            // match wins.
            val fileModel = podcastsList.find { it.channel?.author == episode.author }
            val episodesList = fileModel?.channel?.items
            val currentEpisode = episodesList?.find { it.title == episode.title }
            // indexOf gives -1 for an unfound title, and both values are null when no feed
            // matched. Null equals null, so a missing feed returns null, and so does an empty
            // feed, where -1 == -1.
            val currentItemIndex = episodesList?.indexOf(currentEpisode)
            val episodeCount = episodesList?.size?.minus(1)
            // The current episode is the last one of its feed
            if (currentItemIndex == episodeCount) {
                return@async null
            } else {
                // With 5 episodes and the current one at index 2, index 2 differs from 4, so index
                // 3 is chosen. A title that is not found (index -1) picks index 0.
                val nextItem =
                    episodesList?.get(
                        if (currentEpisode != null) episodesList.indexOf(
                            currentEpisode
                        ) + 1 else 0
                    )
                val imageHref = if (!episode.image?.href.isNullOrEmpty()) {
                    episode.image?.href
                } else {
                    fileModel?.channel?.image?.href
                }
                val author = if (!episode.author.isNullOrEmpty()) {
                    episode.author
                } else {
                    fileModel?.channel?.author
                }
                // Writes the current episode's author and image href, or the feed's when those are
                // empty, onto the cached next item, so the saved copy and the cached one both
                // carry them.
                nextItem?.author = author ?: ""
                nextItem?.image?.href = imageHref ?: ""
                if (nextItem == null) {
                    return@async currentItem
                } else {
                    // fileModel is non-null here, because a non-null nextItem came from its items.
                    // The metadata comes from nextEpisodeMetadata on the main dispatcher and
                    // becomes currentItem.
                    val metadata = findTheNextEpisode(fileModel!!, nextItem).await()
                    currentItem = metadata
                    // Saving the last played episode runs in its own coroutine and is not awaited,
                    // so the result can return before the save finishes.
                    CoroutineScope(Dispatchers.IO).launch {
                        UserPreferencesDataStoreManager(context).saveLastEpisodePlayed(
                            Gson().toJson(
                                nextItem
                            )
                        )
                    }
                    return@async currentItem
                }
            }
        }
    }

    /**
     * Runs nextEpisodeMetadata on the main dispatcher and hands back its Deferred, which
     * getNextItem awaits from IO.
     */
    fun findTheNextEpisode(
        fileModel: FileModel,
        nextEpisode: ItemModel
    ): Deferred<MediaMetadataCompat> {
        return CoroutineScope(Dispatchers.Main).async {
            return@async nextEpisodeMetadata(fileModel, nextEpisode)
        }
    }

    /**
     * Unlike getNextItem, this leaves feed authors as they are. The author match uses whatever
     * values podcastsList holds now, which are the rewritten ones if getNextItem already ran on
     * this list.
     */
    suspend fun getPreviousItem(
        context: Context,
        episode: ItemModel
    ): Deferred<MediaMetadataCompat?> {
        return CoroutineScope(Dispatchers.IO).async {
            val metadataBuilder = MediaMetadataCompat.Builder()
            if (podcastsList.isEmpty()) {
                podcastsList = PodcastsRepository().getEpisodesList(context)
            }
            val fileModel = podcastsList.find { it.channel?.author == episode.author }
            val episodesList = fileModel?.channel?.items
            val currentEpisode = episodesList?.find { it.title == episode.title }
            // An unfound feed gives 0, an unfound title gives -1, and the first episode gives 0.
            // All of these skip the branch and return currentItem unchanged. At index 3, the
            // previous episode is at index 2.
            val currentItemIndex = episodesList?.indexOf(currentEpisode) ?: 0
            if (currentItemIndex > 0) {
                val previousItem =
                    episodesList?.get(
                        if (currentEpisode != null) episodesList.indexOf(
                            currentEpisode
                        ) - 1 else 0
                    )
                val imageHref = if (!episode.image?.href.isNullOrEmpty()) {
                    episode.image?.href
                } else {
                    fileModel?.channel?.image?.href
                }
                val author = if (!episode.author.isNullOrEmpty()) {
                    episode.author
                } else {
                    fileModel?.channel?.author
                }
                previousItem?.author = author ?: ""
                previousItem?.image?.href = imageHref ?: ""
                if (previousItem != null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        UserPreferencesDataStoreManager(context).saveLastEpisodePlayed(
                            Gson().toJson(
                                previousItem
                            )
                        )
                    }
                }
                // The metadata is built here rather than through nextEpisodeMetadata. The icon
                // prefers the feed image href, then the url, then the app logo.
                val icon = if (!fileModel?.channel?.image?.href.isNullOrEmpty()) {
                    fileModel?.channel?.image?.href
                } else if (!fileModel?.channel?.image?.url.isNullOrEmpty()) {
                    fileModel?.channel?.image?.url
                } else {
                    SettingsDataManager.mainData?.logo.toString()
                }
                // Unlike createEpisodeMediaItem, a duration that cannot be parsed stays null here.
                // Players receives null, while the metadata duration below falls back to 0.
                val duration = if (previousItem?.duration?.contains(":") == true) {
                    getPodcastDuration(previousItem.duration)
                } else {
                    previousItem?.duration?.toLongOrNull()
                }
                // Same Players JSON shape as the episode browse items, but with an empty category.
                metadataBuilder.putString(
                    "players",
                    Gson().toJson(
                        Players(
                            0,
                            previousItem?.title ?: "",
                            "",
                            icon ?: "",
                            icon ?: "",
                            "",
                            "Episode Details",
                            Streams(
                                "",
                                previousItem?.enclosure?.url ?: "",
                                "", "", "", ""
                            ),
                            previousItem?.enclosure?.url ?: "",
                            false,
                            "",
                            previousItem?.author ?: "",
                            duration
                        )
                    )
                )
                metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_TITLE,
                    previousItem?.title
                )
                metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_ARTIST,
                    previousItem?.author
                )
                metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                    "Episode Details"
                )
                metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
                    previousItem?.enclosure?.url
                )
                metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                    icon
                )
                metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                    icon
                )
                metadataBuilder.putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION, duration ?: 0
                )
                // The built metadata is stored as currentItem, which getNextItem shares.
                currentItem = metadataBuilder.build()
                return@async currentItem
            }
            // There is no earlier episode, so the existing currentItem is returned as it is,
            // possibly null.
            return@async currentItem
        }
    }
}
