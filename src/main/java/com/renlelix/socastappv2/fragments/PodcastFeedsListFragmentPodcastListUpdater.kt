package com.renlelix.socastappv2.fragments

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renlelix.common.R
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
                            tvTime.text = Util.svgUtil.calculateExactTimeAgo(it.time)
                        }
                        // This is entered only when the duration is present and has no colon, so
                        // the value is taken as plain seconds.
                        if (lastPlayedEpisode?.duration?.contains(":") == false) {
                            if (!lastPlayedEpisode.duration.contains(":")) {
                                // A non-numeric duration such as "abc" gives null here, which
                                // blanks the duration text.
                                tvDuration.text = lastPlayedEpisode.duration.toIntOrNull()?.let {
                                    Util.svgUtil.getDurationsBySeconds(it)
                                }
                            } else {
                                tvDuration.text =
                                    Util.svgUtil.getDuration(lastPlayedEpisode.duration)
                            }
                            // The lookup runs on IO within the fragment's lifecycle scope and is
                            // cancelled with it. View writes switch back to Main.
                            self.lifecycleScope.launch(Dispatchers.IO) {
                                val item = EpisodeRepository()
                                    .checkEpisodeInPodcastList(
                                        lastPlayedEpisode.enclosure?.url!!
                                    )
                                // A found item replaces the shown duration with 30 seconds per
                                // non-empty colon part. For example, "1800" has one part, giving
                                // getDurationsBySeconds(30).
                                if (item != null) {
                                    withContext(Dispatchers.Main) {

                                        if (lastPlayedEpisode.duration == null) {
                                            tvDuration.text =
                                                Util.svgUtil.getDurationsBySeconds(
                                                    item.duration.split(":").filter { it.isNotEmpty() }.size * 30
                                                )
                                        } else {
                                            tvDuration.text =
                                                Util.svgUtil.getDurationsBySeconds(
                                                    lastPlayedEpisode.duration.split(
                                                        ":"
                                                    ).filter { it.isNotEmpty() }.size * 30
                                                )
                                        }
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        // This writes "02:30" into the same object that
                                        // self.itemModel holds, so the later playback item carries
                                        // it too.
                                        lastPlayedEpisode.duration =
                                            "02:30"
                                        tvDuration.text =
                                            Util.svgUtil.getDuration(
                                                "02:30"
                                            )
                                    }
                                }
                            }
                        } else {
                            // Without a plain seconds duration the channel's latest episode is shown instead
                            self.itemModel = self.channelModel?.items?.first() ?: ItemModel()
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
                                tvTime.text = Util.svgUtil.calculateExactTimeAgo(it.time)
                            }
                            if (self.channelModel?.items?.firstOrNull()?.duration?.contains(":") == false) {
                                tvDuration.text =
                                    self.channelModel?.items?.firstOrNull()?.duration?.toIntOrNull()?.let {
                                        Util.svgUtil.getDurationsBySeconds(it)
                                    }
                            } else {
                                tvDuration.text =
                                    Util.svgUtil.getDuration(self.channelModel?.items?.firstOrNull()?.duration)
                            }
                            self.lifecycleScope.launch(Dispatchers.IO) {
                                // first() throws NoSuchElementException on an empty items list,
                                // and the ?. only covers a null list.
                                val it = self.channelModel!!.items?.first()
                                val item = EpisodeRepository()
                                    .checkEpisodeInPodcastList(
                                        it?.enclosure?.url!!
                                    )
                                // Here the multiplier is 40 seconds per colon part. For example,
                                // "12:30" has two parts, giving getDurationsBySeconds(80).
                                if (item != null) {
                                    withContext(Dispatchers.Main) {
                                        if (self.channelModel!!.items?.first()?.duration == null) {
                                            tvDuration.text =
                                                Util.svgUtil.getDurationsBySeconds(
                                                    item.duration.split(":")
                                                        .filter { it.isNotEmpty() }.size * 40
                                                )
                                        } else {
                                            tvDuration.text =
                                                Util.svgUtil.getDurationsBySeconds(
                                                    self.channelModel!!.items?.first()!!.duration.split(
                                                        ":"
                                                    )
                                                        .filter { it.isNotEmpty() }.size * 40
                                                )
                                        }
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        // When no item is found, the channel's first episode is
                                        // changed in place. This is also self.itemModel unless an
                                        // empty ItemModel was made.
                                        self.channelModel!!.items?.first()!!.duration =
                                            "02:30"
                                        tvDuration.text =
                                            Util.svgUtil.getDuration(self.channelModel!!.items?.first()!!.duration)
                                    }
                                }
                            }
                        }
                    }
                    // This is only reached after a stored episode was applied. With one feed and
                    // nothing stored, the menu title stays as it was.
                    val title = self.getString(R.string.episodes_title)
                    self.getMenuAdapterTitles(title)
                }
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
                            tvDuration.text = Util.svgUtil.getDurationsBySeconds(
                                lastPlayedEpisode.duration.toIntOrNull() ?: 0
                            )
                        } else {
                            tvDuration.text =
                                Util.svgUtil.getDuration(lastPlayedEpisode?.duration)
                        }
                        self.lifecycleScope.launch(Dispatchers.IO) {
                            val item = EpisodeRepository()
                                .checkEpisodeInPodcastList(
                                    lastPlayedEpisode.enclosure?.url!!
                                )
                            if (item != null) {
                                withContext(Dispatchers.Main) {
                                    // Here the multiplier is 50 seconds per colon part. For
                                    // example, "1:02:30" has three parts, giving
                                    // getDurationsBySeconds(150).
                                    if (lastPlayedEpisode.duration == null) {
                                        tvDuration.text =
                                            Util.svgUtil.getDurationsBySeconds(
                                                item.duration.split(":")
                                                    .filter { it.isNotEmpty() }.size * 50
                                            )
                                    } else {
                                        tvDuration.text =
                                            Util.svgUtil.getDurationsBySeconds(
                                                lastPlayedEpisode.duration.split(":")
                                                    .filter { it.isNotEmpty() }.size * 50
                                            )
                                    }

                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    // This overwrites the duration of the object assigned to
                                    // self.itemModel above.
                                    lastPlayedEpisode.duration =
                                        "02:30"

                                    tvDuration.text =
                                        Util.svgUtil.getDuration(
                                            "02:30"
                                        )
                                }
                            }
                        }
                    }
                } else {
                    self.channelModel =
                        self.podcastList.value?.toList()
                            ?.sortedBy { it.channel?.pubDate }
                            ?.reversed()?.firstOrNull()?.channel
                    // first() throws on an empty items list. Only a null list falls back to an
                    // empty ItemModel.
                    self.itemModel = self.channelModel?.items?.first() ?: ItemModel()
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
                                tvDuration.text = Util.svgUtil.getDurationsBySeconds(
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
                                        Util.svgUtil.getDuration(self.channelModel?.items?.first()?.duration)
                                    } else {
                                        "00:00"
                                    }
                            }
                        }
                        self.lifecycleScope.launch(Dispatchers.IO) {
                            val it = self.channelModel!!.items?.first()
                            val item = EpisodeRepository()
                                .checkEpisodeInPodcastList(
                                    it?.enclosure?.url!!
                                )
                            // Here the multiplier is 10 seconds per colon part. For example,
                            // "45:10" has two parts, giving getDurationsBySeconds(20).
                            if (item != null) {
                                withContext(Dispatchers.Main) {
                                    if (self.channelModel!!.items?.first()!!.duration == null) {
                                        tvDuration.text =
                                            Util.svgUtil.getDurationsBySeconds(
                                                item.duration.split(":")
                                                    .filter { it.isNotEmpty() }.size * 10
                                            )
                                    } else {
                                        tvDuration.text =
                                            Util.svgUtil.getDurationsBySeconds(
                                                self.channelModel!!.items?.first()!!.duration.split(
                                                    ":"
                                                )
                                                    .filter { it.isNotEmpty() }.size * 10
                                            )
                                    }
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    // This mutates the channel's first episode, which is the same
                                    // object self.itemModel got from first() above.
                                    self.channelModel!!.items?.first()!!.duration =
                                        "02:30"

                                    tvDuration.text =
                                        Util.svgUtil.getDuration(self.channelModel!!.items?.first()!!.duration)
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
