/*
 * Plays a single pre-roll ad in full screen through an ExoPlayer driven by an IMA ads loader,
 * shows the seconds left, and closes itself with a result once the ad ends, fails or stalls in
 * buffering. onCreate wires up the pause button and may build the player, and the lifecycle
 * callbacks pause, resume and release that player. While the activity is resumed, a one-second
 * runnable on handler refreshes the countdown text. A separate runnableCounter on handlerCounter
 * counts buffering seconds. Every exit path sets RESULT_OK with "result" true and copies any
 * "players" parcelable from the launching intent into the result.
 */
package com.welnonex

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.embtv.WGLRStream.R
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.GoogleImaAdsBinding
import com.renlelix.common.enums.VideoStatusEnum
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GoogleIMAAdsActivity : AppCompatActivity() {
    private var player: SimpleExoPlayer? = null
    private var adsLoader: ImaAdsLoader? = null
    private var googleImaAdsBinding: GoogleImaAdsBinding? = null
    private var runnable: Runnable? = null
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread, so
     * updateDuration runs there and may touch views.
     */
    private val handler = Handler()
    var adsRenderingSettings: AdsRenderingSettings? = null
        private set
    /**
     * Last playback position read by updateDuration; it keeps its old value while player is null.
     */
    private var current: Long = 0
    private val appSettingsDataStoreManager = AppSettingsDataStoreManager(this)

    /**
     * Pending buffering tick; the listener's non-buffering branch and bufferingCounter cancel it
     * through handlerCounter.
     */
    private var runnableCounter: Runnable? = null
    private var handlerCounter = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        val googleImaAdsBinding = DataBindingUtil.setContentView<GoogleImaAdsBinding>(this, R.layout.google_ima_ads)
        lifecycleScope.launch(Dispatchers.IO) {
            appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest { }
        }

        this.googleImaAdsBinding = googleImaAdsBinding
        adsLoader = ImaAdsLoader.Builder(this).build()
        adsRenderingSettings?.disableUi
        // Local state captured by the click listener; it starts as PLAYING because
        // initializePlayer sets playWhenReady to true.
        var videoStatusEnum = VideoStatusEnum.PLAYING
        googleImaAdsBinding?.buttonPause?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The clicked view is the button itself, and findViewById checks the view it is
                // called on first, so each icon swap changes this same button.
                if (videoStatusEnum === VideoStatusEnum.PLAYING) {
                    googleImaAdsBinding?.playerView?.player?.pause()
                    videoStatusEnum = VideoStatusEnum.PAUSED
                    (view.findViewById<View>(R.id.buttonPause) as ImageButton).setImageResource(R.drawable.ic_play)
                } else if (videoStatusEnum === VideoStatusEnum.PAUSED) {
                    googleImaAdsBinding?.playerView?.player?.play()
                    videoStatusEnum = VideoStatusEnum.PLAYING
                    (view.findViewById<View>(R.id.buttonPause) as ImageButton).setImageResource(com.renlelix.common.R.drawable.ic_pause)
                }
            }
        })

        // The player is only built here on API levels above 23; on 23 and below, releasePlayer
        // runs in both onPause and onStop, and onResume builds it.
        if (Util.SDK_INT > 23) {
            initializePlayer()
        }
    }

    override fun onStart() {
        // Forwards the start to the player view's own resume handling; onPause and onStop call its
        // onPause.
        googleImaAdsBinding?.playerView?.onResume()
        super.onStart()
    }

    override fun onRestart() {
        // Runs only after onStop, when the screen comes back from being hidden, and sets
        // playWhenReady to true again after pausePlayer cleared it in onPause.
        startPlayer()
        super.onRestart()
    }

    override fun onResume() {
        if (Util.SDK_INT <= 23) {
            initializePlayer()
        }
        // Reschedules itself every 1000 ms, so the countdown ticks once a second until onPause or
        // releasePlayer removes it from handler.
        runnable = Runnable {
            updateDuration()
            runnable?.let { handler.postDelayed(it, 1000) }
        }
        handler.postDelayed(runnable!!, 1000)
        super.onResume()
    }

    /**
     * Remaining whole seconds are the player's duration minus its current position, divided by
     * 1000 with integer division.
     */
    private fun updateDuration() {
        val duration = player?.duration
        if (player != null) {
            current = player!!.currentPosition
        }
        val remaining = duration?.minus(current)
        val seconds = (remaining?.div(1000))?.toInt()
        // While player is null, seconds is null and its text "null" has four characters, so
        // nothing is written; values of 100 or more are also skipped. Example: duration 30000 ms
        // and position 12500 ms give 17500 remaining, which is 17 seconds and is shown.
        if (seconds.toString().length <= 2) {
            googleImaAdsBinding?.tvTime?.text = getString(com.renlelix.common.R.string.video_text_ad, seconds)
        }
    }

    override fun onPause() {
        // Starts the same five-tick countdown used for buffering, so the screen closes about five
        // seconds after being paused unless the player listener cancels the countdown first.
        bufferingCounter()

        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
        googleImaAdsBinding?.playerView?.onPause()
        pausePlayer()
        // Stops the one-second countdown refresh; onResume posts a fresh runnable.
        runnable?.let { handler.removeCallbacks(it) }
        super.onPause()
    }


    override fun onStop() {
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
        googleImaAdsBinding?.playerView?.onPause()
        super.onStop()
    }

    override fun onDestroy() {
        // adsLoader is built once in onCreate and reused by every initializePlayer call, so it is
        // released only here, after releasePlayer has detached it from the player.
        releasePlayer()
        adsLoader?.release()
        googleImaAdsBinding?.unbind()
        super.onDestroy()
    }

    private fun releasePlayer() {
        runnable?.let { handler.removeCallbacks(it) }
        // Detaches the ads loader and the view before the release, so neither keeps using the
        // released player.
        adsLoader?.setPlayer(null)
        googleImaAdsBinding?.playerView?.player = null
        player?.release()
    }

    private fun initializePlayer() {
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
            applicationContext, Util.getUserAgent(applicationContext, getString(com.renlelix.common.R.string.app_name))
        )
        // The provider hands back the same adsLoader for every ad tag, and the player view is
        // where the ad overlay is laid out.
        val mediaSourceFactory: DefaultMediaSourceFactory =
            DefaultMediaSourceFactory(dataSourceFactory).setAdsLoaderProvider { adsLoader }
                .setAdViewProvider(googleImaAdsBinding?.playerView)
        player = SimpleExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build()
        googleImaAdsBinding?.playerView?.player = player
        // The ads loader gets the player before prepare below, which it needs before it can
        // request the ad tag.
        adsLoader?.setPlayer(player)

        // The same radioPreroll value serves as both the content URI and the ad tag URI.
        val mediaItem = MediaItem.Builder().setUri(Uri.parse(SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll)).setAdTagUri(Uri.parse(SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll)).build()
        player?.setMediaItem(mediaItem)
        player?.prepare()

        player?.addListener(object : Player.Listener {
            // Every buffering report restarts the countdown from zero with a new counter, and any
            // other state cancels the pending tick, so the screen closes only if five ticks pass
            // with no other state report.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        bufferingCounter()
                    }
                    else -> {
                        if (runnableCounter != null)
                            handlerCounter.removeCallbacks(runnableCounter!!)
                    }
                }
            }

            // A playback error also closes the screen with RESULT_OK and "result" true, the same
            // result a finished ad returns.
            override fun onPlayerError(error: PlaybackException) {
                val returnIntent = Intent()
                returnIntent.putExtra("result", true)
                if (intent.extras?.containsKey("players") != null) {
                    // Uses the typed getParcelable on API 33 and later and the deprecated untyped
                    // one before that; if the key is absent, both return null and no players extra
                    // is added.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.extras?.getParcelable("players", Players::class.java)
                            ?.let { returnIntent.putExtra("players", it) }
                    } else {
                        @Suppress("DEPRECATION")
                        intent.extras?.getParcelable<Players>("players")?.let {
                            returnIntent.putExtra(
                                "players", it
                            )
                        }
                    }
                }
                setResult(RESULT_OK, returnIntent)
                finish()
                player?.release()
            }

            override fun onPlaybackStateChanged(state: Int) {
                // IDLE is treated as finished along with ENDED, and the result matches the one
                // onPlayerError returns.
                if (state == Player.STATE_ENDED || state == Player.STATE_IDLE) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("result", true)
                    if (intent.extras?.containsKey("players") != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.extras?.getParcelable(
                                "players", Players::class.java
                            )?.let {
                                returnIntent.putExtra(
                                    "players", it
                                )
                            }
                        } else {
                            @Suppress("DEPRECATION")
                            intent.extras?.getParcelable<Players>("players")
                                ?.let {
                                    returnIntent.putExtra(
                                        "players", it
                                    )
                                }
                        }
                    }
                    setResult(RESULT_OK, returnIntent)
                    finish()
                    player?.release()

                }
            }
        })
        player?.playWhenReady = true
        player?.play()
    }

    private fun pausePlayer() {
        // Only clears playWhenReady, so the player keeps its position and startPlayer can continue
        // from it.
        player?.playWhenReady = false
        googleImaAdsBinding?.buttonPause?.setImageResource(R.drawable.ic_play)
    }

    private fun startPlayer() {
        player?.playWhenReady = true
        googleImaAdsBinding?.buttonPause?.setImageResource(com.renlelix.common.R.drawable.ic_pause)
    }


    // Closes the ad screen once buffering has lasted about five seconds.
    private fun bufferingCounter() {
        // A fresh counter on each call, so every call counts from zero.
        val counter: MutableLiveData<Int> = MutableLiveData(0)
        // Stops the countdown of an earlier call, then replaces the handler that is used to post
        // and remove runnableCounter.
        runnableCounter?.let { handlerCounter.removeCallbacks(it) }
        handlerCounter = Handler()
        runnableCounter = Runnable {
            // postValue is applied on the main thread before the next tick, so the ticks read 1,
            // 2, 3, 4 and then 5. The first call posts 1 and schedules a tick at 1 s, and each
            // tick under 5 posts count+1 and reschedules. The tick near 5 s reads 5 and closes the
            // screen.
            counter.value?.let { count ->
                if (count >= 5) {
                    if (runnableCounter != null)
                        handlerCounter.removeCallbacks(runnableCounter!!)

                    counter.postValue(0)

                    val returnIntent = Intent()
                    returnIntent.putExtra("result", true)
                    if (intent.extras?.containsKey("players") != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.extras?.getParcelable(
                                "players", Players::class.java
                            )?.let {
                                returnIntent.putExtra(
                                    "players", it
                                )
                            }
                        } else {
                            @Suppress("DEPRECATION")
                            intent.extras?.getParcelable<Players>("players")
                                ?.let {
                                    returnIntent.putExtra(
                                        "players", it
                                    )
                                }
                        }
                    }
                    setResult(RESULT_OK, returnIntent)
                    finish()
                    // The player is released after finish because finish only schedules the
                    // activity's teardown.
                    player?.release()
                } else {
                    counter.postValue(count + 1)

                    if (runnableCounter != null)
                        handlerCounter.postDelayed(runnableCounter!!, 1000)
                }
            }

        }
        counter.value?.let {
            counter.postValue(it + 1)
        }
        if (runnableCounter != null)
            handlerCounter.postDelayed(runnableCounter!!, 1000)
    }

    /**
     * Overrides without calling super, so the back button does not close the ad screen, which
     * leaves only through one of the result paths or the system.
     */
    override fun onBackPressed() {

    }
}
