package com.renlelix.common

import StationServer
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.common.roommodels.Music
import com.renlelix.common.roommodels.NavbarMenu
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: StationServer

    @Before
    fun startServer() {
        server = StationServer.start().setAsStationServer()
        PrefsHelper.init(context)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun settingsFromTheStandInFillSettingsDataManager() = runBlocking {
        assertEquals(ResultStatus.Success, SettingsDataManager.getMainData(context))

        val mainData = SettingsDataManager.mainData!!
        assertEquals(1, server.count("GET", "/wp-json/mobile/v4"))
        assertTrue(mainData.players!!.size >= 2)
        assertEquals(mainData.players!!.first(), SettingsDataManager.playerData)
        assertTrue(mainData.players!!.first().streams.android.startsWith(server.baseUrl()))
        assertEquals(mainData.appSettings, SettingsDataManager.appData)
        assertTrue(SettingsDataManager.appData!!.navDraw!!.isNotEmpty())
        assertTrue(mainData.podcastSettings!!.podcastsFeeds!!.all { it.podcastsFeedUrl!!.startsWith(server.baseUrl()) })
    }

    @Test
    fun aSavedStreamTakesPrecedenceOverTheFirstStation() = runBlocking {
        SettingsDataManager.getMainData(context)
        val second = SettingsDataManager.mainData!!.players!![1]
        PrefsHelper.write("saved_stream", Gson().toJson(second))

        SettingsDataManager.getMainData(context)

        assertEquals(second.id, SettingsDataManager.playerData!!.id)
        PrefsHelper.write("saved_stream", "")
    }

    @Test
    fun failedRequestsGiveTheStatusCallersCheck() = runBlocking {
        server.route("GET", "/wp-json/mobile/v4/") { StationServer.Response.notFound() }
        assertEquals(ResultStatus.NotFoudResult, SettingsDataManager.getMainData(context))

        server.route("GET", "/wp-json/mobile/v4/") { StationServer.Response.text(500, "text/plain", "down") }
        assertEquals(ResultStatus.RequestException, SettingsDataManager.getMainData(context))

        server.stop()
        server.setAsStationServer()
        assertEquals(ResultStatus.NetworkException, SettingsDataManager.getMainData(context))
    }

    @Test
    fun daosStoreAndReadBack() = runBlocking(Dispatchers.IO) {
        val db = RenlelixDatabase.getDatabase(context, GlobalScope)
        db.musicDao().deleteAllMusic()
        db.menuDao().deleteMenuItems()
        val music = Music("a1", "Artist", "", "s1", "Song", "", "", 30.0, "now", "", 3, 0, 0)
        db.musicDao().insertMusic(listOf(music, music.copy(songId = "s2", songName = "Other")))
        assertEquals(listOf("s1", "s2"), db.musicDao().getTracks().map { it.songId })
        db.musicDao().insertSong(LikedSongs("a1", "Artist", "", "s1", "Song", "", "", 30.0, "now", "", 4, 0, 2))
        db.musicDao().insertSong(LikedSongs("a1", "Artist", "", "s1", "Song", "", "", 30.0, "now", "", 3, 1, 1))
        assertEquals(1, db.musicDao().getLikedSong("s1")!!.votedbyme)
        assertNull(db.musicDao().getLikedSong("s2"))

        db.menuDao().insertItemMenu(NavbarMenu(0, 2, "Podcasts", "podcasts", "", "app://podcasts", 0))
        db.menuDao().insertItemMenu(NavbarMenu(0, 1, "Stations", "stations", "", "app://stations", 0))
        assertEquals(listOf("Stations", "Podcasts"), db.menuDao().getMenuList().map { it.navbarTitle })
        db.menuDao().deleteMenuItems()
        assertEquals(0L, db.menuDao().sizeOfMenuList())

        val episode = LocalEpisode(downloadStatus = 0, title = "Ep", author = "Host", duration = "10:00", isPermaLink = "false",
            pubDate = Date(0), description = "", url = "http://x/ep.mp3", image = "", localPath = "/local/ep.mp3")
        val id = db.podcastDao().insertLocalEpisode(episode)
        assertTrue(db.podcastDao().getLocalEpisodes().any { it.url == episode.url })
        db.podcastDao().updateLocalEpisodeStatus(id)
        assertEquals(1, db.podcastDao().getEpisodeStatus("http://x/ep.mp3"))
        assertFalse(db.podcastDao().getLocalEpisodes().any { it.url == episode.url })
    }

    @Test
    fun userPreferencesRoundTrip() = runBlocking {
        val store = UserPreferencesDataStoreManager(context)
        store.saveCurrentAccountId("wglr")
        store.saveAutoPlayStatus(false)
        val prefs = store.getFromDataStore().first()
        assertEquals("wglr", prefs.currentAccountId)
        assertFalse(prefs.autoplay)

        store.deleteDataStore()
        assertEquals("", store.getFromDataStore().first().currentAccountId)
    }
}
