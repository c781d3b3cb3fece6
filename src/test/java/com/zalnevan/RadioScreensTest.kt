package com.zalnevan

import StationServer
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.AppSettingsDataStoreManager
import com.PlayerApp
import com.embtv.WGLRStream.R
import com.google.gson.Gson
import com.meldeto.StationsAdapter
import com.renlelix.common.currentItem
import com.renlelix.common.models.Players
import com.renlelix.common.models.ProgramData
import com.renlelix.common.models.SectionedModel
import com.renlelix.common.objects.SettingsDataManager
import com.services.PlayerService
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.welnonex.AppHost
import com.welnonex.serveSettingsWithoutPromo
import com.welnonex.GoogleIMAAdsActivity
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.onair.OnAirFragment
import com.zalnevan.ui.player.PlayerFragment
import com.zalnevan.ui.stationInfo.StationInformationFragment
import com.zalnevan.ui.stations.StationsFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.URL
import kotlin.properties.ReadOnlyProperty

/**
 * The radio screens from the tab bar, against the stand-in server: the player panel, the stations
 * list, on air, program details and the station information. The app starts as the host starts
 * it (AppHost: SplashScreenActivity, then the tab bar, whose first menu item is the stations list).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RadioScreensTest {

    private lateinit var server: StationServer
    private lateinit var host: AppHost
    private lateinit var tabBar: TabBarActivity

    @Before
    fun setUp() {
        server = StationServer.start().setAsStationServer()
        host = AppHost().prepare()
    }

    @After
    fun tearDown() {
        host.finish()
        server.stop()
    }

    /** The stations in their groups, a search narrowing them, a row's play (its preroll first). */
    @Test
    fun stationsListShowsGroupsNarrowsBySearchAndPlaysARowAfterItsPreroll() {
        start()
        val list = stationsList()
        assertEquals(listOf("WGLR 97.1", "WGLR Classic Country", "WGLR News Talk", "WGLR Sports"), titles(list))
        assertEquals(listOf("Country", "", "Talk", ""), headers(list))

        search("news")
        host.waitFor("search result") { titles(list) == listOf("WGLR News Talk") }
        search("jazz")
        host.waitFor("no match") { stationsFragment().binding.tvNoStations.visibility == View.VISIBLE }
        assertEquals("No stations match jazz", stationsFragment().binding.tvNoStations.text.toString())
        search("")
        host.waitFor("all stations") { titles(list).size == 4 }

        // the first play of the run: the stand-in's preroll ad opens for the station
        playButton(list, "WGLR Classic Country").performClick()
        val ad = host.runUntilShowing(GoogleIMAAdsActivity::class.java)
        assertEquals(102, ad.intent.getParcelableExtra("players", Players::class.java)!!.id)
        assertEquals("${server.baseUrl()}/ads/preroll.xml", ad.intent.getStringExtra("preRoll"))
        assertTrue(PlayerApp.appInstance.isPrerollDone)
        assertEquals("WGLR Classic Country", stationsFragment().binding.tvStationTitle.text.toString())

        // the preroll plays once a run: the next row plays at once
        playButton(list, "WGLR 97.1").performClick()
        assertPlaying(101)
        host.waitFor("pause on the row") { playButton(list, "WGLR 97.1").tag == com.renlelix.common.R.mipmap.pause }
    }

    /** A station without a group opens "Other stations" on every bind, a plain row keeps its divider in a header's holder, a new list shows all its rows. */
    @Test
    fun stationsListRedrawsHeadersAndDividersOnEveryBind() {
        start { it.replace(Regex("\"group\": \"Talk\"(,\\s*\"genre\": \"Sports\")"), "\"group\": \"\"$1") }
        val list = stationsList()
        search("news")
        host.waitFor("search result") { titles(list) == listOf("WGLR News Talk") }
        search("")
        host.waitFor("all stations") { titles(list).size == 4 }
        assertEquals(listOf("Country", "", "Talk", "Other stations"), headers(list))

        val adapter = list.adapter as StationsAdapter
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, 2) // "Talk" opens its group, without a divider
        adapter.bindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.divider.visibility)

        adapter.setPlaylistsAdapter(listOf(SectionedModel("", false, SettingsDataManager.mainData!!.players!!.first { it.id == 104 })), -1)
        host.waitFor("the new list") { titles(list) == listOf("WGLR Sports") }
    }

    /** At a first start offline, before any settings are stored (none can be had), the radio screens open without a crash. */
    @Test
    fun radioScreensOpenBeforeTheSettingsAreStored() {
        // a first start: no settings in the process or its store (one JVM runs all the tests)
        SettingsDataManager.appData = null
        SettingsDataManager.mainData = null
        @Suppress("UNCHECKED_CAST")
        val store = (AppSettingsDataStoreManager::class.java.getDeclaredField("dataStore\$delegate").apply { isAccessible = true }
            .get(null) as ReadOnlyProperty<Context, DataStore<Preferences>>).getValue(host.app, AppSettingsDataStoreManager::context)
        runBlocking { store.edit { it.clear() } }
        server.route("GET", "/wp-json/mobile/v4/") { StationServer.Response.notFound() }
        // an exception no code catches on the main thread ends the app's process on a device
        val screens = listOf(StationsFragment(), OnAirFragment(), StationInformationFragment(), ProgramDetailsFragment())
        val crashes = mutableListOf<Throwable>()
        val deviceHandler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            host.setNetwork(online = false)
            host.launchApp()
            tabBar = host.runUntilShowing(TabBarActivity::class.java, 5_000)
            screens.forEach { screen ->
                tabBar.replaceFragment(screen)
                host.waitFor(screen.javaClass.simpleName) { shownScreen() === screen && screen.view?.isAttachedToWindow == true }
                host.runFor(300)
            }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = deviceHandler
        }
        // those of these screens' code (what earlier tests left running may throw too)
        val classes = screens.map { it.javaClass.name } + StationsAdapter::class.java.name
        assertEquals(emptyList<Throwable>(), crashes.filter { e -> e.stackTrace.any { f -> classes.any { f.className.startsWith(it) } } })
    }

    /** The panel expands, shows the song and the program on air and pauses/resumes. */
    @Test
    fun playerPanelShowsTheSongAndProgramAndTogglesPlayPause() {
        start(withPreroll = false)
        val list = stationsList()
        val player = (tabBar.supportFragmentManager.findFragmentById(R.id.playerContainer) as PlayerFragment).fragmentPlayerBinding
        // the program on air (stand-in programs/schedule.json), polled by the tab bar
        host.waitFor("program on air") { player.tvNowPlaying.text.toString() == "On Air Now" }
        assertNotNull(server.last("GET", "/programs/current"))
        playButton(list, "WGLR 97.1").performClick()
        assertPlaying(101)

        // the listener taps the collapsed bar: the panel opens over the screen
        val slider = tabBar.tabbarContainerBinding!!.slider
        tabBar.tabbarContainerBinding!!.playerContainer.performClick()
        host.waitFor("panel expanded") { drawFrame(); slider.panelState == PanelState.EXPANDED }
        assertEquals(View.GONE, tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation.visibility)

        // the song on air on the station (stand-in songs/101.json), the program still on
        host.waitFor("song") { player.tvSong.text.toString() == "Down by the Lake" }
        assertEquals("Glen Lake Band", player.tvArtist.text.toString())
        assertEquals("On Air Now", player.tvNowPlaying.text.toString())
        player.imgMenu.performClick()
        assertEquals(View.VISIBLE, player.menuProgramInfo.visibility)
        assertEquals(View.GONE, player.menuSong.visibility)

        // a new song on air (stand-in): the panel, the notification and the session's item follow it within the poll period
        server.route("GET", "/player/songs") {
            StationServer.Response.text(200, "application/json", server.templateFile("songs/101.json")
                .replace("Down by the Lake", "Night Train").replace("Glen Lake Band", "Lake Echo").replace("s-9001", "s-9100"))
        }
        host.waitFor("new song", 15_000) {
            val notification = shadowOf(tabBar.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull()
            player.tvSong.text.toString() == "Night Train" && player.tvArtist.text.toString() == "Lake Echo" &&
                notification?.extras?.getCharSequence(Notification.EXTRA_TITLE) == "Night Train" &&
                currentItem.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) == "Lake Echo"
        }
        // a live station plays on, past the clip its stream repeats (4 s)
        host.waitFor("still playing") { state() == PlaybackStateCompat.STATE_PLAYING && host.mediaService()!!.playerHolder.player!!.currentPosition > 8_000 }

        player.imgPlay.performClick()
        host.waitFor("paused") { state() == PlaybackStateCompat.STATE_PAUSED }
        assertEquals("pause", player.ivBottomPlay.tag)
        player.imgPlay.performClick()
        host.waitFor("playing again") { state() == PlaybackStateCompat.STATE_PLAYING }
        // the panel refreshes the song and its buttons a second after playing resumes
        host.waitFor("pause button") { player.ivBottomPlay.tag == "play" }
    }

    /**
     * Pausing and resuming the panel adds none of its observers again, and a new view of the
     * panel (the fragment kept) follows the next song.
     */
    @Test
    fun playerPanelKeepsItsObserversAcrossResumesAndFollowsTheSongOnANewView() {
        start(withPreroll = false)
        playButton(stationsList(), "WGLR 97.1").performClick()
        assertPlaying(101)
        val panel = tabBar.supportFragmentManager.findFragmentById(R.id.playerContainer) as PlayerFragment
        host.waitFor("song") { panel.playerViewModel.currentTrack?.songId == "s-9001" }
        val playbackState = tabBar.mediaServiceConnection!!.playbackState
        val observers = observerCount(playbackState)
        repeat(3) {
            panelTransaction { setMaxLifecycle(panel, Lifecycle.State.STARTED) }
            panelTransaction { setMaxLifecycle(panel, Lifecycle.State.RESUMED) }
        }
        assertEquals(observers, observerCount(playbackState))

        panelTransaction { detach(panel) }
        panelTransaction { attach(panel) }
        server.route("GET", "/player/songs") {
            StationServer.Response.text(200, "application/json", server.templateFile("songs/101.json")
                .replace("Down by the Lake", "Night Train").replace("Glen Lake Band", "Lake Echo").replace("s-9001", "s-9100"))
        }
        host.waitFor("new song on the new view", 15_000) {
            panel.playerViewModel.currentTrack?.songId == "s-9100" && panel.fragmentPlayerBinding.tvSong.text.toString() == "Night Train"
        }
    }

    /** After a station was played and paused, a station without a song list opens its information page, which plays and pauses it. */
    @Test
    fun stationWithoutSongListOpensItsInformationPageAndPlays() {
        start(withPreroll = false)
        val list = stationsList()
        playButton(list, "WGLR 97.1").performClick()
        assertPlaying(101)
        playButton(list, "WGLR 97.1").performClick()
        host.waitFor("paused") { state() == PlaybackStateCompat.STATE_PAUSED }
        row(list, "WGLR Sports").performClick()
        host.waitFor("information page") { shownScreen() is StationInformationFragment }
        val page = shownScreen()!!.requireView()
        assertEquals("WGLR Sports", page.findViewById<TextView>(R.id.tvTitle1)!!.text.toString())
        assertEquals("There is no song list for WGLR Sports. Listen to the station live.",
            page.findViewById<TextView>(R.id.textAlert)!!.text.toString())

        page.findViewById<View>(R.id.btStart)!!.performClick()
        assertPlaying(104)
        assertTrue(PlayerApp.appInstance.isPrerollDone)
        page.findViewById<View>(R.id.btStart)!!.performClick()
        host.waitFor("paused") { state() == PlaybackStateCompat.STATE_PAUSED }
    }

    /** On Air shows the program on air now; tapping it opens the program's details. */
    @Test
    fun onAirShowsTheCurrentProgramAndOpensItsDetails() {
        start()
        stationsList()
        val expected = Gson().fromJson(URL("${server.baseUrl()}/programs/current?id=1001").readText(), ProgramData::class.java).data
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        bar.getChildAt(1).performClick()
        host.waitFor("on air") { shownScreen() is OnAirFragment }
        val onAir = shownScreen()!!.requireView()
        val programName = onAir.findViewById<TextView>(R.id.tvProgramName)!!
        host.waitFor("program") { programName.text.toString() == expected.programName }
        assertEquals("${expected.startTime} - ${expected.endTime}", onAir.findViewById<TextView>(R.id.tvTime)!!.text.toString())

        programName.performClick()
        host.waitFor("program details") { shownScreen() is ProgramDetailsFragment }
        val details = shownScreen()!!.requireView()
        host.waitFor("details") { details.findViewById<TextView>(R.id.tvSongTitle)!!.text.toString() == expected.programName }
        assertEquals("${expected.startTime} - ${expected.endTime}", details.findViewById<TextView>(R.id.tvTime)!!.text.toString())
        assertTrue(details.findViewById<TextView>(R.id.tvDescription)!!.text.isNotBlank())
        assertEquals("1001", server.last("GET", "/programs/live-now")!!.query("id"))
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Starts the app as the host does, with the stand-in's settings without the promo image (so
     * the tab bar comes at once) and, with withPreroll false, without the radio preroll; edit
     * changes them further.
     */
    private fun start(withPreroll: Boolean = true, edit: (String) -> String = { it }) {
        server.serveSettingsWithoutPromo { settings ->
            edit(if (withPreroll) settings else settings.replace("\"${server.baseUrl()}/ads/preroll.xml\"", "\"\""))
        }
        host.launchApp()
        tabBar = host.runUntilShowing(TabBarActivity::class.java, 60_000)
    }

    private fun shownScreen() = tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    private fun panelTransaction(change: FragmentTransaction.() -> Unit) {
        tabBar.supportFragmentManager.beginTransaction().apply(change).commitNow()
        host.idle()
    }

    /** How many observers the LiveData holds (its private observer map). */
    private fun observerCount(data: LiveData<*>): Int {
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(data)!!
        return observers.javaClass.getMethod("size").invoke(observers) as Int
    }

    private fun stationsFragment() = shownScreen() as StationsFragment

    /** The stations list, the first menu item's screen, once its rows are laid out. */
    private fun stationsList(): RecyclerView {
        host.waitFor("stations list") { (shownScreen() as? StationsFragment)?.view != null }
        val list = stationsFragment().binding.listStations
        host.waitFor("station rows") { list.adapter is StationsAdapter && list.childCount == list.adapter!!.itemCount && list.childCount > 0 }
        return list
    }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() }

    private fun headers(list: RecyclerView) = rows(list).map {
        val header = it.findViewById<TextView>(com.renlelix.common.R.id.tvHeader)!!
        if (header.visibility == View.VISIBLE) header.text.toString() else ""
    }

    private fun row(list: RecyclerView, title: String) = rows(list).first { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() == title }

    private fun playButton(list: RecyclerView, title: String) = row(list, title).findViewById<ImageView>(com.renlelix.common.R.id.imgStationPlay)!!

    /** Types into the tab bar's search field. */
    private fun search(query: String) {
        tabBar.searchView!!.setQuery(query, false)
        host.idle()
    }

    private fun state() = tabBar.mediaServiceConnection?.playbackState?.value?.state

    private fun assertPlaying(stationId: Int) {
        val station = SettingsDataManager.mainData!!.players!!.first { it.id == stationId }
        host.waitFor("${station.name} playing") {
            state() == PlaybackStateCompat.STATE_PLAYING &&
                host.mediaService()!!.playerHolder.player!!.currentMediaItem?.localConfiguration?.uri.toString() == station.streams.android
        }
        assertNotNull(server.last("GET", "/files/audio/" + station.streams.android.substringAfterLast('/')))
        assertEquals(station.id, PlayerService.playerServiceInstance.playStation?.id)
    }

    /** Draws a frame, as the device does while the panel slides. */
    private fun drawFrame() {
        val root = tabBar.window.decorView
        val bitmap = android.graphics.Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
    }
}
