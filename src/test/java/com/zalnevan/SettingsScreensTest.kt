package com.zalnevan

import StationServer
import android.view.View
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.PlayerApp
import com.embtv.WGLRStream.R
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.utils.Util
import com.welnonex.AppHost
import com.welnonex.serveSettingsWithoutPromo
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.webview.WebViewFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.util.Calendar

/**
 * The settings area from the "Settings" menu item (in the "More" sheet) against the stand-in
 * server: the settings list, notifications, media and about.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsScreensTest {

    private lateinit var server: StationServer
    private lateinit var host: AppHost

    @Before
    fun setUp() {
        server = StationServer.start().setAsStationServer()
        server.serveSettingsWithoutPromo()
        host = AppHost().prepare(mp3Decoder = false)
    }

    @After
    fun tearDown() {
        host.finish()
        server.stop()
    }

    /** The settings screen shows the signed-in user, the user rows and the common rows. */
    @Test
    fun settingsListsTheUserAndTheCommonRows() {
        Util.saveUserData("token-1", "alice", host.app)

        val tabBar = launchAndOpenSettings()
        val settings = screen<SettingsFragment>(tabBar).fragmentSettingsBinding!!

        assertEquals("Alice", settings.tvUserName.text.toString())
        assertEquals(View.VISIBLE, settings.tvUserName.visibility)
        assertEquals(listOf("My profile", "Sign out"), labels(settings.listUserOptions))
        assertEquals(listOf("Notifications", "Media", "About"), labels(settings.listCommonOptions))

        // "My profile" opens the station's profile page in the web view
        row(settings.listUserOptions, "My profile").performClick()
        val page = waitForScreen<WebViewFragment>(tabBar)
        host.waitFor("profile page") { page.webView != null }
        assertEquals("https://${server.host()}/settings", shadowOf(page.webView).lastLoadedUrl)
    }

    /** One switch per group of the stand-in's settings; switching one (un)subscribes the endpoint. */
    @Test
    fun notificationSwitchesSubscribeAndUnsubscribeTheEndpoint() {
        val tabBar = launchAndOpenSettings()
        registerForPush("token-notifications")
        host.waitFor("groups subscribed") { topics("token-notifications").size == 3 }

        row(screen<SettingsFragment>(tabBar).fragmentSettingsBinding!!.listCommonOptions, "Notifications").performClick()
        val notifications = waitForScreen<NotificationsFragment>(tabBar)
        val rows = notifications.requireView().findViewById<android.widget.LinearLayout>(R.id.listGroups)!!.children.toList()
        assertEquals(listOf("News", "Contests", "Events"), rows.map { it.findViewById<AppCompatTextView>(R.id.tvGroupTitle)!!.text.toString() })
        val contests = rows[1].findViewById<Switch>(R.id.switch1)!!
        assertTrue(rows.all { it.findViewById<Switch>(R.id.switch1)!!.isChecked })

        contests.performClick()
        host.waitFor("Contests unsubscribed") { topics("token-notifications").keys == setOf("1", "3") }
        host.waitFor("status saved") { !Util.getNotifGroupStatus("2", host.app) }

        contests.performClick()
        host.waitFor("Contests subscribed again") { topics("token-notifications").keys == setOf("1", "2", "3") }
        host.waitFor("status saved") { Util.getNotifGroupARN("2", host.app) == topics("token-notifications")["2"] }
    }

    /** The restore and autoplay switches are stored and shown again after a restart. */
    @Test
    fun mediaStoresTheRestoreAndAutoplaySwitchesAcrossARestart() {
        var tabBar = launchAndOpenSettings()
        row(screen<SettingsFragment>(tabBar).fragmentSettingsBinding!!.listCommonOptions, "Media").performClick()
        var media = waitForScreen<StreamingFragment>(tabBar).requireView()
        host.waitFor("stored values shown") { media.switch(R.id.switch1).isChecked && media.switch(R.id.switch2).isChecked }

        // one switch after the other, at a user's pace (each change is stored before the next)
        media.switch(R.id.switch1).performClick()
        host.waitFor("restore stored") { !storedPreferences().restore }
        media.switch(R.id.switch2).performClick()
        host.waitFor("autoplay stored") { !storedPreferences().autoplay }
        assertFalse(storedPreferences().restore)

        // the app is closed and started again
        host.finish()
        tabBar = launchAndOpenSettings()
        row(screen<SettingsFragment>(tabBar).fragmentSettingsBinding!!.listCommonOptions, "Media").performClick()
        media = waitForScreen<StreamingFragment>(tabBar).requireView()
        host.runFor(300)
        assertFalse(media.switch(R.id.switch1).isChecked)
        assertFalse(media.switch(R.id.switch2).isChecked)
    }

    /** About shows this year's copyright and opens the terms and the privacy policy in the web view. */
    @Test
    fun aboutShowsTheCopyrightYearAndOpensTermsAndPrivacy() {
        val tabBar = launchAndOpenSettings()
        row(screen<SettingsFragment>(tabBar).fragmentSettingsBinding!!.listCommonOptions, "About").performClick()
        var about = waitForScreen<AboutFragment>(tabBar).requireView()
        val year = Calendar.getInstance()[Calendar.YEAR]
        assertTrue(about.findViewById<TextView>(R.id.tvCopyRight)!!.text.contains(year.toString()))

        about.findViewById<TextView>(R.id.tvTerms)!!.performClick()
        var page = waitForScreen<WebViewFragment>(tabBar)
        host.waitFor("terms page") { page.webView != null }
        assertEquals("${server.baseUrl()}/pages/terms.html", shadowOf(page.webView).lastLoadedUrl)

        tabBar.onBackPressed()
        about = waitForScreen<AboutFragment>(tabBar).requireView()
        about.findViewById<TextView>(R.id.tvPrivacy)!!.performClick()
        page = waitForScreen<WebViewFragment>(tabBar)
        host.waitFor("privacy page") { page.webView != null }
        assertEquals("${server.baseUrl()}/pages/privacy.html", shadowOf(page.webView).lastLoadedUrl)
    }

    /** Signed out: the user rows offer "Sign in" only, which opens the sign-in screen. */
    @Test
    fun signedOutSettingsOfferSignIn() {
        val tabBar = launchAndOpenSettings()
        val settings = screen<SettingsFragment>(tabBar).fragmentSettingsBinding!!
        assertEquals(View.GONE, settings.tvUserName.visibility)
        assertEquals(listOf("Sign in"), labels(settings.listUserOptions))

        row(settings.listUserOptions, "Sign in").performClick()
        waitForScreen<SignInFragment>(tabBar)
    }

    /** The rows of a settings screen the user left (its view is gone) are no longer restyled; the new view's are. */
    @Test
    fun leftSettingsRowsAreNoLongerRestyled() {
        val tabBar = launchAndOpenSettings()
        val settings = screen<SettingsFragment>(tabBar).fragmentSettingsBinding!!
        val left = row(settings.listUserOptions, "Sign in").findViewById<TextView>(R.id.tvLabel)!!
        row(settings.listCommonOptions, "About").performClick()
        waitForScreen<AboutFragment>(tabBar)

        host.storeAppSettings { it.copy(generalDefaultTextColor = "#123456") }
        host.runFor(500)
        assertNotEquals(0xFF123456.toInt(), left.currentTextColor)

        tabBar.onBackPressed()
        val again = waitForScreen<SettingsFragment>(tabBar).fragmentSettingsBinding!!
        host.waitFor("the new rows restyled") {
            again.listUserOptions.childCount == 1 && again.listUserOptions.getChildAt(0).findViewById<TextView>(R.id.tvLabel)!!.currentTextColor == 0xFF123456.toInt()
        }
    }

    /** The notifications screen, on opening: groups with no stored status (none subscribed yet) are subscribed. */
    @Test
    fun openingNotificationsSubscribesTheGroupsNotYetSubscribed() {
        // the token comes before the settings are loaded (a fresh process has none): the endpoint
        // is made, but there are no groups to subscribe yet
        com.renlelix.common.objects.SettingsDataManager.mainData = null
        registerForPush("token-early")
        host.waitFor("endpoint") { Util.getArn(host.app) != null }
        host.runFor(300)
        assertEquals(emptyMap<String, String>(), topics("token-early"))

        val tabBar = launchAndOpenSettings()
        row(screen<SettingsFragment>(tabBar).fragmentSettingsBinding!!.listCommonOptions, "Notifications").performClick()
        waitForScreen<NotificationsFragment>(tabBar)

        host.waitFor("groups subscribed") { topics("token-early").keys == setOf("1", "2", "3") }
    }

    // --------------------------------------------------------------------------------------------

    /** Starts the app and opens "Settings" from the "More" sheet; returns the tab bar. */
    private fun launchAndOpenSettings(): TabBarActivity {
        host.launchApp()
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        host.waitFor("nav bar") { bar.childCount > 0 && label(bar.getChildAt(bar.childCount - 1)) == "More" }
        bar.getChildAt(bar.childCount - 1).performClick()
        host.waitFor("bottom sheet") { tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG)?.view != null }
        val sheet = tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG) as BottomDialogFragment
        val list = sheet.requireView().findViewById<ListView>(R.id.navigationDrawerList)!!
        host.waitFor("sheet rows") { list.adapter != null && list.childCount > 0 }
        list.children.first { label(it) == "Settings" }.performClick()
        val settings = waitForScreen<SettingsFragment>(tabBar).fragmentSettingsBinding!!
        host.waitFor("settings rows") { settings.listCommonOptions.childCount == 3 }
        return tabBar
    }

    private fun storedPreferences() = runBlocking { UserPreferencesDataStoreManager(host.app).getFromDataStore().first() }

    /** What Firebase does once it has the device's token: PlayerApp's success path gets it. */
    private fun registerForPush(token: String) {
        (host.app as PlayerApp).onTokenReceived.onSuccess(object : InstanceIdResult {
            override fun getId() = "instance-1"
            override fun getToken() = token
        })
    }

    /** The stand-in push server's subscriptions of the endpoint of this token (topic -> subscription). */
    private fun topics(token: String): Map<String, String> {
        val type = object : TypeToken<List<Map<String, Any>>>() {}.type
        val endpoints: List<Map<String, Any>> = Gson().fromJson(URL("${server.baseUrl()}/sns/endpoints").readText(), type)
        @Suppress("UNCHECKED_CAST")
        return endpoints.firstOrNull { it["token"] == token }?.get("topics") as? Map<String, String> ?: emptyMap()
    }

    private inline fun <reified T : Fragment> screen(tabBar: TabBarActivity): T =
        tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as T

    private inline fun <reified T : Fragment> waitForScreen(tabBar: TabBarActivity): T {
        host.waitFor(T::class.java.simpleName) {
            (tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? T)?.view != null
        }
        return screen(tabBar)
    }

    private fun label(item: View): String = item.findViewById<TextView>(R.id.tvLabel)?.text?.toString() ?: ""

    private fun labels(list: RecyclerView): List<String> {
        host.waitFor("rows") { list.childCount == list.adapter?.itemCount }
        return list.children.map { label(it) }.toList()
    }

    private fun row(list: RecyclerView, name: String): View = list.children.first { label(it) == name }

    private fun View.switch(id: Int): SwitchCompat = findViewById(id)!!
}
