package com.welnonex

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.embtv.WGLRStream.R
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.ActivitySplashBinding
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class PromoScreenActivity : AppCompatActivity() {
    /* Data binding for the splash layout */
    lateinit var activitySplashBinding: ActivitySplashBinding

    private val appSettingsDataStoreManager = AppSettingsDataStoreManager(this)

    var pushNotificationId: Int = 0

    var splashImageData: String? = null

    internal var progressBarStatus: Int = 0

    var splashDuration = 0
    var progressBarColor: String? = null
    var contentBgColor: String? = null
    var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySplashBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_splash)
        // Every navigation path forwards notificationId (default 0) and url (default "").
        pushNotificationId = intent.getIntExtra("notificationId", 0)
        url = intent.getStringExtra("url") ?: ""
        this.supportActionBar?.hide()
        hideSystemUI(window)
        Util.logFirebaseEvent("view_splash_activity", this)
    }

    override fun onStart() {
        super.onStart()
        CoroutineScope(Dispatchers.IO).launch {
            if (Util.isConnected(this@PromoScreenActivity)) {
                getDataFromDataStore()
            } else {
                // startActivity runs on the main thread. This path is taken when there is no
                // connection.
                withContext(Dispatchers.Main) {
                    val intent = Intent(this@PromoScreenActivity, SplashScreenActivity::class.java)
                    intent.putExtra("notificationId", pushNotificationId)
                    intent.putExtra("url", url)
                    startActivity(intent)
                }
            }
        }
    }

    private fun hideSystemUI(window: Window) {
        // Sticky immersive mode with the system bars hidden
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Keep the layout stable while the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /*
    Loads the splash image once the settings are read, or opens the tab bar
    directly when there is no splash image
     */
    @SuppressLint("CheckResult")
    internal fun showSplashImage() {
        val splashImage = splashImageData
        if (splashImage.isNullOrEmpty()) {
            val intent = Intent(this, TabBarActivity::class.java)
            intent.putExtra("notificationId", pushNotificationId)
            intent.putExtra("url", url)
            startActivity(intent)
            finish()
        } else {
            Glide.with(this).asBitmap().load(splashImage)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        val intent = Intent(this@PromoScreenActivity, TabBarActivity::class.java)
                        intent.putExtra("notificationId", pushNotificationId)
                        intent.putExtra("url", url)
                        startActivity(intent)
                        finish()
                        // Returning false leaves the failure unhandled, so Glide still applies its
                        // own failure handling to the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The progress bar and timer start only after the image is ready. A failed
                        // load goes straight to the tab bar instead.
                        setProgressBar()
                        // Returning false lets Glide put the bitmap into splashImage.
                        return false
                    }
                }).into(activitySplashBinding.splashImage)
        }
        val color = contentBgColor
        activitySplashBinding.splashBackgroundColor = when {
            // A null or empty color gives white. Any other value goes through Color.parseColor and
            // must be a parseable color string.
            color.isNullOrEmpty() -> ContextCompat.getColor(this, com.renlelix.common.R.color.white)
            else -> Color.parseColor(color)
        }
    }

    /* This API will set the progress bar color and then also set the progress of the progress bar
    and it will also start timer for the splash screen timeout value. */
    private fun setProgressBar() {
        activitySplashBinding.divider.setBackgroundColor(
            Color.parseColor(progressBarColor.takeUnless { it.isNullOrEmpty() } ?: "#000000"))
        activitySplashBinding.divider.alpha = 0.15f
        activitySplashBinding.progressBar.progressDrawable?.colorFilter =
            when {
                progressBarColor.isNullOrEmpty() -> BlendModeColorFilter(
                    ContextCompat.getColor(this, com.renlelix.common.R.color.grey_black),
                    BlendMode.SRC_ATOP
                )
                else -> BlendModeColorFilter(
                    Color.parseColor(progressBarColor),
                    BlendMode.SRC_ATOP
                )
            }
        // The timer runs in the activity's scope, so it stops when the screen is destroyed.
        lifecycleScope.async(Dispatchers.IO) {
            activitySplashBinding.progressBar.max = splashDuration
            // One tick a second after an initial delay of 1000 ms, so the promo stays up for
            // splashDuration seconds (the default 4 gives ticks at 1, 2, 3 and 4 s).
            timerFlow(1000, 1000).collect {
                withContext(Dispatchers.Main) {
                    // View updates are switched to the main thread. The counter itself is updated
                    // on the IO dispatcher.
                    activitySplashBinding.progressBar.setProgress(
                        progressBarStatus,
                        true
                    )
                }
                progressBarStatus += 1
                // The tab bar opens only when the tick count equals splashDuration, which is also
                // the progress bar's max.
                if (progressBarStatus == splashDuration) {
                    // cancel() marks the job cancelled. The lines below still run for this tick,
                    // and the endless timerFlow stops at its next delay.
                    cancel()
                    val intent = Intent(this@PromoScreenActivity, TabBarActivity::class.java)
                    intent.putExtra("notificationId", pushNotificationId)
                    intent.putExtra("url", url)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Emits forever and never completes on its own. The collector has to cancel it.
     */
    private fun timerFlow(period: Long, initialDelay: Long): Flow<Unit> = flow {
        // wait for the initial delay, then tick once per period
        delay(initialDelay)
        while (true) {
            emit(Unit)
            delay(period)
        }
    }

    private suspend fun getDataFromDataStore() {
        CoroutineScope(Dispatchers.IO).async {
            getPromoScreenValues()
            getAppSettingsValues()
        }.await()
        withContext(Dispatchers.Main) {
            showSplashImage()
        }
    }

    suspend fun getPromoScreenValues() {
        // The stored values are read before showSplashImage runs.
        appSettingsDataStoreManager.getPromoScreenFromDataStore().first().let { promoScreen ->
            // Falls back to 4 seconds when no duration was stored.
            splashDuration = promoScreen.duration.takeIf { it > 0 } ?: 4
            splashImageData = promoScreen.image
        }
    }

    suspend fun getAppSettingsValues() {
        appSettingsDataStoreManager.getAppSettingsFromDataStore().first().let { appSettings ->
            // The progress bar takes the progress color and the background the content background
            // color.
            progressBarColor = appSettings.featuresProgressColor
            contentBgColor = appSettings.generalContentBackgroundColor
        }
    }

    override fun onDestroy() {
        // Unbinding before super.onDestroy releases the binding's references to the views.
        activitySplashBinding.unbind()
        super.onDestroy()
    }
}
