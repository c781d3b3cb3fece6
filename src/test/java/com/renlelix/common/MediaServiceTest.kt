/*
 * Each test runs the real MediaService with a connected MediaServiceConnection. setUp starts a
 * StationServer, loads the settings from it, registers an MP3 decoder so the player can decode the
 * served clips, creates the service, wires its binder to the bind call and waits for the browser
 * to connect; tearDown undoes these in reverse. Commands go in through host, which calls the
 * framework session's callback binder directly, and every check runs inside waitFor, which pumps
 * the main looper and the simulated clock until the condition holds or 15 seconds of real time
 * pass. Browsing goes through children, which subscribes and unsubscribes per parent id.
 */
package com.renlelix.common

import StationServer
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.media.MediaFormat
import android.media.Rating
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.PlayerApp
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.gson.Gson
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.time.Duration

/**
 * The media service driven as a host drives it: a media browser connects (MediaServiceConnection,
 * the activity's side), then plays, pauses, stops, searches, browses and rates through the session.
 * The station's servers are the stand-in (stubs/StationServer.java).
 */
@RunWith(RobolectricTestRunner::class)
class MediaServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: StationServer
    /**
     * create() runs onCreate only; get() returns the same MediaService instance that host and the
     * assertions reach.
     */
    private lateinit var serviceController: ServiceController<MediaService>
    private lateinit var connection: MediaServiceConnection

    @Before
    fun setUp() {
        server = StationServer.start().setAsStationServer()
        PrefsHelper.init(app)
        // Settings load before the service exists, and again in every test, so a test that clears
        // mainData does not affect the next one.
        assertEquals(ResultStatus.Success, runBlocking { SettingsDataManager.getMainData(app) })
        registerMp3Decoder()
        // The host binds the service as Android would: its browser binder answers the connection.
        serviceController = Robolectric.buildService(MediaService::class.java).create()
        val component = ComponentName(app, MediaService::class.java)
        // Binding to this component now hands back the service's browser binder, which is what
        // MediaBrowserCompat connects through.
        shadowOf(app).setComponentNameAndServiceForBindService(
            component, serviceController.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        connection = MediaServiceConnection(app, component)
        // Commands need the connection, so the tests start only after transportControls is
        // non-null.
        waitFor("browser connected") { connection.transportControls != null }
    }

    @After
    fun tearDown() {
        // The browser disconnects before the service is destroyed, and the server stops last.
        connection.mediaBrowser.disconnect()
        serviceController.destroy()
        server.stop()
    }

    @Test
    fun playFromMediaIdPlaysTheStationStreamWithSessionNotificationAndState() {
        val station = station(101)
        // Same extras as TabBarActivity.playByMediaId sends: the station as JSON under players.
        host("onPlayFromMediaId", "Radio Details", stationExtras(station))

        waitFor("playing") { state() == PlaybackStateCompat.STATE_PLAYING }
        val service = serviceController.get()
        // The player's current item is the station's Android stream, the same address the settings
        // gave.
        assertEquals(station.streams.android, service.playerHolder.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(service.session.isActive)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Exactly one notification is posted while playing.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        // the metadata is the song on air on that station (stand-in songs/101.json)
        waitFor("metadata") { currentItem.getString("player_id") == "101" }
        assertEquals("Down by the Lake", currentItem.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals("101", currentPlayerId.value)
    }

    @Test
    fun pauseAndStopChangeTheState() {
        host("onPlayFromMediaId", "Radio Details", stationExtras(station(102)))
        // this station's metadata (made off the main thread) is in before the stop
        waitFor("playing") { state() == PlaybackStateCompat.STATE_PLAYING && currentItem.getString("player_id") == "102" }

        host("onPause")
        waitFor("paused") { state() == PlaybackStateCompat.STATE_PAUSED }
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())

        host("onStop")
        waitFor("stopped") { state() == PlaybackStateCompat.STATE_STOPPED }
        // Stop, unlike pause, also deactivates the session and clears the item's media URI.
        assertFalse(serviceController.get().session.isActive)
        assertEquals(null, currentItem.description.mediaUri)
    }

    @Test
    fun playFromSearchPicksTheStationByName() {
        // Example: Classic matches only WGLR Classic Country among the four station titles, which
        // is station 102.
        host("onPlayFromSearch", "Classic", Bundle())

        waitFor("playing") { state() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(station(102).streams.android, serviceController.get().playerHolder.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals("102", currentPlayerId.value)
    }

    @Test
    fun playFromSearchWithoutAMatchPlaysTheFirstStation() {
        // Jazz is in none of the station titles, so the first station, 101, plays.
        host("onPlayFromSearch", "Jazz", Bundle())

        waitFor("playing") { state() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("101", currentPlayerId.value)
    }

    @Test
    fun browseTreeListsCategoriesStationsFeedsAndEpisodes() {
        assertEquals(listOf("Radio", "Podcasts"), children(MediaService.ROOT_ID).map { it.mediaId })

        val stations = children("Radio")
        assertEquals(listOf("WGLR 97.1", "WGLR Classic Country", "WGLR News Talk", "WGLR Sports"), stations.map { it.description.title })
        // Every station shares the media id Radio Details, so which station plays comes from the
        // extras, not from the id.
        assertTrue(stations.all { it.isPlayable && it.mediaId == "Radio Details" })

        assertEquals(listOf("The Morning Show", "Station Stories"), children("Podcasts").map { it.mediaId })
        val episodes = children("The Morning Show")
        assertEquals(14, episodes.size)
        // The first of 14 episodes is Episode 14, so the feed is listed newest first.
        assertEquals("Episode 14: Snow day plans", episodes.first().description.title)
        assertTrue(episodes.all { it.isPlayable && it.mediaId == "Episode Details" })
    }

    @Test
    fun playingABrowsedEpisodePlaysItsEnclosure() {
        children("Podcasts")
        val episode = children("The Morning Show").first()
        // The browsed item's extras go back unchanged as the play extras.
        host("onPlayFromMediaId", "Episode Details", episode.description.extras)

        waitFor("playing") { state() == PlaybackStateCompat.STATE_PLAYING }
        assertTrue(serviceController.get().playerHolder.player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/files/audio/morning-2.mp3"))
        waitFor("metadata") { currentItem.description.title == "Episode 14: Snow day plans" }
        // the episode, as its feed lists it, is stored as the last one played
        waitFor("last episode stored") {
            // The stored value is read on IO and checked only for the title it contains.
            runBlocking(Dispatchers.IO) { UserPreferencesDataStoreManager(app).getLastEpisodePlayed() }.contains("Episode 14: Snow day plans")
        }
    }

    @Test
    fun aLikeSendsTheVoteToTheWebhookAndStoresIt() {
        host("onPlayFromMediaId", "Radio Details", stationExtras(station(101)))
        waitFor("metadata") { currentItem.getString("song_id") == "s-9001" }

        host("onRate", Rating.newThumbRating(true))

        // Waits until the server has received a POST to the like path.
        waitFor("vote sent") { server.await("POST", "/player-action/like", 0) != null }
        // The server counts one like for song s-9001, sent with the playing station's id 101.
        assertEquals(1, server.counter("vote:like:s-9001"))
        assertEquals("101", server.last("POST", "/player-action/like").param("playerId"))
        val dao = RenlelixDatabase.getDatabase(app, CoroutineScope(Dispatchers.IO)).musicDao()
        // The vote is also written to Room; the row is read on IO until votedbyme reaches 2.
        waitFor("stored vote") { runBlocking(Dispatchers.IO) { dao.getLikedSong("s-9001") }?.votedbyme == 2 }
    }

    /** Previous and next from a browsed episode play the feed's newer and older episode, each stored as the last one. */
    @Test
    fun skipPlaysTheFeedsPreviousAndNextEpisodeAndStoresIt() {
        // the clips last 4 s: the player is set to play the file, the session shows the episode, and it is stored
        fun playsAndIsStored(file: String, title: String) = serviceController.get().playerHolder.player!!.playWhenReady &&
            serviceController.get().playerHolder.player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith(file) &&
            currentItem.description.title == title && Gson().fromJson(runBlocking(Dispatchers.IO) { UserPreferencesDataStoreManager(app).getLastEpisodePlayed() },
                com.renlelix.common.models.ItemModel::class.java)?.title == title
        children("Podcasts")
        // Example: index 1 is Episode 13, since the list runs newest first; previous then plays
        // the newer Episode 14, and next goes back to 13.
        host("onPlayFromMediaId", "Episode Details", children("The Morning Show")[1].description.extras)
        waitFor("episode 13") { playsAndIsStored("/morning-1.mp3", "Episode 13: The county fair") }

        host("onPrevious")
        waitFor("episode 14") { playsAndIsStored("/morning-2.mp3", "Episode 14: Snow day plans") }
        host("onNext")
        waitFor("episode 13 again") { playsAndIsStored("/morning-1.mp3", "Episode 13: The county fair") }
    }

    /** Play from a controller with no item before the settings are loaded starts nothing. */
    @Test
    fun playWithNoItemBeforeTheSettingsLoadStartsNothing() {
        // An empty current item and no settings leave the service nothing to play.
        currentItem = MediaMetadataCompat.Builder().build()
        SettingsDataManager.mainData = null
        host("onPlay")

        // The audio focus request shows onPlay ran before the check that the session stayed
        // inactive.
        waitFor("audio focus asked") { shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest != null }
        assertFalse(serviceController.get().session.isActive)
    }

    /** The application's own player plays a stream again after it was released. */
    @Test
    fun theApplicationsPlayerPlaysAgainAfterRelease() {
        val playerApp = PlayerApp.appInstance
        playerApp.setStreamUrl(station(101).streams.android)
        // The first player is made and released, so the second getPlayer must build a working
        // player again.
        playerApp.getPlayer(app, MetadataOutput { }, false)
        playerApp.release()

        val player = playerApp.getPlayer(app, MetadataOutput { }, false)
        player.play()
        waitFor("playing after release") { player.isPlaying }
        // Released again so nothing keeps playing after the test.
        playerApp.release()
    }

    /**
     * A command of a controller (phone, notification, car) as the system's media session service
     * delivers it: a call on the session's callback binder. Robolectric has no such service (its
     * controllers' transport controls reach no session), so the test makes that call.
     */
    private fun host(command: String, vararg args: Any?) {
        // The support session wraps a framework MediaSession, whose private mCbStub field is the
        // binder that controllers' commands arrive on.
        val session = serviceController.get().session.mediaSession as MediaSession
        val callbackBinder = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session)
        // Each stub method takes the calling package, pid and uid before the command's own
        // arguments, so the method is found by name and 3 plus the argument count: host("onPause")
        // takes the 3-parameter onPause, host("onPlayFromMediaId", id, extras) the 5-parameter
        // one.
        callbackBinder.javaClass.methods.first { it.name == command && it.parameterCount == 3 + args.size }
            .invoke(callbackBinder, app.packageName, Process.myPid(), Process.myUid(), *args)
    }

    /**
     * Throws if the loaded settings have no station with that id.
     */
    private fun station(id: Int) = SettingsDataManager.getMainData()!!.players!!.first { it.id == id }

    private fun stationExtras(station: Any) = Bundle().apply { putString("players", Gson().toJson(station)) }

    /**
     * Null until the connection has received a playback state.
     */
    private fun state() = connection.playbackState.value?.state

    private fun children(parentId: String): List<MediaBrowserCompat.MediaItem> {
        var items: List<MediaBrowserCompat.MediaItem>? = null
        // The subscription is dropped after the first load so a later call for the same parent
        // registers a fresh callback.
        connection.mediaBrowser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
                items = children
            }
        })
        waitFor("children of $parentId") { items != null }
        connection.mediaBrowser.unsubscribe(parentId)
        return items!!
    }

    /** Runs the main looper and the simulated clock (for the player's thread) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The limit is real time, 15 seconds; each pass advances the simulated clock by 20 ms and
        // sleeps 20 ms.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            // the simulated clock goes on with real time, so the player's own thread gets on too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        val player = mediaService?.playerHolder?.player
        // The timeout message carries the session and player state, the player error and the
        // playing URI.
        throw AssertionError("timed out waiting for $what (session state ${state()}, player state ${player?.playbackState}, error ${player?.playerError}, item ${player?.currentMediaItem?.localConfiguration?.uri})")
    }

    /** The device's MP3 decoder: Robolectric's simulated codec list is empty until one is added. */
    private fun registerMp3Decoder() {
        // The decoder advertises audio/mpeg, the MIME type of the MP3 clips the tests play.
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.decoder.mp3").setIsEncoder(false).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false).build()
            ).build()
        )
        // 64 KiB input and output buffers; the codec copies each input buffer to its output, so
        // decoding passes the bytes through.
        ShadowMediaCodec.addDecoder("test.decoder.mp3", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output ->
            output.put(input)
        })
    }
}
