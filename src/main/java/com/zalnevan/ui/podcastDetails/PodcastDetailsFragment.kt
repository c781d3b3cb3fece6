package com.zalnevan.ui.podcastDetails

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.factories.PodcastsViewModelFactory
import com.zalnevan.ui.podcasts.PodcastsViewModel
import com.google.gson.Gson
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.R
import com.renlelix.common.databinding.FragmentPodcastDetailsBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.getCurrentItem
import com.renlelix.common.getMediaService
import com.renlelix.common.models.ImageModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.Streams
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.squareup.picasso.Picasso
import com.utils.Util
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

class PodcastDetailsFragment : Fragment() {

    internal var tabBarActivity: TabBarActivity? = null
    internal lateinit var fragmentPodcastDetailsBinding: FragmentPodcastDetailsBinding
    private var dataStoreManager: UserPreferencesDataStoreManager? = null
    internal var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private lateinit var bundle: Bundle

    var textColor = ""// get text color or set from app settings
    internal lateinit var mainAccentColorString: String
    internal lateinit var mainHeadingFont: String
    lateinit var episode : ItemModel
    // The download-status collector of the last onResume, cancelled when the next one starts.
    private var downloadStatusJob: Job? = null

    /**
     * @property [podcastViewModel] to fetch, cancel and delete episode downloads
     */
    internal val podcastViewModel by lazy {
        // Scoped to this fragment, so the view model lives exactly as long as the fragment does.
        ViewModelProvider(
            this,
            PodcastsViewModelFactory(requireActivity().application)
        ).get(PodcastsViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The `as TabBarActivity?` cast throws if the host is a non-null activity of another type,
        // so this fragment must sit in a TabBarActivity.
        tabBarActivity = this@PodcastDetailsFragment.activity as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentPodcastDetailsBinding = FragmentPodcastDetailsBinding.inflate(inflater, container, false)

        // Each settings emission applies the app's colours and heading font
        // (applyPodcastDetailsSettings), then tints the views with them; nothing is tinted before
        // the first emission with stored settings (an empty colour would not parse).
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                ?.filter { it.generalContentBackgroundColor.isNotEmpty() }
                ?.collectLatest { appSettings ->
                applyPodcastDetailsSettings(fragmentPodcastDetailsBinding, this@PodcastDetailsFragment, appSettings)
                fragmentPodcastDetailsBinding.imgDownload.setColorFilter(Color.parseColor(textColor))
                fragmentPodcastDetailsBinding.imgDuration.setColorFilter(Color.parseColor(textColor))
                fragmentPodcastDetailsBinding.imgClock.setColorFilter(Color.parseColor(textColor))
                fragmentPodcastDetailsBinding.btStart.setBackgroundColor(Color.parseColor(mainAccentColorString))
                fragmentPodcastDetailsBinding.tvTitle.setTypeface(TextFontEnum.create(mainHeadingFont, requireContext()), Typeface.BOLD)
                fragmentPodcastDetailsBinding.tvAuthor.setTypeface(TextFontEnum.create(mainHeadingFont, requireContext()), Typeface.BOLD)
            }
        }


        tabBarActivity?.showBackButton()
        return fragmentPodcastDetailsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bundle = Bundle()
        dataStoreManager = UserPreferencesDataStoreManager(requireContext())

        // postValue lets the activity's search bar be hidden through its LiveData on the next
        // main-thread pass.
        tabBarActivity?.tabBarViewModel?.showSearchBar?.postValue(false)
        fragmentPodcastDetailsBinding.btStart.setOnClickListener {

            // Pausing requires this episode's title under the "Episode Details" media id, and so
            // does resuming a paused item; another paused episode is replaced by this one.
            if (getMediaService()?.playerHolder?.player?.isPlaying == true && getCurrentItem().description.mediaId == "Episode Details" && getCurrentItem().description.title == episode.title) {
                getMediaService()?.playerHolder?.pausePlaying()
            }else if (tabBarActivity?.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_PAUSED && getCurrentItem().description.mediaId == "Episode Details" && getCurrentItem().description.title == episode.title) {
                if (getCurrentItem().description.mediaId!= null){
                    tabBarActivity?.mediaServiceConnection?.transportControls?.play()
                }
            }else {
                // Without an enclosure URL, no stream or player is built and nothing plays, but
                // the episode is still saved below.
                val streams = if(episode.enclosure!=null && episode.enclosure?.url!=null) {
                    val itemURL= episode.enclosure?.url!!
                    Streams(itemURL, itemURL, "", "", "", "")
                }else null

                val player = streams?.let {
                    Players(
                        0,
                        episode.title,
                        "",
                        episode.image?.href.orEmpty(),
                        episode.image?.href.orEmpty(),
                        "",
                        "Episode Details",
                        it,
                        null,
                        true,
                        artist = episode.author
                    )
                }
                player?.let {
                    tabBarActivity?.playByMediaId("Episode Details", it)
                }
                // Before serializing, the image is replaced by a fresh ImageModel that carries
                // only href, which is empty when there was none. The stored JSON therefore always
                // has an image object.
                episode.image = ImageModel().apply { href = episode.image?.href ?: "" }
                val json = Gson().toJson(episode)

                // save episode json as the last episode played
                lifecycleScope.launch(Dispatchers.IO) {
                    saveEpisodePlayed(json)
                }
            }
        }
        fragmentPodcastDetailsBinding.loutDownload.setOnClickListener {
            // The tag holds the drawable id last set on imgDownload, and it picks the click
            // action. Every place that changes the icon must also set the tag to the same id, or
            // clicks fall through every branch.
            if (fragmentPodcastDetailsBinding.imgDownload.tag == R.drawable.ic_download) {
                lifecycleScope.launch(Dispatchers.IO) {
                    EpisodeDownloadJob(this@PodcastDetailsFragment)()
                }

            } else if (fragmentPodcastDetailsBinding.imgDownload.tag == R.drawable.ic_progress_download) {
                showCancelPopupMenu(fragmentPodcastDetailsBinding.imgDownload, episode) {
                    fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_download)
                    fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_download
                }

            }else if(fragmentPodcastDetailsBinding.imgDownload.tag == com.renlelix.common.R.drawable.ic_check_underline_2x){
                lifecycleScope.launch {
                    showPopupMenu(fragmentPodcastDetailsBinding.imgDownload, episode)
                }
            }
        }

        // get episode
        val bundle = this.arguments
        if (bundle != null && bundle.containsKey("episode")) {
            episode = bundle.getSerializable("episode") as ItemModel

            // The key stays, so a view made again (back stack) or a fragment recreated from its
            // saved state shows the episode again.
            //set this episode in global variable
            PlayerApp.appInstance.episodeToDownload = episode

            fragmentPodcastDetailsBinding.tvTitle.text = episode.title
            fragmentPodcastDetailsBinding.tvAuthor.text = episode.author
            episode.pubDate?.let {
                // Month abbreviation, two-digit day and four-digit year, in the default locale.
                val format = SimpleDateFormat("MMM dd, yyyy")
                fragmentPodcastDetailsBinding.tvTime.text = format.format(it)
            }
            //checking duration in hours and minutes format or in seconds
            if (!episode.duration.contains(":")) {
                // A duration with no ':' is read as whole seconds. A non-numeric value gives null
                // and leaves the text empty.
                val durationFromSeconds = episode.duration.toIntOrNull()?.let { Util.getDurationsBySeconds(it) }
                fragmentPodcastDetailsBinding.tvDuration.text = durationFromSeconds

            } else {
                fragmentPodcastDetailsBinding.tvDuration.text = Util.getDuration(episode.duration)
            }
            // 12-hour clock followed by the AM/PM marker.
            val format = SimpleDateFormat("hh:mm aa")
            episode.pubDate?.let {
                fragmentPodcastDetailsBinding.tvHour.text = format.format(it)
            }

            val sizeInBytes = episode.enclosure?.length?.toLongOrNull()
            // Integer division truncates. For example, 5,000,000 bytes / 1,048,576 = 4 MB. A
            // missing or non-numeric length shows 0.
            val sizeInMB = if(episode.enclosure?.length!=null && sizeInBytes!=null) sizeInBytes / (1024 * 1024) else 0L
            fragmentPodcastDetailsBinding.tvFileSize.text = getString(R.string.file_size, sizeInMB)
            // A null or empty description shows empty text instead of parsing HTML.
            fragmentPodcastDetailsBinding.tvDescription.text = episode.description?.let { if (it.isNotEmpty()) Html.fromHtml(episode.description) else "" } ?: ""
            // With no image URL, the image view is removed from layout.
            if (!TextUtils.isEmpty(episode.image?.href)) {
                Picasso.get().load(episode.image?.href).into(fragmentPodcastDetailsBinding.imgSong)
            } else fragmentPodcastDetailsBinding.imgSong.visibility = View.GONE

        }


        Util.logFirebaseEvent("view_podcast_details", requireContext())

    }

    override fun onResume() {
        // Events only change the button when the current item's title matches this episode.
        // Stopped and paused show play; playing and buffering show pause. The observer of an
        // earlier onResume is removed first, so one observer follows the state.
        tabBarActivity?.mediaServiceConnection?.playbackState?.removeObservers(viewLifecycleOwner)
        tabBarActivity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner) { playbackState ->
            when (playbackState.state) {
                PlaybackStateCompat.STATE_STOPPED -> {
                    if (getCurrentItem().description.title != null) {
                        if (getCurrentItem().description.title == episode.title) {
                            togglePlayer(false)
                        }
                    }
                }

                PlaybackStateCompat.STATE_PAUSED -> {
                    if (getCurrentItem().description.title != null) {
                        if (getCurrentItem().description.title == episode.title) {
                            togglePlayer(false)
                        }
                    }
                }

                PlaybackStateCompat.STATE_PLAYING -> {
                    if (getCurrentItem().description.title != null) {
                        if (getCurrentItem().description.title == episode.title) {
                            togglePlayer(true)
                        }
                    }
                }

                PlaybackStateCompat.STATE_BUFFERING -> {
                    if (getCurrentItem().description.title != null) {
                        if (getCurrentItem().description.title == episode.title) {
                            if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                                togglePlayer(true)
                                lifecycleScope.launch(Dispatchers.IO) {
                                    // While buffering, the playback position is saved off the main
                                    // thread.
                                    getMediaService()?.playerHolder?.savePlaybackPosition()
                                }
                            }
                        }
                    }
                }
            }
        }

        downloadStatusJob?.cancel()
        downloadStatusJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {

            val episodeIsDownloadedOrDownloading = podcastViewModel.fetchEpisodeStatus(episode)
            when(episodeIsDownloadedOrDownloading) {
                0 -> {
                    withContext(Dispatchers.Main) {
                        fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
                        fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_check_underline_2x
                    }
                }
                1 -> {
                    withContext(Dispatchers.Main) {
                        fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
                        fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_progress_download
                    }

                }
                else -> {
                    withContext(Dispatchers.Main) {
                        fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_download)
                        fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_download
                    }

                }
            }

            if(appSettingsDataStoreManager?.containsEpisodeDataStore(episode.title) == true){
                withContext(Dispatchers.Main) {
                    tabBarActivity?.activityTabbarBottomCustomBinding?.imgMoreOptions?.visibility = View.VISIBLE
                }
            }else{
                withContext(Dispatchers.Main) {
                    tabBarActivity?.activityTabbarBottomCustomBinding?.imgMoreOptions?.visibility = View.GONE
                }
            }

            // collectLatest suspends for as long as the flow runs (until the next onResume or the
            // view's end), so nothing placed after it in this coroutine would run. Each emission
            // re-reads the download status, and a newer emission cancels a status read still in
            // progress.
            tabBarActivity?.tabBarViewModel?.updateFlow?.collectLatest {
                val status = podcastViewModel.fetchEpisodeStatus(episode)
                withContext(Dispatchers.Main) {
                    val icon = when (status) {
                        0 -> R.drawable.ic_check_underline_2x
                        1 -> R.drawable.ic_progress_download
                        else -> R.drawable.ic_download
                    }
                    fragmentPodcastDetailsBinding.imgDownload.setImageResource(icon)
                    fragmentPodcastDetailsBinding.imgDownload.tag = icon
                }
            }
        }

        super.onResume()
    }

    /**
     * The icon and the logged event both follow the new state: when playing, the button shows
     * pause and "podcast_pause" is logged. The shared bundle's item_id is overwritten on every
     * call.
     */
    private fun togglePlayer(isPlaying: Boolean) {
        if (isPlaying) {
            bundle.putString("item_id", "button")
            Util.logFirebaseEvent("podcast_pause", requireContext(), bundle)
            fragmentPodcastDetailsBinding.btStart.icon = context?.getDrawable(R.drawable.exo_icon_pause)
        } else {
            bundle.putString("item_id", "button")
            Util.logFirebaseEvent("podcast_play", requireContext(), bundle)
            fragmentPodcastDetailsBinding.btStart.icon = context?.getDrawable(R.drawable.exo_icon_play)
        }
    }

    /**
     * Expects at least one ':'. With no ':', get(1) throws, and a null duration gives "nullh nullm
     * ".
     */
    private fun getDuration(duration: String?): String {
        val durations = duration?.split(":")
        return "${durations?.get(0)}h ${(durations?.get(1))}m "
    }

    private fun showCancelPopupMenu(view: View, episode: ItemModel, onMenuItemSelected: (Int) -> Unit) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem?.itemId) {
                R.id.action_cancel -> {
                    // cancel downloading the episode
                    val current = podcastViewModel.cancelDownload(episode)

                    // A cancel result of 1 also hides the activity's downloading indicator.
                    if (current == 1) {
                        tabBarActivity?.hideEpisodeDownloading()
                    }
                    // The callback resets both the icon and the tag to the download state.
                    onMenuItemSelected(R.id.action_cancel)
                    true
                }
                // Cancel-all only resets the icon here; no view-model call is made in this branch.
                R.id.action_cancel_all -> {
                    onMenuItemSelected(R.id.action_cancel_all)
                    true
                }
                else -> false
            }
        }
        popupMenu.inflate(R.menu.cancel_menu) // Inflating the Popup using xml file
        popupMenu.show()
    }

    internal suspend fun showPopupMenu(view: View, episode: ItemModel) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem?.itemId) {
                R.id.delete -> {
                    lifecycleScope.launch {
                        DeleteLocalEpisode(this@PodcastDetailsFragment, episode)()
                    }
                    true
                }
                R.id.delete_all -> {
                    lifecycleScope.launch {
                        deleteAllEpisodes()
                    }
                    true
                }
                else -> false
            }
        }
        popupMenu.inflate(R.menu.delete_episode_menu) // Inflating the Popup using xml file
        popupMenu.show()
    }

    override fun onDestroyView() {
        dataStoreManager = null
        appSettingsDataStoreManager = null
        fragmentPodcastDetailsBinding.unbind()
        // hiding moreOptions icon from toolbar
        tabBarActivity?.activityTabbarBottomCustomBinding?.imgMoreOptions?.visibility = View.GONE
        super.onDestroyView()

    }
}
