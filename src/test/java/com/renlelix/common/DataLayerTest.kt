/*
 * Robolectric tests of the data layer run against a StationServer that is started before each test
 * and stopped after it, with its address set as the station server so the requests land on it.
 * They cover loading settings into SettingsDataManager, storing app settings in the DataStore,
 * picking the saved stream, storing polled songs in Room, and the ResultStatus of failed requests.
 * PrefsHelper is initialised before each test because the settings load reads the saved stream
 * through it.
 */
package com.renlelix.common

import StationServer
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.eldetec.AppSettingsDataStoreManager
import com.ixritix.AppSettingsRepository
import com.google.gson.Gson
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.repositories.CurrentSongRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        // Exactly one settings request is made for one load.
        assertEquals(1, server.count("GET", "/wp-json/mobile/v4"))
        assertTrue(mainData.players!!.size >= 2)
        // With no saved stream, the current station is the first one in the list.
        assertEquals(mainData.players!!.first(), SettingsDataManager.playerData)
        // Stream and feed addresses start with the server's base URL, so playback and feed reads
        // also hit this server.
        assertTrue(mainData.players!!.first().streams.android.startsWith(server.baseUrl()))
        assertEquals(mainData.appSettings, SettingsDataManager.appData)
        assertTrue(SettingsDataManager.appData!!.navDraw!!.isNotEmpty())
        assertTrue(mainData.podcastSettings!!.podcastsFeeds!!.all { it.podcastsFeedUrl!!.startsWith(server.baseUrl()) })
    }

    /** The stand-in's app settings, stored as the launch stores them, read back with the song vote flags. */
    @Test
    fun storedAppSettingsReadBackTheSongVoteFlags() = runBlocking {
        assertEquals(ResultStatus.Success, AppSettingsRepository(context).getAppSettings())

        val stored = AppSettingsDataStoreManager(context).getAppSettingsFromDataStore().first()
        assertEquals("enabled", stored.featuresSongLikes)
        assertEquals("enabled", stored.featuresSongDislikes)
    }

    @Test
    fun aSavedStreamTakesPrecedenceOverTheFirstStation() = runBlocking {
        SettingsDataManager.getMainData(context)
        val second = SettingsDataManager.mainData!!.players!![1]
        // The second station is saved as JSON under saved_stream, and the next load must pick it
        // over the first.
        PrefsHelper.write("saved_stream", Gson().toJson(second))

        SettingsDataManager.getMainData(context)

        assertEquals(second.id, SettingsDataManager.playerData!!.id)
        // Empties the saved stream again so the first station is the default.
        PrefsHelper.write("saved_stream", "")
    }

    /** A polled song list replaces the stored one when a new song comes, also one by the same artist. */
    @Test
    fun aNewSongByTheSameArtistReplacesTheStoredSongs() = runBlocking(Dispatchers.IO) {
        SettingsDataManager.getMainData(context)
        val repository = CurrentSongRepository(RenlelixDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO)))
        assertEquals(ResultStatus.Success, repository.getSongsList("1001", "101"))
        assertEquals("Down by the Lake", repository.getMusicFromRoom().first().songName)

        // Replacing the title and the song id makes the next poll a new song while the artist
        // stays the same.
        server.route("GET", "/player/songs") {
            StationServer.Response.text(200, "application/json", server.templateFile("songs/101.json")
                .replace("Down by the Lake", "Up the Hill").replace("s-9001", "s-9010"))
        }
        assertEquals(ResultStatus.Success, repository.getSongsList("1001", "101"))
        assertEquals("Up the Hill", repository.getMusicFromRoom().first().songName)
    }

    @Test
    fun failedRequestsGiveTheStatusCallersCheck() = runBlocking {
        server.route("GET", "/wp-json/mobile/v4/") { StationServer.Response.notFound() }
        assertEquals(ResultStatus.NotFoudResult, SettingsDataManager.getMainData(context))

        server.route("GET", "/wp-json/mobile/v4/") { StationServer.Response.text(500, "text/plain", "down") }
        assertEquals(ResultStatus.RequestException, SettingsDataManager.getMainData(context))

        // With the server stopped but still set as the station server, the request cannot connect
        // and gives NetworkException rather than a status from a response.
        server.stop()
        server.setAsStationServer()
        assertEquals(ResultStatus.NetworkException, SettingsDataManager.getMainData(context))
    }
}
