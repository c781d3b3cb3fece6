package com.zalnevan

import StationServer
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.models.EnclosureModel
import com.renlelix.common.models.ItemModel
import com.welnonex.AppHost
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.podcasts.downloads.DownloadsFragment
import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Episode downloads (J21), the Downloads tab (J22) and the Offline screen (J23), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    private lateinit var server: StationServer
    private lateinit var host: AppHost

    @Before
    fun setUp() {
        server = StationServer.start().setAsStationServer()
        host = AppHost()
        host.setNetwork(online = true)
        host.startContentProviders()
        host.registerMp3Decoder()
        host.bindMediaService()
    }

    @After
    fun tearDown() {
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
        return host.runUntilShowing(TabBarActivity::class.java, 60_000)
    }

    private val dbThread = java.util.concurrent.Executors.newSingleThreadExecutor()

    /** Room refuses the main thread: the test's reads run on a thread of their own. */
    private fun <T> db(block: (com.renlelix.common.daos.PodcastDao) -> T): T = dbThread.submit<T> {
        block(RenlelixDatabase.getDatabase(host.app, CoroutineScope(Dispatchers.IO)).podcastDao())
    }.get()

    /** J21: a download lands in the episodes folder, Room holds it as downloaded (0), bar and notification show the end. */
    @Test
    fun downloadStoresTheEpisodeAndShowsTheEnd() {
        val tabBar = openTabBar()
        val ep = episode("morning-1.mp3", "Episode 12: Rain & wind")
        // queued as a row's download click queues it (EpisodeDownloadClickHandler)
        kotlinx.coroutines.runBlocking { tabBar.appSettingsDataStoreManager.saveEpisodesDataStore(ep.title) }
        tabBar.tabBarViewModel!!.downloadEpisodeLocally(ep)
        host.waitFor("the downloaded row") { db { it.getEpisodeStatus(ep.enclosure!!.url!!) } == 0 }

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

    /** J22: the Downloads tab lists the episode with the storage figures; delete all removes rows and files. */
    @Test
    fun downloadsTabListsAndDeletesAll() {
        val tabBar = openTabBar()
        val ep = episode("morning-2.mp3", "Episode 14")
        tabBar.tabBarViewModel!!.downloadEpisodeLocally(ep)
        host.waitFor("the downloaded row") { db { it.getEpisodeStatus(ep.enclosure!!.url!!) } == 0 }
        val path = db { it.getLocalEpisodes() }.single { it.url == ep.enclosure!!.url }.localPath

        val fragment = DownloadsFragment()
        tabBar.addFragment(fragment)
        host.waitFor("the list") { (fragment.view?.findViewById<RecyclerView>(com.renlelix.common.R.id.downloadsRv)?.adapter?.itemCount ?: 0) >= 1 }
        val size = fragment.view!!.findViewById<android.widget.TextView>(com.renlelix.common.R.id.internalStorageUsedTv)!!.text
        assertTrue(size.isNotEmpty())

        fragment.deleteAllEpisodes()
        host.waitFor("rows removed") { db { it.getLocalEpisodes() }.isEmpty() }
        assertTrue(!File(path).exists())
    }

    /** J23: offline, the Offline screen shows. */
    @Test
    fun offlineScreenShows() {
        val tabBar = openTabBar()
        tabBar.showOfflineMode()
        shadowOf(Looper.getMainLooper()).idle()
        host.waitFor("offline screen") { tabBar.supportFragmentManager.fragments.any { it is OfflineModeFragment && it.view != null } }
    }

    /** Cancel rule: the mark is kept URL-encoded and the job is found by title. */
    @Test
    fun cancelMarksTheEncodedTitle() {
        val tabBar = openTabBar()
        val ep = episode("morning-3.mp3", "Episode 15: Snow day")
        tabBar.tabBarViewModel!!.cancelDownload(ep)
        val repo = com.ixritix.EpisodeRepository.getInstance(RenlelixDatabase.getDatabase(host.app, CoroutineScope(Dispatchers.IO)), host.app)
        assertTrue(repo.cancelledDownloads.contains("Episode+15%3A+Snow+day"))
    }
}
