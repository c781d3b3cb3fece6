package com.services

import StationServer
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.PlayerApp
import com.embtv.WGLRStream.R
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.utils.Util
import com.welnonex.AppHost
import com.welnonex.serveSettingsWithoutPromo
import com.welnonex.SplashScreenActivity
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.webview.WebViewFragment
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/**
 * Push against the stand-in push server: registration when PlayerApp's token request succeeds
 * and a push message shown as a notification with its View and Cancel actions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushTest {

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

    /** The token registers a new endpoint on the push server and subscribes every group. */
    @Test
    fun tokenCreatesAnEndpointAndSubscribesTheGroups() {
        startApp()

        registerForPush("token-new")

        host.waitFor("groups subscribed") { endpoint("token-new")?.topics()?.size == 3 }
        val endpoint = endpoint("token-new")!!
        assertEquals("true", endpoint["enabled"])
        assertEquals(host.app.getString(R.string.ARN), endpoint["platformApplicationArn"])
        assertEquals(endpoint["endpointArn"], Util.getArn(host.app))
        assertEquals("token-new", Util.getToken(host.app))
        host.waitFor("group statuses saved") {
            listOf("1", "2", "3").all { Util.getNotifGroupARN(it, host.app) == endpoint.topics()[it] }
        }
    }

    /** The token's other branch: the endpoint of a known token that was disabled is enabled again. */
    @Test
    fun tokenReEnablesADisabledEndpoint() {
        val arn = sns("action" to "createPlatformEndpoint", "pushID" to "token-known",
            "platformApplicationArn" to host.app.getString(R.string.ARN))
        val endpointArn = Gson().fromJson(arn, Map::class.java).let { (it["data"] as Map<*, *>)["endpointArn"] as String }
        sns("action" to "setEndpointAttributes", "endpointArn" to endpointArn, "enabled" to "false")
        startApp()

        registerForPush("token-known")

        host.waitFor("endpoint enabled") { endpoint("token-known")?.get("enabled") == "true" }
        assertEquals(endpointArn, endpoint("token-known")!!["endpointArn"])
        assertEquals(endpointArn, Util.getArn(host.app))
    }

    /** A push message shows a notification; View opens the app at its url, Cancel removes it. */
    @Test
    fun pushMessageShowsANotificationWithViewAndCancel() {
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val url = "${server.baseUrl()}/pages/news.html"

        service.onMessageReceived(message("41", "Road closed on Main Street", url))
        val first = notifications.getNotification(41)
        assertEquals("Road closed on Main Street", first.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf("Cancel", "View"), first.actions.map { it.title.toString() })

        // Cancel: the host starts NotificationService with the action's intent
        first.actions[0].actionIntent.send()
        val cancel = shadowOf(host.app).nextStartedService
        Robolectric.buildService(NotificationService::class.java, cancel).create().startCommand(0, 1)
        assertNull(notifications.getNotification(41))

        // View: the host opens the app with the action's intent, and the app shows the url
        service.onMessageReceived(message("42", "Concert tickets on sale", url))
        val view = shadowOf(notifications.getNotification(42).actions[1].actionIntent).savedIntent
        assertEquals(SplashScreenActivity::class.java.name, view.component!!.className)
        host.launch(view)
        val tabBar = host.runUntilShowing(TabBarActivity::class.java)
        host.waitFor("page") {
            (tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? WebViewFragment)?.webView != null
        }
        val page = tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as WebViewFragment
        assertEquals(url, shadowOf(page.webView).lastLoadedUrl)
        assertNull(notifications.getNotification(42))
    }

    // --------------------------------------------------------------------------------------------

    /** Starts the app (its settings give the notification groups) until the tab bar shows. */
    private fun startApp() {
        host.launchApp()
        host.runUntilShowing(TabBarActivity::class.java)
        assertNotNull(com.renlelix.common.objects.SettingsDataManager.mainData?.notifications)
    }

    /** What Firebase does once it has the device's token: PlayerApp's success path gets it. */
    private fun registerForPush(token: String) {
        (host.app as PlayerApp).onTokenReceived.onSuccess(object : InstanceIdResult {
            override fun getId() = "instance-1"
            override fun getToken() = token
        })
    }

    private fun message(id: String, text: String, url: String): RemoteMessage =
        RemoteMessage.Builder("1234567890@fcm.googleapis.com")
            .setMessageId("m-$id")
            .addData("message", text)
            .addData("url", url)
            .addData("id", id)
            .build()

    /** The stand-in push server's endpoint of this token, or null. */
    private fun endpoint(token: String): Map<String, Any>? {
        val type = object : TypeToken<List<Map<String, Any>>>() {}.type
        val endpoints: List<Map<String, Any>> = Gson().fromJson(URL("${server.baseUrl()}/sns/endpoints").readText(), type)
        return endpoints.firstOrNull { it["token"] == token }
    }

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any>.topics(): Map<String, String> = this["topics"] as Map<String, String>

    /** A call to the stand-in push server, as a device that registered earlier made it. */
    private fun sns(vararg parts: Pair<String, String>): String {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        parts.forEach { (name, value) -> body.addFormDataPart(name, value) }
        val request = Request.Builder().url("${server.baseUrl()}/sns").post(body.build()).build()
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }
}
