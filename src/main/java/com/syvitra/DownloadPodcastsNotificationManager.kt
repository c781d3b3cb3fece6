/*
 * Keeps one notification (id 46724) and the tab bar snackbar in step with podcast downloads. The
 * init block builds a silent, ongoing notification whose custom big layout has play, cancel and
 * retry buttons, each a broadcast told apart by its action. updateProgressBar stores each
 * episode's percent by title, averages all entries, and either redraws the progress layout or,
 * once the average passes 97, shows the completed layout and clears the map five seconds later.
 * showErrorNotification and cancelDownload change the same map, so they alter the counts and
 * average that later updates show.
 */
package com.syvitra

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.taldetia.DownloadNotificationBroadcast
import com.altenia.convertToLocalEpisode
import com.renlelix.common.R
import com.renlelix.common.models.ItemModel
import com.renlelix.common.objects.SettingsDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Tracks per-episode download progress and mirrors it both in a custom notification layout and in
 * the tab bar snackbar. The activity is read when each update runs, so the snackbar reaches the
 * tab bar shown at that time (none while no tab bar is open).
 */
class DownloadPodcastsNotificationManager(private val context: Context) {

    /**
     * Built once in init and rebuilt into a Notification on every notify call, so changes made to
     * remoteViews reach the screen only when the next notify runs.
     */
    private var notificationCompatBuilder: NotificationCompat.Builder
    val remoteViews: RemoteViews = RemoteViews(context.packageName, R.layout.notification_layout)
    /**
     * Text for the listEpisodes view in the error layout. It is cleared after both the completion
     * and the error layouts are posted.
     */
    var list = StringBuilder()
    val activity: TabBarActivity? get() = PlayerApp.appInstance.activity

    /**
     * Keyed by episode title, so two episodes with the same title share one entry and count once
     * in both the size and the average.
     */
    private val progressMap = mutableMapOf<String, Int>()
    private lateinit var notificationManager: NotificationManager

   /**
    * Returns the same mutable map rather than a copy, so callers see, and can change, the live
    * progress entries.
    */
   val downloadProgressMap get() = progressMap

    init {
        notificationCompatBuilder = NotificationCompat.Builder(
            context, "com.renlelix.socastappv2.PODCAST_DOWNLOAD"
        )


        // All three intents go to the same receiver with request code 0. Only their actions
        // differ, and that is enough for the system to keep them as separate PendingIntents.
        // FLAG_UPDATE_CURRENT refreshes the extra on an existing one.
        val cancelIntent = Intent(context, DownloadNotificationBroadcast::class.java)
        cancelIntent.action = "com.renlelix.socastappv2.PODCAST_DOWNLOAD.CANCEL"
        cancelIntent.putExtra("com.renlelix.socastappv2.PODCAST_DOWNLOAD", 0)
        val cancelAction: PendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            cancelIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val playIntent = Intent(context, DownloadNotificationBroadcast::class.java)
        playIntent.action = "com.renlelix.socastappv2.PODCAST_DOWNLOAD.PLAY"
        playIntent.putExtra("com.renlelix.socastappv2.PODCAST_DOWNLOAD", 0)
        val playAction: PendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            playIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val retryIntent = Intent(context, DownloadNotificationBroadcast::class.java)
        retryIntent.action = "com.renlelix.socastappv2.PODCAST_DOWNLOAD.RETRY"
        retryIntent.putExtra("com.renlelix.socastappv2.PODCAST_DOWNLOAD", 0)
        val retryAction: PendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            retryIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // This is the starting title. The completion and error layouts later replace it with the
        // app name from SettingsDataManager.
        remoteViews.setTextViewText(R.id.text_appname, context.getString(R.string.download_manager_title))

        // These wire the buttons inside the custom big layout. The same PendingIntents are added
        // again below as standard notification actions.
        remoteViews.setOnClickPendingIntent(R.id.playText, playAction)
        remoteViews.setOnClickPendingIntent(R.id.cancelText, cancelAction)
        remoteViews.setOnClickPendingIntent(R.id.retryText, retryAction)

        notificationCompatBuilder.apply {
            setSmallIcon(com.embtv.WGLRStream.R.drawable.ic_radio)
            setCustomBigContentView(remoteViews)
            // The notification is silent, so the frequent re-notify calls for progress do not make
            // sound. Ongoing keeps it from being swiped away; hideNotification removes it.
            setSilent(true)
            setAutoCancel(true)
            priority = NotificationCompat.PRIORITY_HIGH
            setOngoing(true)
            addAction(com.embtv.WGLRStream.R.drawable.ic_thumb_up, "Broadcasts Cancel Action", cancelAction)
            addAction(com.embtv.WGLRStream.R.drawable.ic_thumb_down, "Broadcasts Play Action", playAction)
            addAction(R.drawable.ic_cog, "Broadcasts Retry Action", retryAction)
        }
        // lateinit is satisfied here, before any method can call cancel or notify.
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a second one, so building
        // several managers is harmless. The id matches the one given to the builder.
        val channel = NotificationChannel(
            "com.renlelix.socastappv2.PODCAST_DOWNLOAD",
            "NOTIFICATION_CHANNEL_NAME",
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationCompatBuilder.setChannelId("com.renlelix.socastappv2.PODCAST_DOWNLOAD")
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * This uses the same id as every notify call, so it removes the progress, completion or error
     * layout, whichever is current.
     */
    fun hideNotification() {
        notificationManager.cancel(46724)
    }

    /**
     * percent is this episode's own progress. The bar shows the average over every tracked title.
     * For example, entries 100 and 90 average 95, which stays in progress, while 100 and 96
     * average 98, which counts as complete. toInt truncates, so 97.5 becomes 97 and does not pass
     * 97.
     */
    fun updateProgressBar(episode: ItemModel, percent: Int, time: Int, path: String) {
        progressMap[episode.title] = percent
        // The average is taken at call time, but progressMap.size is read later, when the
        // coroutine runs.
        val averagePercent = progressMap.values.average().toInt()

        // A new scope is created on each call and the returned Deferred is not kept, so the caller
        // never waits for the UI work.
        CoroutineScope(Dispatchers.Main).async {
            // The activity is captured once, so the snackbar hidden after the delay is the same
            // one that was shown.
            val activity = activity

            // Above 97% the downloads are shown as completed
            if (averagePercent > 97) {
               // An entry was added just above, so the map can be empty here only if another
               // update cleared it before this coroutine ran. That case drops the completion
               // display.
               if (progressMap.isEmpty()) return@async
                // The finished episode becomes the app's current episode, pointing at the
                // downloaded file path. This is what the play button offered for a single download
                // acts on.
                PlayerApp.appInstance.episode = episode.convertToLocalEpisode(path, 0)
                remoteViews.setImageViewResource(R.id.smallIcon, com.embtv.WGLRStream.R.drawable.ic_radio)
                remoteViews.setViewVisibility(R.id.determinateBar, View.GONE)
                remoteViews.setViewVisibility(R.id.timeRemainingTitle, View.GONE)
                remoteViews.setViewVisibility(R.id.podcastAuthor, View.GONE)
                remoteViews.setViewVisibility(R.id.percent, View.GONE)
                remoteViews.setViewVisibility(R.id.cancelText, View.GONE)
                remoteViews.setTextViewText(R.id.text_appname, SettingsDataManager.mainData?.name)
             // The queue size is read on Main before the IO switch, so the IO block uses a value
             // fixed here.
             val queuedEpisodeCount = activity?.tabBarViewModel?.appSettingsDataStoreManager?.getEpisodesListSize() ?: 0
                // The last argument adds a plural suffix. Three titles pass "3" and "s"; one title
                // passes "1" and "".
                remoteViews.setTextViewText(R.id.podcastTitle, if (progressMap.size > 1) context.getString(R.string.download_completed_title, progressMap.size.toString(), "s") else context.getString(R.string.download_completed_title, progressMap.size.toString(), ""))
                remoteViews.setTextViewText(R.id.percent, "")
                remoteViews.setViewVisibility(R.id.listEpisodes, View.VISIBLE)
                // This shows the map's default string form, with titles and their last percents.
                remoteViews.setTextViewText(R.id.listEpisodes, progressMap.toString())
                list.clear()
                // The play button is shown only when exactly one title is tracked. Otherwise it
                // stays hidden from the progress layout.
                if (progressMap.size == 1) {
                remoteViews.setViewVisibility(R.id.playText, View.VISIBLE)
                }
                notificationManager.notify(46724, notificationCompatBuilder.build())

                withContext(Dispatchers.IO) {
                    // With no title queued (a download from the episode details or the header
                    // card) no banner is shown, as in progress; the notification above shows the end.
                    if (queuedEpisodeCount == 0) return@withContext
                    if (activity?.tabBarViewModel?.showSnackbar?.value == false) activity.tabBarViewModel?.showSnackbar?.postValue(true)
                    if (progressMap.isNotEmpty()) activity?.tabBarViewModel?.snackbarMessage?.postValue(if (progressMap.size > 1) activity.getString(R.string.download_completed_title, progressMap.size.toString(), "s") else activity.getString(R.string.download_completed_title, progressMap.size.toString(), "")) else activity?.tabBarViewModel?.snackbarMessage?.postValue(if (progressMap.size > 1) activity.getString(R.string.download_completed_title, progressMap.size.toString(), "s") else activity.getString(R.string.download_completed_title, progressMap.size.toString(), ""))
                    activity?.tabBarViewModel?.itemsColor?.postValue(R.color.success_dark)
                    activity?.tabBarViewModel?.backgroundColor?.postValue(R.color.success_light)
                    activity?.tabBarViewModel?.snackbarIcon?.postValue(ContextCompat.getDrawable(context,R.drawable.ic_check_underline_2x)!!)
                }
                // The map is cleared after the five-second wait, so the next download starts from
                // an empty average. Any titles that arrive during the wait are dropped as well.
                progressMap.remove(episode.title)
                // delay suspends instead of blocking, so the main thread keeps handling other
                // updates during the wait.
                delay(5000)
                activity?.tabBarViewModel?.showSnackbar?.postValue(false)
                progressMap.clear()
            } else {

                // On Main this progress is posted before a later update's completion message, never over it.
                withContext(Dispatchers.Main) {
                    // This repeats the completion branch's rule: with nothing queued, only the
                    // notification reflects progress.
                    val queuedEpisodeCount =
                        activity?.tabBarViewModel?.appSettingsDataStoreManager?.getEpisodesListSize()
                            ?: 0
                    // This only leaves this block. The progress-bar updates below still run.
                    if (queuedEpisodeCount == 0) return@withContext
                    if (activity?.tabBarViewModel?.showSnackbar?.value == false && queuedEpisodeCount > 0) activity.tabBarViewModel?.showSnackbar?.postValue(
                        true
                    )
                    // Arguments are count, average and plural suffix. Titles at 40 and 60 give
                    // "2", "50%" and "s".
                    activity?.tabBarViewModel?.snackbarMessage?.postValue(if (progressMap.size > 1) context.getString(R.string.downloads_in_progress,progressMap.size.toString(),"$averagePercent%","s") else context.getString(R.string.downloads_in_progress, progressMap.size.toString(),"$averagePercent%","") )
                    activity?.tabBarViewModel?.itemsColor?.postValue(R.color.info_dark)
                    activity?.tabBarViewModel?.backgroundColor?.postValue(R.color.info_light)
                    activity?.tabBarViewModel?.snackbarIcon?.postValue(ContextCompat.getDrawable(context,R.drawable.ic_progress_download)!!)
                }
                remoteViews.setViewVisibility(R.id.determinateBar, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.timeRemainingTitle, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.podcastAuthor, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.percent, View.VISIBLE)
                // Play is hidden while downloading and cancel is shown, undoing the completion
                // layout's choices.
                remoteViews.setViewVisibility(R.id.playText, View.GONE)
                remoteViews.setViewVisibility(R.id.cancelText, View.VISIBLE)
                remoteViews.setViewVisibility(com.embtv.WGLRStream.R.id.divider, View.GONE)
                // The bar's max is 100, so the average is drawn directly as a percentage.
                remoteViews.setProgressBar(R.id.determinateBar, 100, averagePercent, false)
                remoteViews.setTextViewText(R.id.percent, "$averagePercent%")
                // time is passed to the time_remaining string unchanged.
                remoteViews.setTextViewText(R.id.timeRemainingTitle, context.getString(R.string.time_remaining, time))
                notificationManager.notify(46724, notificationCompatBuilder.build())
            }

        }
    }

    /**
     * This only drops the title from the average and count. The notification and snackbar keep
     * their last state until the next update or error call.
     */
    fun cancelDownload(episode: ItemModel) {
        progressMap.remove(episode.title)
    }

    /**
     * The failed episode is kept as episodeModel before any UI work.
     */
    fun showErrorNotification(episode: ItemModel) {
        CoroutineScope(Dispatchers.Main).async {
            val activity = activity
            PlayerApp.appInstance.episodeModel = episode
            // A title not yet tracked is added at 0, so the failed count includes it. Tracked
            // titles keep their current percent.
            if (!progressMap.contains(episode.title)) {
                progressMap[episode.title] = 0
            }
            withContext(Dispatchers.IO) {
                if (progressMap.isEmpty()) {
                    activity?.tabBarViewModel?.showSnackbar?.postValue(false)
                    return@withContext
                }
                if (activity?.tabBarViewModel?.showSnackbar?.value == false) activity.tabBarViewModel?.showSnackbar?.postValue(true)
                activity?.tabBarViewModel?.snackbarMessage?.postValue(if (progressMap.size > 1) context.getString(R.string.download_failed_title, progressMap.size.toString(), "s") else context.getString(R.string.download_failed_title, progressMap.size.toString(), "") )
                activity?.tabBarViewModel?.itemsColor?.postValue(R.color.danger_dark)
                activity?.tabBarViewModel?.backgroundColor?.postValue(R.color.danger_light)
                activity?.tabBarViewModel?.snackbarIcon?.postValue(ContextCompat.getDrawable(context,R.drawable.ic_alert_circle_outline))
                // This wait runs inside withContext, so the error notification below is posted
                // only after the snackbar has been shown for five seconds and the map cleared.
                delay(5000)
                activity?.tabBarViewModel?.showSnackbar?.postValue(false)
                progressMap.clear()
            }
            // This switches the layout to the failure view: retry and cancel are shown, while
            // play, the bar, the percent and the time text are hidden.
            remoteViews.setViewVisibility(R.id.linearButtons, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.retryText, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.cancelText, View.VISIBLE)
            remoteViews.setViewVisibility(com.embtv.WGLRStream.R.id.divider, View.GONE)
            remoteViews.setViewVisibility(R.id.text_appname, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.playText, View.GONE)
            remoteViews.setViewVisibility(R.id.determinateBar, View.GONE)
            remoteViews.setViewVisibility(R.id.timeRemainingTitle, View.GONE)
            remoteViews.setViewVisibility(R.id.percent, View.GONE)
            remoteViews.setImageViewResource(R.id.smallIcon, com.embtv.WGLRStream.R.drawable.ic_radio)
            remoteViews.setViewVisibility(R.id.listEpisodes, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.podcastAuthor, View.VISIBLE)
            remoteViews.setTextViewText(R.id.podcastTitle, context.getString(R.string.download_failed_title))
            remoteViews.setTextViewText(R.id.podcastAuthor, episode.author)
            // The list is shown and then cleared, so each error layout uses only the text gathered
            // since the last display.
            remoteViews.setTextViewText(R.id.listEpisodes, list.toString())
            list.clear()
            remoteViews.setTextViewText(R.id.text_appname, SettingsDataManager.mainData?.name)
            notificationManager.notify(46724, notificationCompatBuilder.build())
        }
    }
}
