package com.renlelix.socastappv2.fragments

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renlelix.common.R
import com.renlelix.common.getPodcastDuration
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ImageModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs as the suspend callback that receives the loaded feed list. An empty list leaves the screen
 * untouched. One feed and several feeds take separate branches that fill the same header views.
 */
class PodcastFeedsListFragmentPodcastListUpdater(private val self: PodcastFeedsListFragment) : suspend (List<FileModel>) -> Unit {
    override suspend fun invoke(list: List<FileModel>) {
        if (list.isNotEmpty()) {
            // Set at once (the updater runs on the main thread): the branches below read it back.
            self.podcastList.value = list
            // The latest-episode data comes from the first feed held by the activity's tab bar
            // view model, not from the list passed in.
            self.setLatestEpisodeData(self.activity?.tabBarViewModel?.podcastList?.value?.firstOrNull()?.channel?.items?.firstOrNull())

            if (list.size == 1) {
                // sortedBy puts null pubDates first, so after reversed() the newest channel comes
                // first and undated channels come last.
                self.channelModel =
                    self.podcastList.value?.toList()?.sortedBy { it.channel?.pubDate }?.reversed()
                        ?.firstOrNull()
                        ?.channel
                val lastEpisodeString =
                    UserPreferencesDataStoreManager(self.requireContext()).getLastEpisodePlayed()
                // An empty stored string means no episode has been played. In that case this
                // branch sets no header or menu title at all.
                if (lastEpisodeString.isNotEmpty()) {
                    val lastPlayedEpisode =
                        Gson().fromJson(lastEpisodeString, ItemModel::class.java)
                    self.itemModel = lastPlayedEpisode
                    self.fragmentPodcastsBinding.apply {
                        // The image href is preferred. When it is empty, the url is loaded even if
                        // it is empty too.
                        if (!TextUtils.isEmpty(lastPlayedEpisode?.image?.href)) {
                            Glide.with(self.requireContext())
                                .load(lastPlayedEpisode?.image?.href)
                                .override(150, 150).into(imgSong)
                        } else {
                            Glide.with(self.requireContext())
                                .load(lastPlayedEpisode?.image?.url)
                                .override(150, 150).into(imgSong)
                        }
                        tvSongTitle.text = lastPlayedEpisode?.title
                        episodeStatusText.text =
                            self.getString(R.string.last_played_text)
                        lastPlayedEpisode.pubDate?.let {
                            imgClock.visibility = View.VISIBLE
                            tvTime.text = Util.calculateExactTimeAgo(it.time)
                        }
                        // A present duration is plain seconds without a colon, else clock text.
                        if (lastPlayedEpisode?.duration != null) {
                            if (!lastPlayedEpisode.duration.contains(":")) {
                                // A non-numeric duration such as "abc" gives null here, which
                                // blanks the duration text.
                                tvDuration.text = lastPlayedEpisode.duration.toIntOrNull()?.let {
                                    Util.getDurationsBySeconds(it)
                                }
                            } else {
                                tvDuration.text =
                                    Util.getDuration(lastPlayedEpisode.duration)
                            }
                            // The lookup runs on IO within the fragment's lifecycle scope and is
                            // cancelled with it. View writes switch back to Main.
                            self.lifecycleScope.launch(Dispatchers.IO) {
                                // An episode without an enclosure url is in no feed.
                                val item = lastPlayedEpisode.enclosure?.url?.let {
                                    EpisodeRepository().checkEpisodeInPodcastList(it)
                                }
                                // A found item shows the duration as its hours and minutes, e.g.
                                // "1:02:30" or "3750" gives 1h 2m.
                                if (item != null) {
                                    withContext(Dispatchers.Main) {

                                        if (lastPlayedEpisode.duration == null) {
                                            tvDuration.text = durationText(item.duration)
                                        } else {
                                            tvDuration.text = durationText(lastPlayedEpisode.duration)
                                        }
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        // Not in the feeds: the stored episode keeps its own
                                        // duration.
                                        tvDuration.text = durationText(lastPlayedEpisode.duration)
                                    }
                                }
                            }
                        }
                    }
                } else self.fragmentPodcastsBinding.apply {
                    // With no episode played yet the channel's latest episode is shown; a channel
                    // without episodes gives an empty ItemModel.
                    self.itemModel = self.channelModel?.items?.firstOrNull() ?: ItemModel()
                    // The episode's image is replaced by one holding only the channel
                    // href. A null href is stored as the text "null" because toString() is
                    // called on a nullable value.
                    val imageModel = ImageModel()
                    imageModel.href = self.channelModel?.image?.href.toString()
                    self.itemModel.image = imageModel

                    if (!TextUtils.isEmpty(self.channelModel?.image?.href)) {
                        Glide.with(self.requireContext())
                            .load(self.channelModel?.image?.href)
                            .override(150, 150).into(imgSong)
                    } else {
                        Glide.with(self.requireContext())
                            .load(self.channelModel?.image?.url)
                            .override(150, 150).into(imgSong)
                    }
                    tvSongTitle.text = self.channelModel?.title
                    episodeStatusText.text =
                        self.getString(R.string.latest_episode_text)
                    self.channelModel?.pubDate?.let {
                        imgClock.visibility = View.VISIBLE
                        tvTime.text = Util.calculateExactTimeAgo(it.time)
                    }
                    if (self.channelModel?.items?.firstOrNull()?.duration?.contains(":") == false) {
                        tvDuration.text =
                            self.channelModel?.items?.firstOrNull()?.duration?.toIntOrNull()?.let {
                                Util.getDurationsBySeconds(it)
                            }
                    } else {
                        tvDuration.text =
                            Util.getDuration(self.channelModel?.items?.firstOrNull()?.duration)
                    }
                    self.lifecycleScope.launch(Dispatchers.IO) {
                        // An empty items list or an episode without an enclosure url finds nothing.
                        val it = self.channelModel!!.items?.firstOrNull()
                        val item = it?.enclosure?.url?.let { url ->
                            EpisodeRepository().checkEpisodeInPodcastList(url)
                        }
                        // A found item shows the duration as its hours and minutes.
                        if (item != null) {
                            withContext(Dispatchers.Main) {
                                if (self.channelModel!!.items?.first()?.duration == null) {
                                    tvDuration.text = durationText(item.duration)
                                } else {
                                    tvDuration.text = durationText(self.channelModel!!.items?.first()!!.duration)
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                // When no item is found, the episode keeps its own duration.
                                tvDuration.text = durationText(it?.duration)
                            }
                        }
                    }
                }
                // One feed always sets the episodes menu title, whether or not a played episode
                // was stored.
                val title = self.getString(R.string.episodes_title)
                self.getMenuAdapterTitles(title)
            } else {
                self.channelModel =
                    self.podcastList.value?.toList()
                        ?.sortedBy { it.channel?.pubDate }
                        ?.reversed()
                        ?.firstOrNull()?.channel
                // The flag is only set to true here and is never cleared in this class.
                self.isGreaterThanOne = true

                val lastEpisodeString =
                    UserPreferencesDataStoreManager(self.requireContext()).getLastEpisodePlayed()
                if (lastEpisodeString.isNotEmpty()) {
                    val lastPlayedEpisode =
                        Gson().fromJson(lastEpisodeString, ItemModel::class.java)
                    self.itemModel = lastPlayedEpisode
                    self.fragmentPodcastsBinding.apply {
                        if (!TextUtils.isEmpty(lastPlayedEpisode?.image?.href)) {
                            Glide.with(self.requireContext())
                                .load(lastPlayedEpisode?.image?.href)
                                .override(150, 150).into(imgSong)
                        } else if (!TextUtils.isEmpty(lastPlayedEpisode.image?.url)) {
                            Glide.with(self.requireContext())
                                .load(lastPlayedEpisode?.image?.url)
                                .override(150, 150).into(imgSong)
                        }
                        tvSongTitle.text = lastPlayedEpisode?.title
                        episodeStatusText.text =
                            self.getString(R.string.last_played_text)
                        // With several feeds, the author replaces the relative publish time and
                        // the clock icon is hidden.
                        tvTime.text = lastPlayedEpisode.author
                        imgClock.visibility = View.GONE
                        if (lastPlayedEpisode?.duration != null && !lastPlayedEpisode.duration.contains(
                                ":"
                            )
                        ) {
                            // A non-numeric seconds value shows as 0 seconds instead of blank.
                            tvDuration.text = Util.getDurationsBySeconds(
                                lastPlayedEpisode.duration.toIntOrNull() ?: 0
                            )
                        } else {
                            tvDuration.text =
                                Util.getDuration(lastPlayedEpisode?.duration)
                        }
                        self.lifecycleScope.launch(Dispatchers.IO) {
                            // An episode without an enclosure url is in no feed.
                            val item = lastPlayedEpisode.enclosure?.url?.let {
                                EpisodeRepository().checkEpisodeInPodcastList(it)
                            }
                            if (item != null) {
                                withContext(Dispatchers.Main) {
                                    // The duration as its hours and minutes, e.g. "1:02:30" gives
                                    // 1h 2m.
                                    if (lastPlayedEpisode.duration == null) {
                                        tvDuration.text = durationText(item.duration)
                                    } else {
                                        tvDuration.text = durationText(lastPlayedEpisode.duration)
                                    }

                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    // Not in the feeds: the stored episode keeps its own duration.
                                    tvDuration.text = durationText(lastPlayedEpisode.duration)
                                }
                            }
                        }
                    }
                } else {
                    self.channelModel =
                        self.podcastList.value?.toList()
                            ?.sortedBy { it.channel?.pubDate }
                            ?.reversed()?.firstOrNull()?.channel
                    // A null or empty items list falls back to an empty ItemModel.
                    self.itemModel = self.channelModel?.items?.firstOrNull() ?: ItemModel()
                    self.fragmentPodcastsBinding.apply {
                        if (!TextUtils.isEmpty(self.channelModel?.image?.href)) {
                            Glide.with(self.requireContext())
                                .load(self.channelModel?.image?.href)
                                .override(150, 150).into(imgSong)
                        } else if (!TextUtils.isEmpty(self.channelModel?.image?.url)) {
                            Glide.with(self.requireContext())
                                .load(self.channelModel?.image?.url)
                                .override(150, 150).into(imgSong)
                        }
                        tvSongTitle.text = self.channelModel?.title
                        episodeStatusText.text =
                            self.getString(R.string.latest_episode_text)
                        tvTime.text = self.channelModel?.author
                        imgClock.visibility = View.GONE
                        // A colon-free duration is read as seconds, and a non-numeric value
                        // becomes 0. A null duration falls through to the else branch.
                        if (self.channelModel?.items?.firstOrNull()?.duration?.contains(":") == false) {
                            self.channelModel?.items?.firstOrNull()?.duration?.let {
                                tvDuration.text = Util.getDurationsBySeconds(
                                    it.toIntOrNull() ?: 0
                                )
                            }
                        } else {
                            // A missing or empty duration shows "00:00" instead of calling
                            // getDuration.
                            if (self.channelModel?.items?.firstOrNull()?.duration.isNullOrEmpty()) {
                                tvDuration.text = "00:00"
                            } else {
                                tvDuration.text =
                                    if (!self.channelModel?.items?.firstOrNull()?.duration.isNullOrEmpty()) {
                                        Util.getDuration(self.channelModel?.items?.first()?.duration)
                                    } else {
                                        "00:00"
                                    }
                            }
                        }
                        self.lifecycleScope.launch(Dispatchers.IO) {
                            // An empty items list or an episode without an enclosure url finds nothing.
                            val it = self.channelModel!!.items?.firstOrNull()
                            val item = it?.enclosure?.url?.let { url ->
                                EpisodeRepository().checkEpisodeInPodcastList(url)
                            }
                            // A found item shows the duration as its hours and minutes, e.g.
                            // "45:10" gives 45m.
                            if (item != null) {
                                withContext(Dispatchers.Main) {
                                    if (self.channelModel!!.items?.first()!!.duration == null) {
                                        tvDuration.text = durationText(item.duration)
                                    } else {
                                        tvDuration.text = durationText(self.channelModel!!.items?.first()!!.duration)
                                    }
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    // When no item is found, the episode keeps its own duration.
                                    tvDuration.text = durationText(it?.duration)
                                }
                            }
                        }
                    }
                }
                // Several feeds always set the feeds menu title, whether or not a played episode
                // was stored.
                val title = self.getString(R.string.feeds_title)
                self.getMenuAdapterTitles(title)
            }
            // The header's episode is chosen: its download icon shows what Room holds for it.
            self.updateDownloadIcon()
        }
    }
}

/** Clock text ("1:02:30", "45:10") or plain seconds ("3750") as hours and minutes; other text shows 0m. */
private fun durationText(duration: String?): String =
    Util.getDurationsBySeconds((getPodcastDuration(duration ?: "") / 1000).toInt())
