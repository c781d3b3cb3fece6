package com.renlelix.socastappv2

import StationServer
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.embtv.WGLRStream.R
import com.google.gson.Gson
import androidx.lifecycle.lifecycleScope
import com.renlelix.common.models.EnclosureModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.socastappv2.fragments.PodcastFeedsListFragment
import com.welnonex.AppHost
import com.welnonex.serveSettingsWithoutPromo
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.PodcastEpisodeListFragment
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The podcast screens from the podcasts menu item, against the stand-in server (its two feeds:
 * "The Morning Show", 14 episodes, and "Station Stories", one).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PodcastsTest {

    private lateinit var server: StationServer
    private lateinit var host: AppHost
    private lateinit var tabBar: TabBarActivity

    @Before
    fun setUp() {
        server = StationServer.start().setAsStationServer()
        server.serveSettingsWithoutPromo()
        host = AppHost().prepare()
        // a new install: no episode played yet (the DataStore of the user preferences outlives a test)
        runBlocking { UserPreferencesDataStoreManager(host.app).saveLastEpisodePlayed("") }
    }

    @After
    fun tearDown() {
        host.finish()
        server.stop()
    }

    /** The podcasts tab shows the header card (the latest episode) and the Feeds tab lists the feeds. */
    @Test
    fun podcastsTabShowsTheHeaderCardAndTheFeeds() {
        startApp()
        val podcasts = openPodcasts()

        val binding = podcasts.fragmentPodcastsBinding
        assertEquals("Podcasts", binding.tvTitle1.text.toString())
        host.waitFor("header card") { binding.episodeStatusText.text.isNotEmpty() }
        assertEquals(View.VISIBLE, binding.mainRelative.visibility)
        assertEquals("Latest episode", binding.episodeStatusText.text.toString())
        // the newest feed (The Morning Show) and its first episode
        assertEquals("The Morning Show", binding.tvSongTitle.text.toString())
        assertEquals("Episode 14: Snow day plans", podcasts.itemModel.title)
        assertEquals("Feeds", binding.tabLayout.getTabAt(0)!!.text.toString())
        // both feeds, the single-item one too, with their episode counts
        assertEquals(listOf("The Morning Show 14 episodes", "Station Stories 1 episodes"), feedRows(podcasts))
    }

    /** A feed opens its episodes, 10 a page; scrolling to the bottom loads the others. */
    @Test
    fun aFeedOpensItsEpisodesTenAPageAndMoreOnScroll() {
        startApp()
        val episodes = openFeed(openPodcasts(), "The Morning Show")
        val binding = episodes.fragmentEpisodesBinding!!
        assertEquals("The Morning Show", binding.tvTitle1.text.toString())
        assertEquals("Episode 14: Snow day plans", binding.tvSongTitle.text.toString())
        assertEquals(10, binding.listRecent.adapter!!.itemCount)
        assertEquals("Episode 5: Fishing season opens", rowTitle(binding.listRecent, 9))

        binding.nestedScrollView.scrollTo(0, binding.nestedScrollView.getChildAt(0).height)
        host.idle()
        // a loading row, then the next page after 2 s
        assertTrue(binding.listRecent.adapter!!.itemCount == 11)
        // meanwhile a download reports and the user searches: the loading row is no episode
        withoutCrash {
            tabBar.lifecycleScope.launch { tabBar.tabBarViewModel!!.updateFlow.emit("Downloading: Episode+12%3A+Farmers+market") }
            host.idle()
        }
        tabBar.searchView!!.setQuery("FAIR", false)
        layOut()
        assertEquals(listOf("Episode 13: The county fair"), (0 until binding.listRecent.adapter!!.itemCount).map { rowTitle(binding.listRecent, it) })
        tabBar.searchView!!.setQuery("", false)
        host.waitFor("next page") { binding.listRecent.adapter!!.itemCount == 14 }
        layOut()
        assertEquals("Episode 1: New bakery on Main", rowTitle(binding.listRecent, 13))
    }

    /** Rows the episode list dropped (the next page's new list, the view left for the details) are no longer restyled; the new view's are. */
    @Test
    fun rowsTheEpisodeListDroppedAreNoLongerRestyled() {
        startApp()
        val binding = openFeed(openPodcasts(), "The Morning Show").fragmentEpisodesBinding!!
        fun title(position: Int) = row(binding.listRecent, position).findViewById<TextView>(com.renlelix.common.R.id.tvEpisodeTitle)!!
        val firstPage = title(0)
        binding.nestedScrollView.scrollTo(0, binding.nestedScrollView.getChildAt(0).height)
        host.waitFor("next page") { binding.listRecent.adapter!!.itemCount == 14 }
        val left = title(1)
        assertNotSame(firstPage, title(0))
        left.performClick()
        showing<PodcastDetailsFragment>()

        host.storeAppSettings { it.copy(generalDefaultTextColor = "#123456") }
        host.runFor(500)
        assertNotEquals(0xFF123456.toInt(), firstPage.currentTextColor)
        assertNotEquals(0xFF123456.toInt(), left.currentTextColor)

        tabBar.onBackPressed()
        val again = showing<PodcastEpisodeListFragment>()
        host.waitFor("the new rows restyled") {
            layOut()
            val list = again.fragmentEpisodesBinding?.listRecent
            list != null && list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(com.renlelix.common.R.id.tvEpisodeTitle)!!.currentTextColor == 0xFF123456.toInt()
        }
    }

    /** The search text narrows the episode list to the titles that contain it. */
    @Test
    fun searchNarrowsTheEpisodes() {
        startApp()
        val binding = openFeed(openPodcasts(), "The Morning Show").fragmentEpisodesBinding!!

        tabBar.searchView!!.setQuery("FAIR", false)
        host.idle()
        layOut()

        assertEquals(1, binding.listRecent.adapter!!.itemCount)
        assertEquals("Episode 13: The county fair", rowTitle(binding.listRecent, 0))
    }

    /** An episode of the list opens its details. */
    @Test
    fun anEpisodeOpensItsDetails() {
        startApp()
        val list = openFeed(openPodcasts(), "The Morning Show").fragmentEpisodesBinding!!.listRecent
        row(list, 1).findViewById<TextView>(com.renlelix.common.R.id.tvEpisodeTitle)!!.performClick()

        val details = showing<PodcastDetailsFragment>()
        val binding = details.fragmentPodcastDetailsBinding
        assertEquals("Episode 13: The county fair", binding.tvTitle.text.toString())
        assertEquals("Jane and Joe", binding.tvAuthor.text.toString())
        assertEquals("Mar 14, 2024", binding.tvTime.text.toString())
        assertEquals("The Morning Show talks about the county fair with listeners.", binding.tvDescription.text.toString())
        assertEquals("0 MB", binding.tvFileSize.text.toString())
        assertTrue(binding.tvDuration.text.isNotEmpty())
    }

    /** Play from a row: the media service plays the episode's URL and the row shows its progress. */
    @Test
    fun playFromARowPlaysTheEpisodeAndShowsProgress() {
        startApp()
        val list = openFeed(openPodcasts(), "The Morning Show").fragmentEpisodesBinding!!.listRecent
        row(list, 1).findViewById<ImageView>(R.id.imgPlay)!!.performClick()
        waitUntilPlaying("${server.baseUrl()}/files/audio/morning-1.mp3")
        val progress = row(list, 1).findViewById<ProgressBar>(R.id.progressBar)!!
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(R.mipmap.pause, row(list, 1).findViewById<ImageView>(R.id.imgPlay)!!.tag)
        assertLastEpisodePlayed("Episode 13: The county fair")
    }

    /** Play from the podcasts tab's header card: the card shows "Playing now" and the progress. */
    @Test
    fun playFromTheHeaderPlaysTheEpisodeAndShowsProgress() {
        startApp()
        val podcasts = openPodcasts()
        val binding = podcasts.fragmentPodcastsBinding
        host.waitFor("header card") { binding.episodeStatusText.text.isNotEmpty() }

        binding.btStart.performClick()

        waitUntilPlaying("${server.baseUrl()}/files/audio/morning-2.mp3")
        host.waitFor("playing now") { binding.episodeStatusText.text.toString() == "Playing Now" }
        assertEquals(View.VISIBLE, binding.seekBar.visibility)
        // seconds played of the episode's length, and the time left
        host.waitFor("progress") { binding.seekBar.progress in 1..binding.seekBar.max }
        assertTrue(binding.seekBar.max in 3..4)
        assertEquals(View.GONE, binding.imgClock.visibility)
        // the time left of a clip of a few seconds
        assertEquals("0m", binding.tvTime.text.toString())
        assertEquals("playing", binding.btStart.tag)
        assertLastEpisodePlayed("Episode 14: Snow day plans")
    }

    /** Play from the details: the details' button follows the playback. */
    @Test
    fun playFromTheDetailsPlaysTheEpisode() {
        startApp()
        val list = openFeed(openPodcasts(), "Station Stories").fragmentEpisodesBinding!!.listRecent
        row(list, 0).findViewById<TextView>(com.renlelix.common.R.id.tvEpisodeTitle)!!.performClick()
        val details = showing<PodcastDetailsFragment>()

        details.fragmentPodcastDetailsBinding.btStart.performClick()

        waitUntilPlaying("${server.baseUrl()}/files/audio/stories-1.mp3")
        // the button follows the playback: pause
        host.waitFor("pause icon") {
            shadowOf(DrawableCompat.unwrap<Drawable>(details.fragmentPodcastDetailsBinding.btStart.icon!!)).createdFromResId ==
                com.renlelix.common.R.drawable.exo_icon_pause
        }
        assertLastEpisodePlayed("How WGLR went on the air")
        assertEquals("Episode Details", com.renlelix.common.currentItem.description.mediaId)
    }

    /**
     * With one episode paused, another episode's details start that one; its details, shown
     * again from the back stack (after the player's episode info), still show it.
     */
    @Test
    fun anotherEpisodesDetailsStartItsEpisode() {
        startApp()
        var list = openFeed(openPodcasts(), "Station Stories").fragmentEpisodesBinding!!.listRecent
        row(list, 0).findViewById<TextView>(com.renlelix.common.R.id.tvEpisodeTitle)!!.performClick()
        val first = showing<PodcastDetailsFragment>().fragmentPodcastDetailsBinding.btStart
        first.performClick()
        waitUntilPlaying("${server.baseUrl()}/files/audio/stories-1.mp3")
        first.performClick()
        host.waitFor("paused") { state() == PlaybackStateCompat.STATE_PAUSED }

        list = openFeed(openPodcasts(), "The Morning Show").fragmentEpisodesBinding!!.listRecent
        row(list, 1).findViewById<TextView>(com.renlelix.common.R.id.tvEpisodeTitle)!!.performClick()
        val details = showing<PodcastDetailsFragment>()
        details.fragmentPodcastDetailsBinding.btStart.performClick()
        waitUntilPlaying("${server.baseUrl()}/files/audio/morning-1.mp3")

        assertLastEpisodePlayed("Episode 13: The county fair")
        (tabBar.supportFragmentManager.findFragmentById(R.id.playerContainer) as com.zalnevan.ui.player.PlayerFragment).showEpisodeInfo()
        fun shown() = tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.takeIf { it.view != null }
        host.waitFor("the episode info") { shown().let { it is PodcastDetailsFragment && it !== details } }
        tabBar.onBackPressed()
        host.waitFor("the details again") { shown() === details }
        assertEquals("Episode 13: The county fair", details.fragmentPodcastDetailsBinding.tvTitle.text.toString())
        assertEquals("Jane and Joe", details.fragmentPodcastDetailsBinding.tvAuthor.text.toString())
    }

    /** The episode played last is shown as "Last played" when the podcasts tab opens again. */
    @Test
    fun theLastPlayedEpisodeIsShownOnReturn() {
        startApp()
        val list = openFeed(openPodcasts(), "The Morning Show").fragmentEpisodesBinding!!.listRecent
        row(list, 2).findViewById<ImageView>(R.id.imgPlay)!!.performClick()
        waitUntilPlaying("${server.baseUrl()}/files/audio/morning-3.mp3")
        tabBar.mediaServiceConnection!!.transportControls!!.pause()
        host.waitFor("paused") { state() == PlaybackStateCompat.STATE_PAUSED }

        val binding = openPodcasts().fragmentPodcastsBinding
        host.waitFor("last played") { binding.episodeStatusText.text.toString() == "Last played" }
        assertEquals("Episode 12: Farmers market", binding.tvSongTitle.text.toString())

        // the feed's episode list shows it at the top too
        val episodes = openFeed(showing(), "The Morning Show").fragmentEpisodesBinding!!
        host.waitFor("last played in the list") { episodes.episodeStatusText.text.toString() == "Last played" }
        assertEquals("Episode 12: Farmers market", episodes.tvSongTitle.text.toString())
    }

    /** A feed that fails is left out; with one feed left the Feeds tab lists that feed's episodes. */
    @Test
    fun aFailingFeedIsLeftOutAndTheOtherFeedsEpisodesAreListed() {
        server.route("GET", "/feeds/morning-show.xml") { StationServer.Response.text(500, "text/plain", "down") }
        startApp()
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        (0 until bar.childCount).map { bar.getChildAt(it) }
            .first { it.findViewById<AppCompatTextView>(R.id.tvLabel)!!.text == "Podcasts" }.performClick()
        val podcasts = showing<PodcastFeedsListFragment>()

        val list = podcasts.feedsFragment.fragmentFeedsBinding.feedsRv
        host.waitFor("the episodes of Station Stories") { layOut(); list.adapter?.itemCount == 1 && list.childCount == 1 }
        assertEquals("How WGLR went on the air", rowTitle(list, 0))
        assertTrue(server.requests("GET", "/feeds/station-stories.xml").isNotEmpty())
    }

    /** "delete all" leaves the episodes listed; the list shows again on the way back from the details, also with a delete all still running when they opened. */
    @Test
    fun deleteAllKeepsTheEpisodesAndTheListComesBackFromTheDetails() {
        startApp()
        val episodes = openFeed(openPodcasts(), "The Morning Show")
        val list = episodes.fragmentEpisodesBinding!!.listRecent
        val adapter = list.adapter
        episodes.deleteAllEpisodes()
        host.waitFor("the list rebuilt") { list.adapter !== adapter }
        assertEquals(10, list.adapter!!.itemCount)

        row(list, 1).findViewById<TextView>(com.renlelix.common.R.id.tvEpisodeTitle)!!.performClick()
        withoutCrash {
            episodes.deleteAllEpisodes()
            showing<PodcastDetailsFragment>()
            host.runFor(1000)
        }
        tabBar.onBackPressed()
        val again = showing<PodcastEpisodeListFragment>()
        host.waitFor("the episodes again") { again.fragmentEpisodesBinding?.listRecent?.adapter?.itemCount == 10 }
    }

    /** With one feed: the Feeds tab lists its episodes, 10 a page; scrolling to the bottom loads the others. */
    @Test
    fun oneFeedsEpisodesPageOnInTheFeedsTab() {
        server.route("GET", "/feeds/station-stories.xml") { StationServer.Response.text(500, "text/plain", "down") }
        startApp()
        val podcasts = tapPodcasts()
        val list = podcasts.feedsFragment.fragmentFeedsBinding.feedsRv
        host.waitFor("the episodes") { layOut(); list.adapter?.itemCount == 10 && list.childCount > 1 }
        val scroll = podcasts.fragmentPodcastsBinding.nestedScrollView
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        host.waitFor("the next page") { layOut(); list.adapter!!.itemCount > 11 }
        assertEquals(14, list.adapter!!.itemCount)
        assertEquals("Episode 1: New bakery on Main", rowTitle(list, 13))
    }

    /**
     * With one feed (one without itunes:image and itunes:category): the header card shows its
     * latest episode and the Episodes tab, then the episode played last, with its duration.
     */
    @Test
    fun oneFeedsHeaderCardShowsItsLatestOrTheLastPlayedEpisode() {
        server.route("GET", "/feeds/morning-show.xml") { StationServer.Response.text(500, "text/plain", "down") }
        val stories = server.templateFile("feeds/station-stories.xml")
            .replaceFirst(Regex("<itunes:image [^>]*/>"), "").replace(Regex("<itunes:category [^>]*/>"), "")
        server.route("GET", "/feeds/station-stories.xml") { StationServer.Response.text(200, "application/rss+xml", stories) }
        startApp()
        var podcasts = tapPodcasts()
        var binding = podcasts.fragmentPodcastsBinding
        host.waitFor("latest episode") { binding.episodeStatusText.text.toString() == "Latest episode" }
        assertEquals("Station Stories", binding.tvSongTitle.text.toString())
        assertEquals("How WGLR went on the air", podcasts.itemModel.title)
        assertEquals("${server.baseUrl()}/files/images/station-stories.png", podcasts.channelModel?.image?.href)
        host.waitFor("its duration") { binding.tvDuration.text.toString() == "0m" }
        host.waitFor("Episodes tab") { binding.tabLayout.getTabAt(0)?.text?.toString() == "Episodes" }

        saveLastEpisodePlayed("How WGLR went on the air", "01:02:30", "${server.baseUrl()}/files/audio/stories-1.mp3")
        podcasts = tapPodcasts()
        binding = podcasts.fragmentPodcastsBinding
        host.waitFor("last played") { binding.episodeStatusText.text.toString() == "Last played" }
        assertEquals("How WGLR went on the air", binding.tvSongTitle.text.toString())
        host.waitFor("its duration") { binding.tvDuration.text.toString() == "1h 2m" }
    }

    /** The header card shows the stored last played episode's own duration, whether or not a feed still lists it. */
    @Test
    fun theLastPlayedEpisodeKeepsItsDurationOnTheHeaderCard() {
        startApp()
        saveLastEpisodePlayed("Episode 12: Farmers market", "01:02:30", "${server.baseUrl()}/files/audio/morning-3.mp3")
        var podcasts = tapPodcasts()
        host.waitFor("its duration") { podcasts.fragmentPodcastsBinding.tvDuration.text.toString() == "1h 2m" }
        assertEquals("Last played", podcasts.fragmentPodcastsBinding.episodeStatusText.text.toString())

        // an episode no feed lists any more
        saveLastEpisodePlayed("An old episode", "45:10", "${server.baseUrl()}/files/audio/gone.mp3")
        podcasts = tapPodcasts()
        host.waitFor("its duration") { podcasts.fragmentPodcastsBinding.tvDuration.text.toString() == "45m" }
        assertEquals("An old episode", podcasts.fragmentPodcastsBinding.tvSongTitle.text.toString())
        assertEquals("45:10", podcasts.itemModel.duration)
    }

    // --- the user's steps ---

    /** Launches the app as the host does, until the tab bar shows its menu. */
    private fun startApp() {
        host.launchApp()
        tabBar = host.runUntilShowing(TabBarActivity::class.java)
        host.waitFor("nav bar") { (tabBar.activityTabbarBottomCustomBinding?.bottomNavigation?.childCount ?: 0) > 0 }
    }

    /** Taps the Podcasts item of the nav bar; returns the podcasts screen once its feeds are listed. */
    private fun openPodcasts(): PodcastFeedsListFragment {
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        val item = (0 until bar.childCount).map { bar.getChildAt(it) }
            .first { it.findViewById<AppCompatTextView>(R.id.tvLabel)!!.text == "Podcasts" }
        item.performClick()
        val podcasts = showing<PodcastFeedsListFragment>()
        host.waitFor("feeds listed") { feedRows(podcasts).size == 2 }
        return podcasts
    }

    /** Taps the Podcasts item of the nav bar; returns the new podcasts screen once it has its view. */
    private fun tapPodcasts(): PodcastFeedsListFragment {
        val shown = tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        (0 until bar.childCount).map { bar.getChildAt(it) }
            .first { it.findViewById<AppCompatTextView>(R.id.tvLabel)!!.text == "Podcasts" }.performClick()
        host.waitFor("a new podcasts screen") {
            tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer).let { it is PodcastFeedsListFragment && it !== shown && it.view != null }
        }
        return showing()
    }

    /** Runs the steps; fails on an exception a main-thread coroutine of the app ends with meanwhile (a crash on a device). */
    private fun withoutCrash(steps: () -> Unit) {
        val crashes = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            steps()
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        if (crashes.isNotEmpty()) throw AssertionError("the app crashed", crashes.first())
    }

    /** The episode the app stores as played last, as playing it stores it. */
    private fun saveLastEpisodePlayed(title: String, duration: String, url: String) = runBlocking {
        val episode = ItemModel(title = title, duration = duration, enclosure = EnclosureModel(url))
        UserPreferencesDataStoreManager(host.app).saveLastEpisodePlayed(Gson().toJson(episode))
    }

    /** Taps the feed's row in the Feeds tab; returns its episode list once it shows. */
    private fun openFeed(podcasts: PodcastFeedsListFragment, title: String): PodcastEpisodeListFragment {
        host.waitFor("feeds listed") { feedRows(podcasts).size == 2 }
        val list = podcasts.feedsFragment.fragmentFeedsBinding.feedsRv
        val index = feedRows(podcasts).indexOfFirst { it.startsWith(title) }
        row(list, index).performClick()
        val episodes = showing<PodcastEpisodeListFragment>()
        // loaded once the progress bar is gone: a paused player's observer sets an adapter over the rows while they are still being added
        host.waitFor("episodes") {
            episodes.fragmentEpisodesBinding?.progressBar?.visibility == View.GONE &&
                (episodes.fragmentEpisodesBinding?.listRecent?.adapter?.itemCount ?: 0) > 0
        }
        layOut()
        return episodes
    }

    private fun feedRows(podcasts: PodcastFeedsListFragment): List<String> {
        val list = podcasts.feedsFragment.view?.findViewById<RecyclerView>(R.id.feedsRv) ?: return emptyList()
        layOut()
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tvPodcastTitle)!!.text.toString() + " " +
                it.findViewById<TextView>(R.id.tvPodcastEpisodes)!!.text
        }
    }

    private fun row(list: RecyclerView, position: Int): View {
        layOut()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rowTitle(list: RecyclerView, position: Int): String =
        row(list, position).findViewById<TextView>(com.renlelix.common.R.id.tvEpisodeTitle)!!.text.toString()

    /** The screen in the tab bar's container, once it is of this type and has its view. */
    private inline fun <reified T : Fragment> showing(): T {
        host.waitFor("${T::class.java.simpleName} showing") {
            (tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? T)?.view != null
        }
        layOut()
        return tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as T
    }

    /** Lays the screen out, as the next frame would. */
    private fun layOut() {
        host.idle()
        val root = tabBar.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.width, root.height)
        host.idle()
    }

    private fun state(): Int? = tabBar.mediaServiceConnection?.playbackState?.value?.state

    /** The media service plays this URL (its player has it and the session says playing). */
    private fun waitUntilPlaying(url: String) {
        try {
            host.waitFor("playing $url") {
                state() == PlaybackStateCompat.STATE_PLAYING &&
                    host.mediaService()?.playerHolder?.player?.currentMediaItem?.localConfiguration?.uri?.toString() == url
            }
        } catch (e: AssertionError) {
            val player = host.mediaService()?.playerHolder?.player
            throw AssertionError("${e.message}: state ${state()}, player ${player?.playbackState} ${player?.currentMediaItem?.localConfiguration?.uri} " +
                "${player?.playerError}, connected ${tabBar.mediaServiceConnection?.transportControls != null}, mediaService ${com.renlelix.common.mediaService}")
        }
    }

    /** The episode the app saved as the last one played. */
    private fun assertLastEpisodePlayed(title: String) {
        var json = ""
        try {
            host.waitFor("last episode saved") {
                json = runBlocking { UserPreferencesDataStoreManager(host.app).getLastEpisodePlayed() }
                Gson().fromJson(json, ItemModel::class.java)?.title == title
            }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}: $json")
        }
    }
}
