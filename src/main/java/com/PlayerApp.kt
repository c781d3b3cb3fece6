/*
 * Holds app-wide state for the screens and owns one shared ExoPlayer. onCreate sets up
 * preferences, a notification channel and a named Firebase app, then registers the device token
 * through onTokenReceived. For playback, setStreamUrl stores a URL, getPlayer builds the player
 * once and prepares a source from that URL, and buildMediaSource picks DASH, HLS or progressive
 * loading from the URI. play(uri, ...) starts a new URI or toggles the current one off, and
 * release drops the player so the next getPlayer builds a fresh one. play() and pause() do nothing
 * until getPlayer has created the player.
 */
package com

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.webview.WebViewFragment
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.android.gms.tasks.OnSuccessListener
import com.tordavex.AppPreferences
import com.services.FirebaseMessagingService
import com.renlelix.common.PlayerStatus
import com.renlelix.common.R
import com.renlelix.common.enums.NetworkStatusEnum
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.PushNotificationModel
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.common.streamCustomization.PrefsHelper

/**
 * Separate from instance below: appInstance fills this one only while no PlayerApp exists, while
 * instance is set whenever any PlayerApp is constructed.
 */
var playerApp: PlayerApp? = null

class PlayerApp : Application() {

    var activity: TabBarActivity? = null

    private val dataSourceFactory: DataSource.Factory by lazy {

        DefaultDataSourceFactory(
            this,
            "exoplayer-sample"
        )

    }

    val CHANNEL_ID: String = "example_service_channel"
    /**
     * getExoPlayerState returns this same object, so observers attached through either path see
     * the same updates.
     */
    var playerState: MutableLiveData<PlayerStatus> = MutableLiveData()
    var stationSelected: Int = -1
    var networkStatusEnum: NetworkStatusEnum = NetworkStatusEnum.ONLINE
    private var streamUrl: String? = null
    private var exoPlayer: SimpleExoPlayer? = null

    init {
        // Runs on every construction, so a PlayerApp created through appInstance also replaces
        // instance.
        instance = this
    }

    var webViewUrl:String? = null
    var pageCount:Int = 0
    var fragmentsCount:Int = 0
    var isPlayingSong: Boolean = false
    var webViewFragment: WebViewFragment? = null
    var pushNotification: PushNotificationModel? = null
    var isStationSelected:Boolean?=false
    var secondPlayStation:Players?=null
    var episodeModel:ItemModel?=null
    var episode:LocalEpisode?=null
    var episodeToDownload:ItemModel?=null
    var isPrerollDone:Boolean = false
    companion object {
        var instance: PlayerApp? = null

        val appInstance: PlayerApp
            get() {
                // The Application the host created; a new one only when there is none.
                instance?.let { return it }
                if (playerApp == null) { //if there is no instance available... create new one
                    playerApp = PlayerApp()
                }
                // The cast cannot fail here, because playerApp was either already set or assigned
                // just above.
                return playerApp as PlayerApp
            }

        fun getApplicationContext(): Context {
            // This needs a constructed PlayerApp: while instance is null the cast to a non-null
            // Context throws instead of returning null.
            return instance?.applicationContext as Context
        }
    }


    override fun onCreate() {
        super.onCreate()
        // Preferences are initialized first, so anything later in startup that reads them finds
        // them ready.
        AppPreferences.init(this)
        PrefsHelper.init(applicationContext)

        createNotificationChannel()
        val firebaseAppOptions: FirebaseOptions = FirebaseOptions.Builder()
            .setApiKey(getString(R.string.firebaseApiKey))
            .setApplicationId(getString(R.string.firebaseAppId))
            .setProjectId(getString(R.string.firebaseProjectId))
            .setGcmSenderId(getString(R.string.firebaseGCMDefaultSenderId)).build()
        // The Firebase app is created under its own name from string resources, so the token
        // request below must use this instance rather than the default app.
        val firebaseApp = FirebaseApp.initializeApp(
            applicationContext,
            firebaseAppOptions,
            getString(R.string.firebaseAppName)
        )

        // onTokenReceived is a property initializer, so it is set when the object is constructed,
        // before onCreate runs, and is never null here.
        FirebaseInstanceId.getInstance(firebaseApp)
            .instanceId
            .addOnSuccessListener(onTokenReceived)


    }


    /**
     * The token request's success path: the device's token is registered on the push server
     * (endpoint, then the notification groups).
     */
    val onTokenReceived = OnSuccessListener<InstanceIdResult> { instanceIdResult ->
                run {
                    val refreshedToken = instanceIdResult.token
                    Log.e("Firebase", "Refreshed token received")
                    // Inside this lambda, this is the enclosing PlayerApp and not the listener, so
                    // the application is what gets passed along with the token.
                    FirebaseMessagingService().sendRegistrationToServer(
                        refreshedToken,
                        this
                    )
                }
            }

    fun setStreamUrl(streamUrl: String?) {
        if (exoPlayer != null) {
            // stop() and clearMediaItems() reset the player to idle; the new URL takes effect when
            // getPlayer next prepares a source from it.
            exoPlayer?.run { stop(); clearMediaItems() }
        }
        this.streamUrl = streamUrl

        // Only playWhenReady is set here, so playback starts on its own once getPlayer prepares a
        // source from the new URL.
        if (exoPlayer != null) {
            exoPlayer?.play()
        }

    }

    fun getExoPlayerState(): MutableLiveData<PlayerStatus> {
        return playerState
    }

    override fun startService(service: Intent?): ComponentName? {
        return super.startService(service)
    }

    override fun startForegroundService(service: Intent?): ComponentName? {
        return super.startForegroundService(service)
    }


    private fun createNotificationChannel() {
        // Creating a channel with an ID that already exists does not add a second one, so running
        // this on every start keeps one channel.
        val serviceChannel = NotificationChannel(CHANNEL_ID, "example service channel",
            NotificationManager.IMPORTANCE_DEFAULT)
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(serviceChannel)
    }

    fun getPlayer(context: Context, metaData: MetadataOutput, isMetaDataEnabled: Boolean): SimpleExoPlayer {
        val trackSelector = DefaultTrackSelector(context)
        val parameters = trackSelector.buildUponParameters()
        // When a stream offers several renditions, the selector picks none above SD video or above
        // one audio channel.
        parameters!!.setMaxVideoSizeSd()
        parameters.setMaxAudioChannelCount(1)
        trackSelector.setParameters(parameters)
        if (exoPlayer == null) {

            // The player is built once, and later calls reuse it until release() drops it.
            exoPlayer = SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector).build()
            val audioAttributes =
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_SPEECH).build()
            // With true, the player handles audio focus itself and pauses when another app takes
            // focus.
            exoPlayer?.setAudioAttributes(audioAttributes, true)
        }

        // The source is built from the URL last given to setStreamUrl, so that call must come
        // first.
        val source: MediaSource = buildMediaSource(Uri.parse(streamUrl), context)

        if(exoPlayer!=null)
        {
            exoPlayer?.prepare(source)
        }

        return exoPlayer as SimpleExoPlayer
    }

    private fun buildMediaSource(uri: Uri, context: Context): MediaSource {
        // The type is inferred from the URI. For example, a path ending in .m3u8 gives HLS, .mpd
        // gives DASH, and something like .mp3 falls to progressive.
        return when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> DashMediaSource.Factory(DefaultDataSourceFactory(context,
                "exoplayer-sample"))
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_HLS -> HlsMediaSource.Factory(DefaultDataSourceFactory(context, "exoplayer-sample"))
                    .createMediaSource(MediaItem.fromUri(uri))
            else -> ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(context, "exoplayer-sample"))
                    .createMediaSource(MediaItem.fromUri(uri))
        }
    }

    fun release() {
        if (exoPlayer != null) {
            exoPlayer!!.stop()
        }
        if (exoPlayer != null) {
            exoPlayer!!.release()
        }
        // Setting the field to null makes the next getPlayer build and configure a new player.
        exoPlayer = null
    }
    private var oldSongUri:Uri? = null
    fun play(uri: Uri,context:Context,players:Players) {
        Log.e("uri",uri.toString())
        // With isPlayingSong set, the same URI twice acts as a toggle. For example, play(A)
        // prepares A, a second play(A) stops it, and play(B) then prepares B.
        if(isPlayingSong)
        {

            if(uri!=oldSongUri)
            {
                val mediaSource = buildMediaSource(uri,context)

                exoPlayer?.prepare(mediaSource)
                play()


            }
            else
            {
                pause()
                if (exoPlayer != null) {
                    exoPlayer!!.stop()
                }

            }
            // oldSongUri is recorded only in this branch, so calls made while isPlayingSong is
            // false never affect the toggle comparison.
            oldSongUri = uri

        }
        else
        {
            val mediaSource = buildMediaSource(uri,context)

            exoPlayer?.prepare(mediaSource)
            play()
        }
    }
    fun play() {
        if(exoPlayer!=null)
            exoPlayer!!.setPlayWhenReady(true)

    }

    fun pause() {
        if(exoPlayer!=null)
            // stop() follows, so a later play() alone will not resume playback; a source has to be
            // prepared again first.
            exoPlayer!!.setPlayWhenReady(false);

        if(exoPlayer!=null)
            exoPlayer!!.stop();
    }

}
