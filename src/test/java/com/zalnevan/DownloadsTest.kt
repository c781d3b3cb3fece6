package com.zalnevan

import StationServer
import android.app.NotificationManager
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.embtv.WGLRStream.R
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.models.EnclosureModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.socastappv2.fragments.PodcastFeedsListFragment
import com.welnonex.AppHost
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.zalnevan.ui.podcasts.downloads.DownloadsFragment
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Episode downloads and cancels, deletes, the Downloads tab and the Offline screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    private lateinit var server: StationServer
    private lateinit var host: AppHost
    private lateinit var tabBar: TabBarActivity
    /** While set, the stand-in holds the audio of the downloads (they stay in progress). */
    private val hold = AtomicBoolean(false)

    @Before
    fun setUp() {
        server = StationServer.start().setAsStationServer()
        host = AppHost().prepare()
        // the database outlives a test: no download left from another one
        db { it.deleteAllLocalEpisodes() }
    }

    @After
    fun tearDown() {
        hold.set(false)
        host.finish()
        server.stop()
        // PlayerApp.onCreate names its FirebaseApp; the next test's application makes it again.
        com.google.firebase.FirebaseApp.clearInstancesForTest()
    }

    private fun episode(name: String, title: String): ItemModel {
        val size = File(StationServer.findDataDir().toString(), "files/audio/$name").length()
        return ItemModel(
            title = title, duration = "00:04", pubDate = Date(), author = "The Morning Show",
            enclosure = EnclosureModel("${server.baseUrl()}/files/audio/$name", size.toString(), "audio/mpeg")
        )
    }

    private fun openTabBar(): TabBarActivity {
        host.launchApp()
        tabBar = host.runUntilShowing(TabBarActivity::class.java, 60_000)
        host.waitFor("nav bar") { (tabBar.activityTabbarBottomCustomBinding?.bottomNavigation?.childCount ?: 0) > 0 }
        return tabBar
    }

    private fun status(file: String): Int? = db { it.getEpisodeStatus("${server.baseUrl()}/files/audio/$file") }

    /** Downloads the episode as the tab bar's view model does; returns its stored row. */
    private fun download(ep: ItemModel): LocalEpisode {
        tabBar.tabBarViewModel!!.downloadEpisodeLocally(ep)
        host.waitFor("the downloaded row") { db { it.getEpisodeStatus(ep.enclosure!!.url!!) } == 0 }
        return db { it.getLocalEpisode(ep.enclosure!!.url!!) }!!
    }

    /** Taps the nav bar's item with this label. */
    private fun tapNav(label: String) {
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        (0 until bar.childCount).map { bar.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvLabel)!!.text == label }.performClick()
    }

    /** Taps the Podcasts item of the nav bar; returns the podcasts screen once it shows. */
    private fun openPodcasts(): PodcastFeedsListFragment {
        tapNav("Podcasts")
        return showing()
    }

    /** The Morning Show's episode list (the first feed of the Feeds tab). */
    private fun openEpisodes(): RecyclerView {
        val feeds = openPodcasts().feedsFragment
        host.waitFor("feeds listed") { layOut(); (feeds.view?.findViewById<RecyclerView>(R.id.feedsRv)?.childCount ?: 0) == 2 }
        row(feeds.fragmentFeedsBinding.feedsRv, 0).performClick()
        val binding = showing<com.zalnevan.PodcastEpisodeListFragment>().fragmentEpisodesBinding!!
        val list = binding.listRecent
        // loaded once the progress bar is gone: a paused player's observer sets an adapter over the rows while they are still being added
        host.waitFor("episodes") { binding.progressBar.visibility == View.GONE && (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    /** The Downloads tab of the podcasts screen; returns its list. */
    private fun openDownloadsTab(rows: Int): RecyclerView {
        openPodcasts().fragmentPodcastsBinding.tabLayout.getTabAt(1)!!.select()
        var list: RecyclerView? = null
        host.waitFor("the Downloads tab's rows") {
            layOut()
            list = tabBar.supportFragmentManager.fragments.filterIsInstance<DownloadsFragment>().firstOrNull()?.view?.findViewById(R.id.downloadsRv)
            list?.adapter?.itemCount == rows && list!!.childCount == rows
        }
        return list!!
    }

    /** Taps the button, then the item of the menu it opens. */
    private fun tapMenu(button: View, item: Int) {
        button.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        host.idle()
    }

    private fun downloadButton(list: RecyclerView, position: Int): ImageView = row(list, position).findViewById(R.id.imgDownload)!!

    private fun row(list: RecyclerView, position: Int): View {
        layOut()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private inline fun <reified T : Fragment> showing(): T {
        host.waitFor("${T::class.java.simpleName} showing") {
            (tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? T)?.view != null
        }
        layOut()
        return tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as T
    }

    /** Opens the podcasts tab; returns the header's download icon once it shows the episode downloaded (read from Room). */
    private fun downloadedHeaderIcon(): ImageView {
        val icon = openPodcasts().fragmentPodcastsBinding.imgDownload
        host.waitFor("the header's downloaded icon") { icon.tag == R.drawable.ic_check_underline_2x }
        return icon
    }

    /** Lays the screen out, as the next frame would. */
    private fun layOut() {
        host.idle()
        val root = tabBar.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        host.idle()
    }

    /** Room refuses the main thread: the test's reads run on a thread of their own. */
    private fun <T> db(block: (com.renlelix.common.daos.PodcastDao) -> T): T = runBlocking(Dispatchers.IO) {
        block(RenlelixDatabase.getDatabase(host.app, CoroutineScope(Dispatchers.IO)).podcastDao())
    }

    /** A download lands in the episodes folder, Room holds it as downloaded (0), bar and notification show the end. */
    @Test
    fun downloadStoresTheEpisodeAndShowsTheEnd() {
        val tabBar = openTabBar()
        val ep = episode("morning-1.mp3", "Episode 12: Rain & wind")
        // queued as a row's download click queues it (EpisodeDownloadClickHandler)
        kotlinx.coroutines.runBlocking { tabBar.appSettingsDataStoreManager.saveEpisodesDataStore(ep.title) }
        val done = tabBar.tabBarViewModel!!.downloadEpisodeLocally(ep)
        host.waitFor("the downloaded row") { db { it.getEpisodeStatus(ep.enclosure!!.url!!) } == 0 }
        // the caller learns that it worked
        host.waitFor("the download's result") { done.isCompleted }
        assertTrue(runBlocking { done.await() })

        val row = db { it.getLocalEpisodes() }.single { it.url == ep.enclosure!!.url }
        val file = File(row.localPath)
        assertEquals("app_episodes", file.parentFile!!.name)
        assertEquals(ep.enclosure!!.length!!.toLong(), file.length())
        // one fetch of the audio
        assertEquals(1, server.requests("GET", "/files/audio/morning-1.mp3").size)
        host.waitFor("the completion message") {
            tabBar.tabBarViewModel!!.snackbarMessage.value?.contains("downloaded") == true
        }
        val nm = tabBar.getSystemService(NotificationManager::class.java)
        assertTrue(shadowOf(nm).allNotifications.isNotEmpty())
        assertNull(db { it.getEpisodeStatus("${server.baseUrl()}/files/audio/none.mp3") })
    }

    /** The Downloads tab lists the episode with the storage figures; delete all (a row's menu) removes rows and files. */
    @Test
    fun downloadsTabListsAndDeletesAll() {
        openTabBar()
        val path = download(episode("morning-2.mp3", "Episode 14")).localPath

        val list = openDownloadsTab(1)
        assertTrue(tabBar.findViewById<TextView>(R.id.internalStorageUsedTv)!!.text.isNotEmpty())

        tapMenu(downloadButton(list, 0), com.renlelix.common.R.id.delete_all)
        host.waitFor("rows removed") { db { it.getLocalEpisodes() }.isEmpty() && list.adapter?.itemCount == 0 }
        assertFalse(File(path).exists())
    }

    /** The Offline screen (as "continue offline" shows it): reload waits for the network, then opens the tab bar again. */
    @Test
    fun offlineScreenReloadsOnceOnline() {
        val tabBar = openTabBar()
        tabBar.showOfflineMode()
        val offline = showing<OfflineModeFragment>()
        host.setNetwork(online = false)
        offline.fragmentOfflineBinding!!.tvReloadApp.performClick()
        assertEquals("Connecting...", ShadowToast.getTextOfLatestToast())
        assertFalse(tabBar.isFinishing)

        host.setNetwork(online = true)
        offline.fragmentOfflineBinding!!.tvReloadApp.performClick()
        val again = host.runUntilShowing(TabBarActivity::class.java)
        assertTrue(tabBar.isFinishing)
        assertNotSame(tabBar, again)
        host.waitFor("nav bar") { (again.activityTabbarBottomCustomBinding?.bottomNavigation?.childCount ?: 0) > 0 }
    }

    /** An episode row's download button (after the first-time notice) stores the episode as downloaded. */
    @Test
    fun aRowsDownloadButtonStoresTheEpisode() {
        runBlocking { UserPreferencesDataStoreManager(host.app).saveFirstTimeDownloadPodcast(true) }
        openTabBar()
        val list = openEpisodes()
        downloadButton(list, 1).performClick()
        host.waitFor("the first-time notice") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.waitFor("the downloaded row") { status("morning-1.mp3") == 0 }
        host.waitFor("the downloaded icon") {
            shadowOf(downloadButton(list, 1).drawable).createdFromResId == R.drawable.ic_check_underline_2x
        }
        // a later change of another preference requests no download again
        val prefs = UserPreferencesDataStoreManager(host.app)
        val restore = runBlocking { prefs.getFromDataStore().first().restore }
        runBlocking { prefs.saveRestoreStatus(!restore); prefs.saveRestoreStatus(restore) }
        host.runFor(2_000)
        assertEquals(1, server.requests("GET", "/files/audio/morning-1.mp3").size)
        // deleted (as the delete menus do), the row shows the download icon again and takes taps
        showing<com.zalnevan.PodcastEpisodeListFragment>().deleteEpisode(episode("morning-1.mp3", "Episode 13: The county fair"), 1)
        host.waitFor("the download icon") {
            downloadButton(list, 1).let { shadowOf(it.drawable).createdFromResId == R.drawable.ic_download && it.isEnabled }
        }
    }

    /** Cancel one stops that download and not the other; cancel all stops every download in progress. */
    @Test
    fun cancelOneAndCancelAllStopDownloadsInProgress() {
        server.route("GET", "/files/audio/") {
            while (hold.get()) Thread.sleep(20)
            StationServer.fileResponse(it, server.dataDir().resolve("files/audio"), it.rest())
        }
        openTabBar()
        // after the start, whose first run resets the user preferences (no account id yet)
        runBlocking { UserPreferencesDataStoreManager(host.app).saveFirstTimeDownloadPodcast(false) }
        val list = openEpisodes()
        // the episodes' files (the station's stream is under /files/audio/ too)
        fun startDownloads(vararg rows: Int) {
            hold.set(true)
            val before = server.requests("GET", "/files/audio/morning-").size
            rows.forEach { downloadButton(list, it).performClick() }
            host.waitFor("the downloads in progress") { server.requests("GET", "/files/audio/morning-").size == before + rows.size }
        }

        startDownloads(0, 1) // morning-2, morning-1
        tapMenu(downloadButton(list, 0), com.renlelix.common.R.id.action_cancel)
        hold.set(false)
        host.waitFor("the other download") { status("morning-1.mp3") == 0 }
        host.runFor(500)
        assertNull(status("morning-2.mp3"))

        startDownloads(2, 3) // morning-3, morning-2
        tapMenu(downloadButton(list, 2), com.renlelix.common.R.id.action_cancel_all)
        hold.set(false)
        host.runFor(1_500)
        assertNull(status("morning-3.mp3"))
        assertNull(status("morning-2.mp3"))
    }

    /** Delete one from its row in the Downloads tab: that row and its file go, the other stays. */
    @Test
    fun deleteOneFromTheDownloadsTab() {
        openTabBar()
        val kept = download(episode("morning-1.mp3", "Episode 13"))
        val gone = download(episode("morning-2.mp3", "Episode 14"))
        val list = openDownloadsTab(2)
        val index = (0..1).first { row(list, it).findViewById<TextView>(R.id.tvEpisodeTitle)!!.text == "Episode 14" }
        tapMenu(downloadButton(list, index), com.renlelix.common.R.id.delete)
        host.waitFor("one row left") { layOut(); list.adapter?.itemCount == 1 }
        assertEquals(listOf(kept.url), db { it.getLocalEpisodes() }.map { it.url })
        assertFalse(File(gone.localPath).exists())
        assertTrue(File(kept.localPath).exists())
    }

    /** Delete from the episode's details (EpisodeRepository.deleteEpisode): the Room row and the file go. */
    @Test
    fun deleteFromTheEpisodeDetails() {
        openTabBar()
        val ep = download(episode("morning-1.mp3", "Episode 13"))
        row(openEpisodes(), 1).findViewById<TextView>(R.id.tvEpisodeTitle)!!.performClick()
        val details = showing<PodcastDetailsFragment>().fragmentPodcastDetailsBinding
        host.waitFor("the downloaded icon") { details.imgDownload.tag == R.drawable.ic_check_underline_2x }
        tapMenu(details.loutDownload, com.renlelix.common.R.id.delete)
        host.waitFor("the row removed") { status("morning-1.mp3") == null }
        assertFalse(File(ep.localPath).exists())
        host.waitFor("the download icon") { details.imgDownload.tag == R.drawable.ic_download }
    }

    /** A download with no title queued (the details screen and the header card queue none): the notification still shows the end. */
    @Test
    fun aDownloadWithNoTitleQueuedShowsItsEndInTheNotification() {
        openTabBar()
        download(episode("morning-1.mp3", "Episode 12: Rain & wind"))
        val nm = tabBar.getSystemService(NotificationManager::class.java)
        host.waitFor("the notification's end") {
            val shown = shadowOf(nm).allNotifications.lastOrNull()?.bigContentView?.apply(host.app, android.widget.FrameLayout(host.app))
            shown?.findViewById<TextView>(com.renlelix.common.R.id.podcastTitle)?.text?.toString() == "1 episode downloaded"
        }
    }

    /** The podcasts header card downloads its episode, shows it downloaded back from another tab and in a new start, then deletes it from its menu. */
    @Test
    fun headerDownloadsAndDeletesItsEpisode() {
        openTabBar()
        val header = openPodcasts()
        var icon = header.fragmentPodcastsBinding.imgDownload
        host.waitFor("the header's episode") { icon.tag == R.drawable.ic_download && header.itemModel.enclosure?.url != null }
        icon.performClick()
        host.waitFor("the downloaded icon") { icon.tag == R.drawable.ic_check_underline_2x }
        val url = header.itemModel.enclosure!!.url!!
        val path = db { it.getLocalEpisode(url) }!!.localPath
        tapNav("Radio")
        showing<com.zalnevan.ui.stations.StationsFragment>()
        downloadedHeaderIcon()
        openTabBar()
        icon = downloadedHeaderIcon()
        tapMenu(icon, com.renlelix.common.R.id.delete)
        host.waitFor("the row removed") { db { it.getEpisodeStatus(url) } == null }
        assertFalse(File(path).exists())
        host.waitFor("the download icon") { icon.tag == R.drawable.ic_download }
    }

    /** Play from a row of the searched list: the list stays searched and that row shows pause. */
    @Test
    fun playFromTheSearchedDownloadsKeepsTheSearch() {
        openTabBar()
        download(episode("morning-1.mp3", "Episode 13"))
        download(episode("morning-2.mp3", "Episode 14"))
        val list = openDownloadsTab(2)
        fun play(row: Int) = row(list, row).findViewById<ImageView>(R.id.imgPlay)!!
        fun title(row: Int) = row(list, row).findViewById<TextView>(R.id.tvEpisodeTitle)!!.text.toString()
        fun icon(row: Int) = shadowOf(play(row).drawable).createdFromResId
        tabBar.searchView!!.setQuery(title(1), false)
        host.waitFor("the searched row") { layOut(); list.adapter?.itemCount == 1 }
        val searched = title(0)
        play(0).performClick()
        host.waitFor("the searched row playing") { icon(0) == R.mipmap.pause }
        host.runFor(500)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(searched, title(0))
        assertEquals(R.mipmap.pause, icon(0))
    }

    /** Play from the Downloads tab: the media service plays the local file, not the URL. */
    @Test
    fun playFromTheDownloadsTabPlaysTheLocalFile() {
        openTabBar()
        val ep = download(episode("morning-3.mp3", "Episode 12"))
        val list = openDownloadsTab(1)
        row(list, 0).findViewById<ImageView>(R.id.imgPlay)!!.performClick()
        host.waitFor("playing the file") {
            tabBar.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_PLAYING &&
                host.mediaService()?.playerHolder?.player?.currentMediaItem?.localConfiguration?.uri?.path == ep.localPath
        }
        // a file in no feed keeps the last played episode as it was (no "null" for the podcasts header to read)
        host.runFor(500)
        assertTrue(runBlocking { UserPreferencesDataStoreManager(host.app).getLastEpisodePlayed() } != "null")
    }
}
