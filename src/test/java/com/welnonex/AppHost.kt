package com.welnonex

import StationServer
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.media.session.MediaSession
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Binder
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import com.renlelix.common.MediaService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import kotlinx.coroutines.flow.first
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Does for the app under Robolectric what the Android host does on a device: the network the
 * device reports, the manifest's content providers (Robolectric starts none), the media service
 * bound when the app connects to it, an MP3 decoder (the simulated codec list is empty), and
 * activities started as the app asks (launching each one an activity starts). Also reads what the
 * screen shows: its visible text and a PNG of it.
 */
class AppHost {

    val app: Application = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private var mediaService: ServiceController<MediaService>? = null

    /** The device as the app finds it at start: online, the content providers, an MP3 decoder (unless [mp3Decoder] is false) and the media service. */
    fun prepare(mp3Decoder: Boolean = true): AppHost = apply {
        setNetwork(online = true)
        startContentProviders()
        if (mp3Decoder) registerMp3Decoder()
        bindMediaService()
    }

    /** The device's network: Wi-Fi when online, none when offline. */
    fun setNetwork(online: Boolean) {
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        val shadow = shadowOf(connectivityManager)
        if (online) {
            shadow.setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED
                )
            )
            shadow.setDefaultNetworkActive(true)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadow.setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
        } else {
            shadow.setActiveNetworkInfo(null)
            shadow.setDefaultNetworkActive(false)
        }
    }

    /** Starts the content providers the manifest declares, as the host does before the app runs. */
    fun startContentProviders() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach { provider ->
            @Suppress("UNCHECKED_CAST")
            val providerClass = Class.forName(provider.name) as Class<android.content.ContentProvider>
            Robolectric.setupContentProvider(providerClass, provider.authority)
        }
    }

    /**
     * Creates the media service and answers the app's binding to it with the service's binder.
     * Also does the system's media session service's part, which Robolectric lacks (there, a
     * controller's commands reach no session): a command of any controller of the session (the
     * app's transport controls) is handed to the session's callback binder, as the system does.
     */
    fun bindMediaService() {
        val controller = Robolectric.buildService(MediaService::class.java).create()
        mediaService = controller
        relayControllerCommands(controller.get().session.mediaSession as MediaSession)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaService::class.java),
            controller.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
    }

    /** The session's controller binder: play(pkg, ...) becomes onPlay(pkg, pid, uid, ...) on the session's callback. */
    private fun relayControllerCommands(session: MediaSession) {
        val callback = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session)!!
        val controllerInterface = Class.forName("android.media.session.ISessionController")
        val binder = Binder()
        val relay = Proxy.newProxyInstance(controllerInterface.classLoader, arrayOf(controllerInterface)) { _, method, args ->
            val arguments = args ?: emptyArray()
            val command = "on" + method.name.replaceFirstChar { it.uppercase() }
            val target = callback.javaClass.methods.firstOrNull {
                it.name == command && it.parameterCount == arguments.size + 2 && arguments.isNotEmpty() && arguments[0] is String?
            }
            when {
                target != null -> target.invoke(callback, arguments[0], Process.myPid(), Process.myUid(), *arguments.drop(1).toTypedArray())
                method.name == "asBinder" -> binder
                method.name == "getPackageName" -> app.packageName
                method.returnType == java.lang.Boolean.TYPE -> false
                method.returnType == Integer.TYPE -> 0
                method.returnType == java.lang.Long.TYPE -> 0L
                else -> null
            }
        }
        MediaSession.Token::class.java.getDeclaredField("mBinder").apply { isAccessible = true }.set(session.sessionToken, relay)
    }

    fun mediaService(): MediaService? = mediaService?.get()

    /** The device's MP3 decoder. */
    fun registerMp3Decoder() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("host.decoder.mp3").setIsEncoder(false).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false).build()
            ).build()
        )
        ShadowMediaCodec.addDecoder("host.decoder.mp3", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output ->
            output.put(input)
        })
    }

    /** Launches the app's launcher activity, as tapping its icon does. */
    fun launchApp(): Activity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = launch.component
            ?: app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.let {
                ComponentName(it.packageName, it.name)
            }
        return launch(launch.setComponent(component))
    }

    /** Creates, starts, resumes and shows the activity the intent names. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(activityClass, intent).setup().visible()
        controllers += controller
        return controller.get()
    }

    /**
     * Runs the app (main looper and real time, for its network and player threads) and launches
     * each activity it starts, until an activity of the given class is showing.
     */
    fun <T : Activity> runUntilShowing(activityClass: Class<T>, timeoutMillis: Long = 30_000): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            idle()
            val started = shadowOf(app).nextStartedActivity
            if (started != null) {
                val activity = launch(started)
                if (activityClass.isInstance(activity)) {
                    idle()
                    return activityClass.cast(activity)!!
                }
                continue
            }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for ${activityClass.simpleName}")
    }

    /** The names of the activities launched so far, in order. */
    fun launched(): List<String> = controllers.map { it.get().javaClass.simpleName }

    private var lastIdle = System.nanoTime()

    /**
     * Runs what is due on the main looper, with the device's clock moved on by the real time that
     * passed since the last call (delayed messages and timers fire as they would on a device), in
     * steps of at most 100 ms so that a short-lived state (a banner) is seen; true once [until] holds.
     * An activity that is finishing is first paused, stopped and destroyed, as the system does.
     */
    fun idle(until: () -> Boolean = { false }): Boolean {
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        val now = System.nanoTime()
        var left = Duration.ofNanos(now - lastIdle)
        lastIdle = now
        val step = Duration.ofMillis(100)
        while (left > step) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            left -= step
            if (until()) return true
        }
        shadowOf(Looper.getMainLooper()).idleFor(left)
        return until()
    }

    /** Runs the main looper (and real time) until the condition holds. */
    fun waitFor(what: String, timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            if (idle(condition)) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Runs the main looper (and real time) for a while. */
    fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    /** Stores the app settings changed by [edit], as a new settings load does; the screens' collectors restyle from them. */
    fun storeAppSettings(edit: (unnamed.AppSettings) -> unnamed.AppSettings) = kotlinx.coroutines.runBlocking {
        val store = com.eldetec.AppSettingsDataStoreManager(app)
        store.saveAppSettingsDataStore(edit(store.getAppSettingsFromDataStore().first()))
    }

    /** The text of every visible TextView under the view, in layout order. */
    fun visibleText(root: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }

    /** Draws the view (NATIVE graphics) into a PNG file; returns the number of distinct colours. */
    fun screenshot(root: View, file: File): Int {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val colours = HashSet<Int>()
        for (y in 0 until bitmap.height step 4) for (x in 0 until bitmap.width step 4) colours += bitmap.getPixel(x, y)
        return colours.size
    }

    fun finish() {
        controllers.asReversed().filterNot { it.get().isDestroyed }.forEach { runCatching { it.pause().stop().destroy() } }
        mediaService?.let { runCatching { it.destroy() } }
    }
}

/** Serves the stand-in's settings with no promo image (the start goes straight to the tab bar), changed further by [edit]. */
fun StationServer.serveSettingsWithoutPromo(edit: (String) -> String = { it }) {
    route("GET", "/wp-json/mobile/v4/") {
        StationServer.Response.text(200, "application/json; charset=utf-8",
            edit(templateFile("settings.json").replace("\"${baseUrl()}/files/images/promo.png\"", "\"\"")))
    }
}
