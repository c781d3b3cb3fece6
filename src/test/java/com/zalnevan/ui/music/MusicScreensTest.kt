/*
 * Drives the whole app under Robolectric against a StationServer started for each test. Each test
 * launches the tab bar, plays the "WGLR 97.1" station from the stations list through the preroll
 * ad screen, and opens that station's song history (MusicFragment). It then checks likes, the
 * artist page, or restyling after the server's responses or the stored app settings change. The
 * server both answers the app (route, templateFile) and records what the app asked for (counter,
 * last). Helpers poll the view tree with host.waitFor, because loading and playback finish
 * asynchronously, and they all read tabBar, which setUp sets.
 */
package com.zalnevan.ui.music

import StationServer
import android.app.Activity
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.embtv.WGLRStream.R
import com.meldeto.StationsAdapter
import com.renlelix.common.database.RenlelixDatabase
import com.welnonex.AppHost
import com.welnonex.serveSettingsWithoutPromo
import com.welnonex.GoogleIMAAdsActivity
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ui.stations.StationsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Song history (with its likes) and the artist page, opened from a station row of the stations
 * list while that station plays, against the stand-in server (songs/101.json, artists/a-501.json,
 * the like webhook).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MusicScreensTest {

    private lateinit var server: StationServer
    private lateinit var host: AppHost
    /**
     * Set once in setUp. Every helper finds the shown screen through this activity's fragment
     * manager, so no helper can run before setUp.
     */
    private lateinit var tabBar: TabBarActivity

    @Before
    fun setUp() {
        server = StationServer.start().setAsStationServer()
        server.serveSettingsWithoutPromo()
        host = AppHost().prepare()
        host.launchApp()
        tabBar = host.runUntilShowing(TabBarActivity::class.java, 60_000)
    }

    @After
    fun tearDown() {
        // The app is finished before the server stops, so nothing still running in the app is left
        // calling a closed server.
        host.finish()
        server.stop()
    }

    /** The songs with their like counts; liking the header song and a row. */
    @Test
    fun songHistoryListsTheSongsAndLikesTheHeaderSongAndARow() {
        val music = openSongHistory()
        val binding = music.fragmentMusicBinding
        host.waitFor("header song") { binding.tvSongTitle.text.toString() == "Down by the Lake" }
        assertEquals("12 likes", binding.tvLikesCount.text.toString())
        // Rows bind asynchronously, so this waits for two rows and for the second row's count ("3
        // likes") instead of asserting at once.
        host.waitFor("rows") { songRows(binding.listRecent!!).size == 2 && likes(songRows(binding.listRecent!!)[1]) == "3 likes" }
        assertEquals(listOf("Gravel Road", "County Fair"), songRows(binding.listRecent!!).map { text(it, com.renlelix.common.R.id.tvSongTitle) })
        assertEquals("5 likes", likes(songRows(binding.listRecent!!)[0]))

        binding.imgLike!!.performClick()
        // A like counts only when both the server's webhook counter for s-9001 reaches 1 and Room
        // has stored the vote. Only then can the header count go from 12 to 13.
        host.waitFor("header like counted") { server.counter("vote:like:s-9001") == 1 && storedVote("s-9001") == 2 }
        assertEquals("13 likes", binding.tvLikesCount.text.toString())

        // The first row is s-9002, so liking it moves its count from 5 to 6. The count is rebound
        // later, hence the wait below.
        songRows(binding.listRecent!!)[0].findViewById<ImageView>(R.id.imgLike)!!.performClick()
        host.waitFor("row like counted") { server.counter("vote:like:s-9002") == 1 && storedVote("s-9002") == 2 }
        host.waitFor("row count") { likes(songRows(binding.listRecent!!)[0]) == "6 likes" }
    }

    /**
     * A song's artist opens the artist page with the stand-in's bio and events; back on
     * the song history's new view, its songs show again and follow a new song, the list one row's
     * height a song.
     */
    @Test
    fun songArtistOpensTheArtistPageAndBackShowsTheSongsAgain() {
        val binding = openSongHistory().fragmentMusicBinding
        host.waitFor("header song") { binding.tvArtistTitle.text.toString() == "Glen Lake Band" }
        binding.tvArtistTitle.performClick()
        // The fragment is in the manager before its view exists, so both the type and a non-null
        // view are required.
        host.waitFor("artist page") { shownScreen() is ArtistDetailsFragment && shownScreen()!!.view != null }
        val page = shownScreen()!!.requireView()
        host.waitFor("bio") { text(page, R.id.tvArtistDesc).contains("small towns") }
        assertEquals("Glen Lake Band", text(page, R.id.tvArtistTitle))
        val events = page.findViewById<RecyclerView>(R.id.rvEvents)!!
        host.waitFor("events") { events.adapter?.itemCount == 2 && events.childCount > 0 }
        assertEquals("Summer Lake Festival", text(events.getChildAt(0), com.renlelix.common.R.id.tvEventName))
        // last returns non-null only if the app actually sent a GET to the artists path.
        assertTrue(server.last("GET", "/v1/music/artists") != null)

        tabBar.onBackPressed()
        // Back pops the artist page, and the song history gets a new view. The binding is
        // therefore read again as "again", not reused from "binding".
        host.waitFor("song history again") { (shownScreen() as? MusicFragment)?.view != null }
        val again = (shownScreen() as MusicFragment).fragmentMusicBinding
        host.waitFor("songs again") { again.tvSongTitle.text.toString() == "Down by the Lake" && songRows(again.listRecent).size == 2 }
        // From now on /player/songs answers with the title and id changed, so the app sees a
        // different current song.
        server.route("GET", "/player/songs") {
            StationServer.Response.text(200, "application/json", server.templateFile("songs/101.json")
                .replace("Down by the Lake", "Night Train").replace("s-9001", "s-9100"))
        }
        // Allows up to 15_000 for the app's next read of /player/songs to bring in "Night Train".
        host.waitFor("new song", 15_000) { again.tvSongTitle.text.toString() == "Night Train" }
        host.idle()
        // The list's height must be exactly three row heights. For example, rows of 60px must give
        // a 180px list.
        assertEquals(songRows(again.listRecent)[0].layoutParams.height * 3, again.listRecent.layoutParams.height)
    }

    /** Rows the song history dropped (a new song's new list, the view left for the artist page) are no longer restyled; the new view's are. */
    @Test
    fun rowsTheSongHistoryDroppedAreNoLongerRestyled() {
        val binding = openSongHistory().fragmentMusicBinding
        fun title(row: View) = row.findViewById<TextView>(com.renlelix.common.R.id.tvSongTitle)!!
        host.waitFor("rows") { songRows(binding.listRecent).size == 2 }
        // Keeps the first row's title view from before the new song, to check later that this
        // dropped view is not restyled.
        val replaced = title(songRows(binding.listRecent)[0])
        server.route("GET", "/player/songs") {
            StationServer.Response.text(200, "application/json", server.templateFile("songs/101.json")
                .replace("Down by the Lake", "Night Train").replace("s-9001", "s-9100"))
        }
        host.waitFor("new song", 15_000) {
            // "!==" compares identity, so the wait ends only when the first row is a different
            // view object, meaning the list was rebuilt and not just rebound.
            binding.tvSongTitle.text.toString() == "Night Train" && songRows(binding.listRecent).size == 2 && title(songRows(binding.listRecent)[0]) !== replaced
        }
        // A row of the rebuilt list, which is in turn dropped when the screen is left for the
        // artist page.
        val left = title(songRows(binding.listRecent)[0])
        binding.tvArtistTitle.performClick()
        host.waitFor("artist page") { shownScreen() is ArtistDetailsFragment && shownScreen()!!.view != null }

        host.storeAppSettings { it.copy(generalDefaultTextColor = "#123456") }
        host.runFor(500)
        // 0xFF123456 is "#123456" with full alpha. After 500 of run time, neither dropped title
        // view may have taken it.
        assertNotEquals(0xFF123456.toInt(), replaced.currentTextColor)
        assertNotEquals(0xFF123456.toInt(), left.currentTextColor)

        tabBar.onBackPressed()
        host.waitFor("the new rows restyled") {
            // The binding is read only once the shown MusicFragment has a view, so the check keeps
            // polling until the back navigation has recreated it.
            val again = (shownScreen() as? MusicFragment)?.view?.let { (shownScreen() as MusicFragment).fragmentMusicBinding.listRecent }
            again != null && songRows(again).isNotEmpty() && title(songRows(again)[0]).currentTextColor == 0xFF123456.toInt()
        }
    }

    // --------------------------------------------------------------------------------------------

    /** Plays WGLR 97.1 from its row (after the preroll), then taps the row: its song history. */
    private fun openSongHistory(): MusicFragment {
        val list = stationsList()
        // Taps the row's play icon, not the row itself. The row tap comes only after playback, at
        // the end.
        row(list, "WGLR 97.1").findViewById<ImageView>(com.renlelix.common.R.id.imgStationPlay)!!.performClick()
        finishPreroll()
        host.waitFor("playing") { tabBar.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_PLAYING }
        // The song history is opened only once the view model holds songs, so the header and rows
        // have data to show.
        host.waitFor("songs stored") { tabBar.tabBarViewModel?.currentSongsList?.value?.isNotEmpty() == true }
        // The row is looked up again rather than keeping the view found before the ad screen and
        // playback start.
        row(stationsList(), "WGLR 97.1").performClick()
        host.waitFor("song history") { (shownScreen() as? MusicFragment)?.view != null }
        return shownScreen() as MusicFragment
    }

    /** Room refuses the main thread: the read runs on a thread of its own. */
    private fun storedVote(songId: String): Int? = runBlocking(Dispatchers.IO) {
        // Returns null when Room has no liked-song row for this id.
        RenlelixDatabase.getDatabase(tabBar.applicationContext, CoroutineScope(Dispatchers.IO)).musicDao().getLikedSong(songId)?.votedbyme
    }

    /**
     * Only the children laid out now, not every adapter item.
     */
    private fun songRows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun likes(row: View) = text(row, R.id.tvLikesCount)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    private fun shownScreen() = tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    private fun stationsList(): RecyclerView {
        host.waitFor("stations list") { (shownScreen() as? StationsFragment)?.view != null }
        val list = (shownScreen() as StationsFragment).binding.listStations
        // Waits until every adapter item is laid out, so looking up a row by title sees all
        // stations.
        host.waitFor("station rows") { list.adapter is StationsAdapter && list.childCount == list.adapter!!.itemCount && list.childCount > 0 }
        return list
    }

    private fun row(list: RecyclerView, title: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text(it, R.id.tvTitle) == title }

    /** The preroll ad screen plays the stand-in's VAST ad and hands the station back to the tab bar. */
    private fun finishPreroll() {
        val ad = host.runUntilShowing(GoogleIMAAdsActivity::class.java)
        host.waitFor("ad screen done") { ad.isFinishing }
        // Robolectric does not deliver activity results by itself. The tab bar's request is taken
        // here and its result is handed over from the ad's own result code and intent.
        val requested = shadowOf(tabBar).nextStartedActivityForResult
        shadowOf(tabBar).receiveResult(requested.intent, shadowOf(ad).resultCode, shadowOf(ad).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(ad).resultCode)
        // Gives the station time to start after the ad's result is received.
        host.runFor(3000)
    }
}
