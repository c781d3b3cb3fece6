package com.welnonex

import StationServer
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.PlayerApp
import com.eldetec.AppSettingsDataStoreManager
import com.embtv.WGLRStream.R
import com.ixritix.NavbarMenuRepository
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.StreamStatusEnum
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.socastappv2.fragments.PodcastFeedsListFragment
import com.services.PlayerService
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.BottomDialogFragment
import com.zalnevan.PodcastEpisodeListFragment
import com.zalnevan.ui.music.MusicFragment
import com.zalnevan.ui.stations.StationsFragment
import com.zalnevan.ui.webview.WebViewFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

/**
 * The app shell from its start (the host launches SplashScreenActivity) against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppShellTest {

    private lateinit var server: StationServer
    private lateinit var host: AppHost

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

    /** Online start loads the settings, rebuilds the menu, saves the logo and settings, opens the tab bar. */
    @Test
    fun onlineStartShowsTheStandInMenuOnTheTabBar() {
        server.serveSettingsWithoutPromo()

        val splash = host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        waitForNavBar(tabBar)

        assertEquals(listOf("SplashScreenActivity", "TabBarActivity"), host.launched())
        assertTrue(splash.isDestroyed)
        // more than five items: the first four and "More"
        assertEquals(listOf("Radio", "On Air", "Podcasts", "Songs", "More"), navLabels(tabBar))
        val menu = runBlocking(Dispatchers.IO) {
            RenlelixDatabase.getDatabase(host.app, CoroutineScope(Dispatchers.IO)).menuDao().getMenuList()
        }
        assertEquals(listOf("Radio", "On Air", "Podcasts", "Songs", "News", "Contact", "Settings"), menu.map { it.navbarTitle })
        assertTrue(menu.dropLast(1).all { File(it.navbarIconFile).exists() })
        assertNotNull(server.await("GET", "/files/icons/radio.svg", 5_000))
        assertEquals("101", com.renlelix.common.currentPlayerId.value)
        val prefs = runBlocking { UserPreferencesDataStoreManager(host.app).getFromDataStore().first() }
        assertEquals("wglr", prefs.currentAccountId)
        // the app-bar logo is saved in the app's images folder
        assertNotNull(server.last("GET", "/files/images/app-bar-logo.png"))
        val repository = NavbarMenuRepository.getInstance(RenlelixDatabase.getDatabase(host.app, CoroutineScope(Dispatchers.IO)), host.app)
        host.waitFor("logo saved") {
            repository.context.getDir("images", Context.MODE_PRIVATE).listFiles()!!.any { it.name.startsWith("wglr") && it.name.endsWith(".png") && it.length() > 0 }
        }
        val settings = runBlocking { AppSettingsDataStoreManager(host.app).getAppSettingsFromDataStore().first() }
        assertEquals("#1B3A5C", settings.appBarBackgroundColor)
        assertEquals(0xFF1B3A5C.toInt(), (tabBar.activityTabbarBottomCustomBinding!!.toolbar.background as ColorDrawable).color)
    }

    /** Settings whose menu has no entries still load, and the menu is Settings alone. */
    @Test
    fun settingsWithAnEmptyMenuStillLoad() {
        server.serveSettingsWithoutPromo { it.replace(Regex("\"navDraw\": \\[[^\\]]*\\]"), "\"navDraw\": []") }

        host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        host.waitFor("nav bar") { navLabels(tabBar) == listOf("Settings") }
        assertEquals(0, SettingsDataManager.appData!!.navDraw!!.size)
    }

    /** A settings request the server fails still leads on to the tab bar, as offline. */
    @Test
    fun failedSettingsRequestStillOpensTheTabBar() {
        // a first start: nothing loaded before
        SettingsDataManager.mainData = null
        SettingsDataManager.appData = null
        server.route("GET", "/wp-json/mobile/v4/") { StationServer.Response.empty(500) }

        val splash = host.launchApp()
        host.runUntilShowing(TabBarActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    /** With a promo image in the settings the promo screen comes first, for its duration. */
    @Test
    fun promoImageInTheSettingsShowsThePromoScreenFirst() {
        host.launchApp()
        val promo = host.runUntilShowing(PromoScreenActivity::class.java)
        val shownAt = System.currentTimeMillis()
        host.waitFor("promo image") { promo.activitySplashBinding.splashImage.drawable != null }
        assertNotNull(server.last("GET", "/files/images/promo.png"))
        // the bar takes the settings' duration from the promo's timer coroutine (IO), just after the image
        host.waitFor("promo duration", 2_000) { promo.activitySplashBinding.progressBar.max == 3 }

        host.runUntilShowing(TabBarActivity::class.java)
        assertTrue(System.currentTimeMillis() - shownAt >= 2_500)
        assertEquals(listOf("SplashScreenActivity", "PromoScreenActivity", "TabBarActivity"), host.launched())
    }

    /** A promo image that fails to load goes on to the tab bar and leaves no promo screen behind. */
    @Test
    fun promoImageThatFailsToLoadLeavesNoPromoScreenBehind() {
        server.route("GET", "/files/images/promo.png") { StationServer.Response.notFound() }
        host.launchApp()
        val promo = host.runUntilShowing(PromoScreenActivity::class.java)

        host.runUntilShowing(TabBarActivity::class.java)
        assertTrue(promo.isFinishing)
    }

    /** Leaving the promo screen while its bar runs stops its timer: no tab bar opens later. */
    @Test
    fun leavingThePromoScreenStopsItsTimer() {
        host.launchApp()
        val promo = host.runUntilShowing(PromoScreenActivity::class.java)
        host.waitFor("promo timer") { promo.activitySplashBinding.progressBar.max == 3 }

        promo.onBackPressed()
        host.idle()
        assertTrue(promo.isDestroyed)
        host.runFor(4_000)
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    /** Offline, the tab bar opens at once and the partially-offline dialog offers the downloads. */
    @Test
    fun offlineStartOpensTheTabBarAtOnceAndOffersDownloadedEpisodes() {
        // a downloaded episode (as the download job stores it)
        runBlocking(Dispatchers.IO) {
            RenlelixDatabase.getDatabase(host.app, CoroutineScope(Dispatchers.IO)).podcastDao().insertLocalEpisode(
                LocalEpisode(0, 0, "Episode 14: Snow day plans", "The Morning Show", "00:04", "false",
                    Date(), "", "${server.baseUrl()}/files/audio/morning-2.mp3", "", "/data/episodes/morning-2.mp3")
            )
        }
        host.setNetwork(online = false)

        host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java, 5_000)

        assertEquals(listOf("SplashScreenActivity", "TabBarActivity"), host.launched())
        assertTrue(server.requests("GET", "/wp-json/").isEmpty())
        host.waitFor("offline dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Listen to podcasts", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).text)
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).visibility)
        assertEquals("Continue offline", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        assertEquals("Reload", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)

        // continue offline: the nav bar goes, the dialog closes
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        host.idle()
        assertFalse(dialog.isShowing)
        assertEquals(View.GONE, tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation.visibility)
        assertEquals(com.renlelix.common.enums.NetworkStatusEnum.OFFLINE, PlayerApp.appInstance.networkStatusEnum)
    }

    /** The bar's items are coloured from the settings and "More" opens the other items in a sheet; a dismissed sheet's rows are no longer restyled. */
    @Test
    fun moreOpensTheOtherMenuItemsInABottomSheet() {
        server.serveSettingsWithoutPromo()
        host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        waitForNavBar(tabBar)
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        host.waitFor("active colour") { label(bar.getChildAt(0)).currentTextColor == 0xFFB22222.toInt() }
        assertEquals(0xFF555555.toInt(), label(bar.getChildAt(1)).currentTextColor)

        val list = openMoreSheet(tabBar)
        assertEquals(listOf("News", "Contact", "Settings"), (0 until list.adapter.count).map {
            label(list.adapter.getView(it, null, list)).text.toString()
        })

        // the top bar: the back button and the more-options popup come and go with the screens
        tabBar.showBackButton()
        tabBar.showMenuOptions()
        assertEquals(View.VISIBLE, tabBar.activityTabbarBottomCustomBinding!!.imgGoBack.visibility)
        tabBar.resetOptions()
        assertEquals(View.GONE, tabBar.activityTabbarBottomCustomBinding!!.imgGoBack.visibility)
        assertEquals(View.GONE, tabBar.activityTabbarBottomCustomBinding!!.imgMoreOptions.visibility)

        // the rows of the dismissed sheet keep their colours when the settings change; the next sheet's take them
        val dismissed = label(list.getChildAt(0))
        host.waitFor("row styled") { dismissed.currentTextColor == 0xFF555555.toInt() || dismissed.currentTextColor == 0xFFB22222.toInt() }
        val styled = dismissed.currentTextColor
        (tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG) as BottomDialogFragment).dismiss()
        host.waitFor("sheet gone") { tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG) == null }
        host.storeAppSettings { it.copy(menuSettingsLinkIconColor = "#123456", menuSettingsLinkIconActiveColor = "#123456") }
        host.runFor(500)
        assertEquals(styled, dismissed.currentTextColor)
        val next = openMoreSheet(tabBar)
        host.waitFor("the next sheet's rows restyled") { label(next.getChildAt(0)).currentTextColor == 0xFF123456.toInt() }
    }

    /** With no link-icon and no menu background colour the default tab opens, "More" is dimmed and the sheet opens. */
    @Test
    fun menuWithoutLinkColoursDimsMoreAndOpensTheSheet() {
        server.serveSettingsWithoutPromo {
            it.replace("\"menuSettingsLinkIconColor\": \"#555555\"", "\"menuSettingsLinkIconColor\": \"\"")
                .replace("\"menuSettingsBackgroundColor\": \"#FFFFFF\"", "\"menuSettingsBackgroundColor\": \"\"")
        }
        // a coroutine's uncaught exception (it ends the app on a device) is only printed here: kept to be seen
        val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val printing = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            host.launchApp()
            val tabBar = host.runUntilShowing(TabBarActivity::class.java)
            waitForNavBar(tabBar)
            showing<StationsFragment>(tabBar)
            val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
            host.waitFor("More dimmed") { bar.getChildAt(4).alpha == 0.4f }

            openMoreSheet(tabBar)
            host.runFor(500)

            // a bar with no entries opens no default tab
            tabBar.navData = emptyList()
            com.welnonex.ui.tabbar.ApplyNavBarSettings(SettingsDataManager.appData!!, tabBar)()
            showing<StationsFragment>(tabBar)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(printing)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** A screen opened over a tab's screen has the back button, and back returns to that screen; back on a tab's screen leaves. */
    @Test
    fun backReturnsToTheScreenBelowAndLeavesTheAppFromATab() {
        server.serveSettingsWithoutPromo()
        host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        waitForNavBar(tabBar)
        val back = tabBar.activityTabbarBottomCustomBinding!!.imgGoBack

        // stations list -> a station's song list (once the tab bar has its songs) -> the top bar's back button -> the stations list
        host.waitFor("songs") { tabBar.tabBarViewModel?.currentSongsList?.value?.isNotEmpty() == true }
        rows(showing<StationsFragment>(tabBar).binding.listStations, 4).first {
            it.findViewById<TextView>(R.id.tvTitle)!!.text == "WGLR 97.1"
        }.performClick()
        showing<MusicFragment>(tabBar)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        rows(showing<StationsFragment>(tabBar).binding.listStations, 4)
        assertEquals(View.GONE, back.visibility)

        // podcasts -> a feed's episode list -> the system's back -> the podcasts screen, its header and tabs
        tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation.getChildAt(2).performClick()
        rows(showing<PodcastFeedsListFragment>(tabBar).feedsFragment.fragmentFeedsBinding.feedsRv, 2)[0].performClick()
        showing<PodcastEpisodeListFragment>(tabBar)
        assertEquals(View.VISIBLE, back.visibility)
        tabBar.onBackPressed()
        val podcasts = showing<PodcastFeedsListFragment>(tabBar)
        rows(podcasts.feedsFragment.fragmentFeedsBinding.feedsRv, 2)
        assertEquals(View.VISIBLE, podcasts.fragmentPodcastsBinding.mainRelative.visibility)
        assertEquals(listOf("Feeds", "Downloads"), (0 until podcasts.fragmentPodcastsBinding.tabLayout.tabCount).map {
            podcasts.fragmentPodcastsBinding.tabLayout.getTabAt(it)!!.text.toString()
        })
        assertEquals(View.GONE, back.visibility)
        tabBar.onBackPressed()
        assertTrue(tabBar.isFinishing)
    }

    /** A page link to a station plays the preroll ad first, then the station. */
    @Test
    fun prerollAdRunsThenTheStationPlays() {
        server.serveSettingsWithoutPromo()
        host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        waitForNavBar(tabBar)
        val webView = openNavItemFromTheSheet(tabBar, "News")
        PlayerApp.appInstance.isPrerollDone = false

        // the page links to the station's stream: the web view asks the app before loading it
        val station = SettingsDataManager.mainData!!.players!!.first { it.id == 101 }
        val handled = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(station.streams.android))
        assertTrue(handled)

        val ad = host.runUntilShowing(GoogleIMAAdsActivity::class.java)
        assertNotNull(server.await("GET", "/ads/preroll.xml", 5_000))
        host.waitFor("ad screen done") { ad.isFinishing }
        val adResult = shadowOf(ad)
        assertEquals(Activity.RESULT_OK, adResult.resultCode)
        assertEquals(station.id, adResult.resultIntent.getParcelableExtra<com.renlelix.common.models.Players>("players")!!.id)
        // the host hands the result back to the tab bar (request code 1)
        val requested = shadowOf(tabBar).nextStartedActivityForResult
        shadowOf(tabBar).receiveResult(requested.intent, adResult.resultCode, adResult.resultIntent)

        host.waitFor("station playing") {
            tabBar.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_PLAYING
        }
        assertEquals(station.streams.android,
            host.mediaService()!!.playerHolder.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(PlayerApp.appInstance.isPrerollDone)

        // the preroll has played this session: another station's link plays it at once, with no ad
        val other = SettingsDataManager.mainData!!.players!!.first { it.id == 102 }
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(other.streams.android)))
        host.waitFor("other station playing") {
            host.mediaService()!!.playerHolder.player!!.currentMediaItem?.localConfiguration?.uri.toString() == other.streams.android
        }
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    /** A lost stream offers podcasts / reload / close; once the network is back the stream is offered again. */
    @Test
    fun lostStreamDialogAndStreamAvailableAgain() {
        server.serveSettingsWithoutPromo()
        host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        waitForNavBar(tabBar)
        val station = SettingsDataManager.mainData!!.players!!.first { it.id == 102 }

        // the station's stream can't be reached: the media service reports it lost
        server.route("GET", "/files/audio/stream-classic.mp3") { StationServer.Response.notFound() }
        tabBar.playByMediaId("Radio Details", station)
        host.waitFor("no-stream dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(StreamStatusEnum.OFFLINE, PlayerService.playerServiceInstance.streamConnection.value)
        val noStream = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Reload", noStream.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("Close", noStream.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        // the podcasts screen can be opened instead
        assertEquals(View.VISIBLE, noStream.getButton(AlertDialog.BUTTON_NEUTRAL).visibility)

        // close: the dialog goes, the nav bar and the player go
        noStream.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        host.idle()
        assertFalse(noStream.isShowing)
        assertEquals(View.GONE, tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation.visibility)

        // the stream is back, and so is the network: the host tells the app's network callback
        server.route("GET", "/files/audio/stream-classic.mp3") { request ->
            StationServer.fileResponse(request, server.dataDir().resolve("files"), "audio/stream-classic.mp3")
        }
        val connectivity = host.app.getSystemService(android.net.ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        host.waitFor("stream-available dialog") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it != noStream && it.isShowing } == true
        }
        val available = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Listen again", available.getButton(AlertDialog.BUTTON_POSITIVE).text)
        available.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.waitFor("station playing again") {
            tabBar.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_PLAYING
        }
        assertEquals(StreamStatusEnum.ONLINE, PlayerService.playerServiceInstance.streamConnection.value)
        assertEquals(station.streams.android,
            host.mediaService()!!.playerHolder.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    /** A page item of the menu opens its URL in the web view, with the progress dialog while it loads. */
    @Test
    fun pageItemOpensItsUrlInTheWebView() {
        server.serveSettingsWithoutPromo()
        host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        waitForNavBar(tabBar)

        val webView = openNavItemFromTheSheet(tabBar, "Contact")
        assertEquals("${server.baseUrl()}/pages/contact.html", shadowOf(webView).lastLoadedUrl)

        // while the page loads the progress dialog shows
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, shadowOf(webView).lastLoadedUrl, null)
        host.idle()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        client.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        host.idle()
        assertFalse(progress.isShowing)

        // a mailto: link opens the mail app
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:studio@wglr.example")))
        val mail = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:studio@wglr.example", mail.dataString)
    }

    // --------------------------------------------------------------------------------------------

    /** The screen in the tab bar's container, once it is of this type and has its view. */
    private inline fun <reified T : Fragment> showing(tabBar: TabBarActivity): T {
        host.waitFor("${T::class.java.simpleName} showing") {
            (tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? T)?.view != null
        }
        return tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as T
    }

    /** The list's rows once it has this many, laid out as the next frame would. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        val root = list.rootView
        host.waitFor("$count rows") {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, root.width, root.height)
            list.childCount == count
        }
        return (0 until count).map { list.getChildAt(it) }
    }

    /** Taps "More"; returns the sheet's list once its three rows show. */
    private fun openMoreSheet(tabBar: TabBarActivity): ListView {
        tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation.getChildAt(4).performClick()
        host.waitFor("bottom sheet") { tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG)?.view != null }
        val list = tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG)!!.requireView().findViewById<ListView>(R.id.navigationDrawerList)!!
        host.waitFor("sheet rows") { list.adapter != null && list.childCount == 3 }
        return list
    }

    private fun waitForNavBar(tabBar: TabBarActivity) {
        host.waitFor("nav bar") { navLabels(tabBar).contains("More") }
    }

    private fun navLabels(tabBar: TabBarActivity): List<String> {
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        return (0 until bar.childCount).map { label(bar.getChildAt(it)).text.toString() }
    }

    private fun label(item: View): TextView = item.findViewById<AppCompatTextView>(R.id.tvLabel)!!

    /** Opens "More" and taps the row with this name; returns the web view of the page it opens. */
    private fun openNavItemFromTheSheet(tabBar: TabBarActivity, name: String): WebView {
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        bar.getChildAt(bar.childCount - 1).performClick()
        host.waitFor("bottom sheet") { tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG)?.view != null }
        val sheet = tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG) as BottomDialogFragment
        val list = sheet.requireView().findViewById<ListView>(R.id.navigationDrawerList)!!
        host.waitFor("sheet rows") { list.adapter != null && list.childCount > 0 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { label(it).text == name }
        row.performClick()
        host.waitFor("web page") {
            (tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? WebViewFragment)?.webView != null
        }
        return (tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as WebViewFragment).webView!!
    }

    private fun request(url: String): WebResourceRequest = object : WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
