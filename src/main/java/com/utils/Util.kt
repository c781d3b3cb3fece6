/*
 * Gathers app-wide helpers: top-level functions for VAST ad checks, emulator detection and storage
 * sizes, and a Util class whose companion object handles preferences, connectivity, time
 * formatting, dialogs, styled text and Firebase logging. Login data lives in the "RenleLix"
 * preferences file, and push and notification-group data live in "exo", so each getter must read
 * the same file and key that its setter wrote. Network helpers block the calling thread. The
 * dialog helpers style their buttons only after show(), because the buttons exist only then. The
 * elapsed-time helpers count back from now and treat a month as 30 days.
 */
package com.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.ParseException
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.Installation
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule
import com.fasterxml.jackson.dataformat.xml.XmlMapper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlelix.common.R
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.enums.NotificationsAlertDialogOptions
import com.renlelix.common.models.ImageModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.VastModel
import com.welnonex.GoogleIMAAdsActivity
import com.welnonex.ui.tabbar.TabBarActivity
import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

/**
 * Downloads the document at url on the calling thread, parses it into a DOM, writes that DOM back
 * to a string and maps the string onto VastModel with Jackson. It returns true only when the
 * mapped ad's inLine adTitle is non-empty. A missing ad, inLine or title gives false, and so does
 * any exception from the network, parsing or mapping, after its stack trace is printed.
 */
fun isValidVastFile(url: String): Boolean {
    return try {
        val factory = DocumentBuilderFactory.newInstance()
        // Keep the downloaded document from pulling in external entities; parsers without these features ignore it
        runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
        runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        val document = factory
            .newDocumentBuilder()
            .parse(URL(url).openConnection().getInputStream())

        val writer = StringWriter()
        TransformerFactory.newInstance()
            .newTransformer()
            .transform(DOMSource(document), StreamResult(writer))
        val output = writer.toString()
        // With the default wrapper turned off, repeated XML elements map straight to lists without
        // needing an enclosing wrapper element.
        val xmlMapper = XmlMapper(JacksonXmlModule().apply { setDefaultUseWrapper(false) })
        val vastModel = xmlMapper.readValue(output, VastModel::class.java)
        val adTitle = vastModel.ad?.inLine?.adTitle ?: ""
        adTitle.isNotEmpty()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}


/**
 * Matching is case-sensitive and stops at the first hit: equality for "null", "unknown" and
 * "google_sdk", a prefix test for "sdk", and substring tests for the rest. For example
 * "sdk_gphone64" is caught by the prefix test.
 */
fun isAnEmulator(buildModel: String): Boolean {
    return (buildModel == "null"
            || buildModel == "unknown"
            || buildModel.startsWith("sdk")
            || buildModel == "google_sdk"
            || buildModel.contains("Emulator")
            || buildModel.contains("Android SDK")
            || buildModel.contains("Google")
            || buildModel.contains("Genymotion"))

}

fun getDeviceFreeSpace(): String {
    val stat = StatFs(Environment.getDataDirectory().path)
    // Free bytes available on the data partition are block size times available blocks, both Long,
    // so the product does not overflow Int.
    val deviceFreeSpace = stat.blockSizeLong * stat.availableBlocksLong
    val spaceMB = (deviceFreeSpace / (1024 * 1024))
    // Both divisions truncate, so the unit switches to GB only from 2 whole gigabytes: 1.5 GiB
    // gives spaceGB = 1 and is shown as "1536 MB", while 2.2 GiB shows as "2 GB".
    val spaceGB = deviceFreeSpace / (1024 * 1024 * 1024)
    return if (spaceGB > 1) "$spaceGB GB" else "$spaceMB MB"
}

fun getFolderSize(context: Context): Long {
    // getDir creates the private "episodes" folder when it does not exist yet, so a fresh install
    // reports 0; walk also descends into subfolders, so nested files count.
    val folder = context.getDir("episodes", Context.MODE_PRIVATE)
    // The bytes of the files in it (a folder's own length is only its entry's size).
    return folder.walk().filter { it.isFile }.sumOf { it.length() }
}

/**
 * Picks the largest binary unit the size reaches and prints two decimals with the default locale's
 * separator. For example 1536 gives "1.50 KB" and 1023 gives "1023 B"; negative sizes fall through
 * to bytes.
 */
fun formatSize(size: Long): String {
    return when {
        size >= 1024 * 1024 * 1024 -> String.format("%.2f GB", size / (1024f * 1024f * 1024f))
        size >= 1024 * 1024 -> String.format("%.2f MB", size / (1024f * 1024f))
        size >= 1024 -> String.format("%.2f KB", size / 1024f)
        else -> String.format("%d B", size)
    }
}

fun getEpisodesFolderSize(context: Context): String {
    val size = getFolderSize(context)
    return formatSize(size)
}

/**
 * Reports only the size of the file at sourceDir, the installed base APK; data, cache and other
 * files the app owns are not counted.
 */
fun getAppSize(context: Context): String {
    val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    val sourceDir = applicationInfo.sourceDir
    val fileSize = File(sourceDir).length()
    return formatSize(fileSize)
}


/**
 * Instance helpers need a Util object; the ones in the companion object are called through the
 * class.
 */
class Util {
    
    
    /**
     * Loads configs.properties from the assets anew on every call, with no caching, then looks up
     * key.
     */
    fun getProperty(key: String, context: Context?): String {
        val properties = Properties()
        val assetManager: AssetManager? = context?.assets
        properties.load(assetManager?.open("configs.properties"))
        return properties.getProperty(key)
    }
    
    /**
     * This is a member extension, so it can be called only where a Util instance is in receiver
     * scope, for example inside with(Util()). It reads the whole asset as UTF-8 text, and use
     * closes the reader even when reading throws.
     */
    fun Context.readTextFromAsset(fileName: String): String {
        return assets.open(fileName).bufferedReader().use { it.readText() }
    }
    
    /**
     * Always returns a fresh SpannableString copy of the parsed spans, so callers can add or
     * remove spans on it.
     */
    fun fromHtml(html: String?): Spannable {
        val spanned: Spanned =
            if (html == null) // return an empty spannable if the html is null
                Html.fromHtml("")
            else  // parse the html
                Html.fromHtml(html)
        return SpannableString(spanned)
    }
    
    companion object {
        
        /**
         * Pauses playback first when the media service connection and its transport controls
         * exist, then opens the IMA ads activity with the pre-roll URL and players as extras.
         * Request code 1 means the outcome returns through TabBarActivity's activity-result
         * handling under that code.
         */
        fun showPrerollGoogleAd(activity: TabBarActivity, preRollUrl: String?, players: Players) {
            activity.mediaServiceConnection?.transportControls?.pause()
            val intent = Intent(activity, GoogleIMAAdsActivity::class.java)
            intent.putExtra("preRoll", preRollUrl)
            intent.putExtra("players", players)
            activity.startActivityForResult(intent, 1)
        }
        
        /**
         * Opens a blocking HTTP connection on the calling thread and decodes the body into a
         * bitmap. It returns null on IOException and also when BitmapFactory cannot decode the
         * stream; other exceptions propagate to the caller.
         */
        fun getBitmapFromURL(src: String): Bitmap? {
            return try {
                val url = URL(src)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                BitmapFactory.decodeStream(input)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            
        }

        /**
         * Accepts only "#" followed by 6 or 8 hex digits in either case, for example "#1A2B3C" or
         * "#801A2B3C". The 3-digit shorthand "#FFF", null and empty input all return false.
         */
        fun isValidColor(colorString: String?): Boolean {
            if (colorString.isNullOrEmpty()) return false

            val regex = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$".toRegex()
            return regex.matches(colorString)
        }
        
        /**
         * Puts product_id, set to the package name, into the caller's own bundle before logging,
         * so the bundle passed in is changed.
         */
        fun logFirebaseEvent(text: String, context: Context, bundle: Bundle) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            bundle.putString("product_id", context.packageName)
            firebaseAnalytics.logEvent(text, bundle)
        }
        
        /**
         * Logs the same kind of event as the bundle overload, but with a new bundle holding only
         * product_id.
         */
        fun logFirebaseEvent(text: String, context: Context) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val params = Bundle()
            params.putString("product_id", context.packageName)
            firebaseAnalytics.logEvent(text, params)
        }
        
        /**
         * Token and name go into the "RenleLix" file that getUserName, getAccessToken and logout
         * use. apply() writes to disk in the background, while later reads in this process already
         * see the new values.
         */
        fun saveUserData(token: String, name: String, context: Context) {
            val sharedPrefs = context.getSharedPreferences("RenleLix", Context.MODE_PRIVATE).edit()
            sharedPrefs.putString("token", token)
            sharedPrefs.putString("name", name)
            sharedPrefs.apply()
        }
        
        fun getUserName(context: Context): String? {
            val prefs = context.getSharedPreferences("RenleLix", Context.MODE_PRIVATE)
            return prefs.getString("name", null)
        }
        
        fun getAccessToken(context: Context): String? {
            val prefs = context.getSharedPreferences("RenleLix", Context.MODE_PRIVATE)
            return prefs.getString("token", null)
        }
        
        /**
         * Only the "RenleLix" file is touched, so the push token, endpoint ARN and notification
         * group settings in "exo" survive logout.
         */
        fun logout(context: Context) {
            val sharedPrefs = context.getSharedPreferences("RenleLix", Context.MODE_PRIVATE).edit()
            // clear() on this editor removes every key in the "RenleLix" file when applied, not just
            // token, name and memberid.
            sharedPrefs.remove("token").clear().apply()
            sharedPrefs.remove("name").clear().apply()
            sharedPrefs.remove("memberid").clear().apply()
        }
        
        /**
         * The endpoint ARN and the push token (pushID) share the "exo" file with the notification
         * group keys; each getter returns null until its setter has run.
         */
        fun saveArn(arn: String, context: Context) {
            val prefs = context.getSharedPreferences("exo", Context.MODE_PRIVATE).edit()
            prefs.putString("endpointARN", arn)
            prefs.apply()
        }
        
        fun getArn(context: Context): String? {
            val prefs = context.getSharedPreferences("exo", Context.MODE_PRIVATE)
            return prefs.getString("endpointARN", null)
        }
        
        fun saveToken(token: String, context: Context) {
            val prefs = context.getSharedPreferences("exo", Context.MODE_PRIVATE).edit()
            prefs.putString("pushID", token)
            prefs.apply()
        }
        
        fun getToken(context: Context): String? {
            val prefs = context.getSharedPreferences("exo", Context.MODE_PRIVATE)
            return prefs.getString("pushID", null)
        }
        
        /**
         * Keeps two keys per group: groupID holds the enabled flag, and groupID_id holds the
         * subscription ARN only while the group is enabled. For example, enabling "news" with
         * "arn-1" stores news=true and news_id="arn-1", and disabling stores news=false and
         * removes news_id. A null subscriptionArn leaves no news_id either, since putString with
         * null removes the key.
         */
        fun saveNotifGroupStatus(
            groupID: String,
            isEnabled: Boolean,
            context: Context,
            subscriptionArn: String?
        ) {
            val prefs = context.getSharedPreferences("exo", Context.MODE_PRIVATE).edit()
            prefs.putBoolean(groupID, isEnabled)
            if (isEnabled) {
                prefs.putString("${groupID}_id", subscriptionArn)
            } else {
                prefs.remove("${groupID}_id")
            }
            prefs.apply()
        }
        
        // Groups without a stored status count as enabled
        fun getNotifGroupStatus(groupID: String, context: Context): Boolean {
            val prefs = context.getSharedPreferences("exo", Context.MODE_PRIVATE)
            return if (prefs.contains(groupID)) prefs.getBoolean(groupID, false) else true
        }
        
        /**
         * Returns "" when the group has no stored flag, and also when the flag exists but no
         * groupID_id is stored, as after the group was disabled.
         */
        fun getNotifGroupARN(groupID: String, context: Context): String {
            val prefs = context.getSharedPreferences("exo", Context.MODE_PRIVATE)
            return if (prefs.contains(groupID)) prefs.getString("${groupID}_id", "").toString() else ""
        }
        
        /**
         * Connected here means an active network exists and reports Wi-Fi, cellular or Ethernet
         * transport; any other transport, such as Bluetooth alone, gives false. Only the transport
         * is checked, not whether the network has validated internet access.
         */
        fun isConnected(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            return when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        }
        
        /**
         * Reads "yyyy-MM-dd HH:mm:ss" and writes the month abbreviation, day, a pipe, then 12-hour
         * time with AM/PM, using the device's default locale and time zone. str stays null unless
         * both parse and format complete.
         */
        fun parseDatetoMMMd(time: String?): String? {
            val inputPattern = "yyyy-MM-dd HH:mm:ss"
            val outputPattern = "MMM d | h:mm a"
            val inputFormat = SimpleDateFormat(inputPattern)
            val outputFormat = SimpleDateFormat(outputPattern)
            var date: Date? = null
            var str: String? = null
            try {
                date = inputFormat.parse(time)
                str = outputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return str
        }
        
        fun getUniqueIds(context: Context): String {
            return Installation().id(context).toString()
        }
        
        /**
         * playedAgo is a Unix time in seconds; it is cut to whole seconds and scaled to
         * milliseconds. Each unit below is the total elapsed time in that unit, with months
         * counted as 30-day blocks. So whenever minutes is positive, seconds is positive too, and
         * the remainders appear only through the modulo values.
         */
        fun calculateTimeAgo(playedAgo: Double): String {
            val date = Date(playedAgo.toLong() * 1000L)
            val time = date.time
            val now = Date().time
            val diff = now - time
            val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            val daysTemp = TimeUnit.MILLISECONDS.toDays(diff)
            val months = daysTemp / 30
            val days = daysTemp % 30
            val mins = minutes % 60
            val sec = seconds % 60
            // Examples: 2 days 3 hours gives daysTemp 2 and hours 51, so "2d 3h ago". 35 days 5
            // minutes 10 seconds gives "1m 5d 5m 10s ago", where the first m means months and
            // hours are not shown. 3 minutes gives "A few minutes ago", and 7 minutes 20 seconds
            // gives "7m 20s ago". 1 to 59 seconds gives "A few moments ago", while less than a
            // second or a future time gives "".
            return when {
                months > 0 -> when {
                    daysTemp > 0 -> when {
                        minutes > 0 -> if (seconds > 0) "${months}m ${days}d ${mins}m ${sec}s ago" else "${months}m ${days}d ${mins}m ago"
                        seconds > 0 -> "${months}m ${days}d ${sec}s ago"
                        else -> "${months}m ${days}d ago"
                    }
                    minutes > 0 -> if (seconds > 0) "${months}m ${mins}m ${sec}s ago" else "${months}m ${mins}m ago"
                    else -> "${months}m ago"
                }
                daysTemp > 0 -> when {
                    hours > 0 -> "${days}d ${hours % 24}h ago"
                    minutes > 0 -> "${days}d ${minutes % 60}m ago"
                    seconds > 0 -> "${days}d ${seconds % 60}s ago"
                    else -> ""
                }
                hours > 0 -> when {
                    minutes > 0 -> "${hours}h ${minutes % 60}m ago"
                    seconds > 0 -> "${hours}h ${seconds % 60}s ago"
                    else -> ""
                }
                minutes > 0 -> when  {
                    minutes in 1..4 -> "A few minutes ago"
                    seconds > 0 ->  "${minutes % 60}m ${seconds % 60}s ago"
                    else -> "${minutes % 60}m ago"
                }
                seconds in 1..59 -> "A few moments ago"
                else -> ""
            }
        }

        /**
         * Truncates to whole minutes and picks units by size: 59 gives "0m", 3725 gives "1h 2m"
         * and 90000 gives "1d 1h 0m".
         */
        fun getDurationsBySeconds(secs: Int): String {
            val minutes = secs / 60
            return if (minutes < 60) {
                "${minutes}m"
            } else if (minutes < 24 * 60) {
                "${minutes / 60}h ${minutes % 60}m"
            } else {
                "${minutes / 60 / 24}d ${(minutes / 60) % 24}h ${minutes % 60}m"
            }
        }
        /**
         * Splits an "H:MM..." style string on colons. The first piece becomes hours unless it is
         * "0" or "00", and the second is printed as the minutes exactly as written. For example
         * "01:25:00" gives "01h 25m" and "00:45:10" gives "45m". Any non-empty hours text is at
         * least two characters, so a space always follows it.
         */
        fun getDuration(duration: String?) : String{
            val timePieces = duration?.split(":")
            val hours = when(timePieces?.get(0)){
                "00" -> ""
                "0" -> ""
                else -> "${timePieces?.get(0)}h"
            }
            return "$hours${if(hours.length >= 2) " " else ""}${timePieces?.getOrNull(1)}m"
        }
        
        /**
         * Uses the same breakdown and wording as calculateTimeAgo, but playedAgo is already a Unix
         * time in milliseconds, so sub-second precision is kept.
         */
        fun calculateExactTimeAgo(playedAgo: Long): String {
            val date = Date(playedAgo)
            val time = date.time
            val now = Date().time
            val diff = now - time
            val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            val daysTemp = TimeUnit.MILLISECONDS.toDays(diff)
            val months = daysTemp / 30
            val days = daysTemp % 30
            val mins = minutes % 60
            val sec = seconds % 60
            return when {
                months > 0 -> when {
                    daysTemp > 0 -> when {
                        minutes > 0 -> if (seconds > 0) "${months}m ${days}d ${mins}m ${sec}s ago" else "${months}m ${days}d ${mins}m ago"
                        seconds > 0 -> "${months}m ${days}d ${sec}s ago"
                        else -> "${months}m ${days}d ago"
                    }
                    minutes > 0 -> if (seconds > 0) "${months}m ${mins}m ${sec}s ago" else "${months}m ${mins}m ago"
                    else -> "${months}m ago"
                }
                daysTemp > 0 -> when {
                    hours > 0 -> "${days}d ${hours % 24}h ago"
                    minutes > 0 -> "${days}d ${minutes % 60}m ago"
                    seconds > 0 -> "${days}d ${seconds % 60}s ago"
                    else -> ""
                }
                hours > 0 -> when {
                    minutes > 0 -> "${hours}h ${minutes % 60}m ago"
                    seconds > 0 -> "${hours}h ${seconds % 60}s ago"
                    else -> ""
                }
                minutes > 0 -> when  {
                    minutes in 1..4 -> "A few minutes ago"
                    seconds > 0 ->  "${minutes % 60}m ${seconds % 60}s ago"
                    else -> "${minutes % 60}m ago"
                }
                seconds in 1..59 -> "A few moments ago"
                else -> ""
            }
        }

        /**
         * Builds a non-cancelable Material dialog, so the back button and outside taps do not
         * close it. A button tap closes it and reports true for the positive button and false for
         * the neutral one. The buttons exist only after show(), so their colors are set
         * afterwards.
         */
        fun showAlertDialog(
            activity: TabBarActivity,
            message: String,
            title: String,
            buttonPositive: String,
            buttonNeutral: String,
            buttonColor: Int = R.color.black,
            callback: (result: Boolean) -> Unit,
        ): AlertDialog {
            val alertDialog = MaterialAlertDialogBuilder(activity).apply {
                setTitle(title)
                setMessage(message)
                setCancelable(false)
            }
            alertDialog.setNeutralButton(buttonNeutral) { _, _ ->
                callback(false)
            }
            alertDialog.setPositiveButton(buttonPositive) { _, _ ->
                callback(true)
            }
            val alert = alertDialog.create()
            alert.show()
            if (alert.getButton(AlertDialog.BUTTON_NEUTRAL) != null) {
                alert.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setTextColor(activity.resources.getColor(buttonColor))
            }
            if (alert.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(activity.resources.getColor(buttonColor))
            }
            // Align the buttons to the right and hide the spacer between them
            val neutralButton = alert.getButton(AlertDialog.BUTTON_NEUTRAL)
            val linearlayout = neutralButton?.parent as LinearLayout
            linearlayout.gravity = Gravity.RIGHT
            linearlayout.getChildAt(1).visibility = View.GONE
            return alert
        }


         /**
          * Button labels land in different slots than their parameter names suggest: buttonNeutral
          * goes on the negative button, buttonPositive on the neutral one and buttonNegative on
          * the positive one. The empty handlers make the builder create all three buttons. The
          * callback receives the chosen option and the dialog, and the caller is the one who must
          * dismiss it.
          */
         fun showAlertDialogThreeButtons(
            activity: TabBarActivity,
            message: String,
            title: String,
            buttonPositive: String,
            buttonNeutral: String,
            buttonNegative: String,
            buttonColor: Int = R.color.black,
            callback: (selectedOption: AlertDialogOptions, dialog: DialogInterface) ->  Unit
        ) {
            val  alertDialog = AlertDialog.Builder(activity)
            with(alertDialog) {
                setTitle(title)
                setMessage(message)
                setCancelable(false)
            }
            alertDialog.setNegativeButton(buttonNeutral) { _, _ ->
            }

            alertDialog.setNeutralButton(buttonPositive) { _, _ ->
            }

            alertDialog.setPositiveButton(buttonNegative) { _, _ ->
            }

            val alert = alertDialog.create()
            alert.show()

            // Click listeners are set after show() so that clicks don't dismiss the dialog
            if(alert.getButton(AlertDialog.BUTTON_POSITIVE) != null){
                // So a tap on the label passed as buttonNegative reports RELOAD_APP, on
                // buttonPositive LISTEN_TO_PODCASTS, and on buttonNeutral CONTINUE_OFFLINE.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    callback(AlertDialogOptions.RELOAD_APP, alert)
                }
            }

            if(alert.getButton(AlertDialog.BUTTON_NEUTRAL) != null){
                alert.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                    callback(AlertDialogOptions.LISTEN_TO_PODCASTS, alert)
                }
            }
            if(alert.getButton(AlertDialog.BUTTON_NEGATIVE) != null){
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                    callback(AlertDialogOptions.CONTINUE_OFFLINE, alert)
                }
            }
            if(alert.getButton(AlertDialog.BUTTON_NEUTRAL) != null) {
                alert.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setTextColor(activity.resources.getColor(buttonColor, null))
            }
            if(alert.getButton(AlertDialog.BUTTON_POSITIVE) != null){
                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(activity.resources.getColor(buttonColor, null))
            }
            if(alert.getButton(AlertDialog.BUTTON_NEGATIVE) != null){
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(activity.resources.getColor(buttonColor, null))
            }
        }

        /**
         * Mutates and returns the same ItemModel, replacing any existing image with a new
         * ImageModel whose href is url.
         */
        fun replaceEmptyImageInObject(url: String, itemModel: ItemModel): ItemModel{
            val imageModel = ImageModel()
            imageModel.href = url
            itemModel.image = imageModel
            return itemModel
        }

        /**
         * Uses the same layout and coloring as showAlertDialog. The builder's handlers close the
         * dialog after the callback receives NOT_NOW or GO_TO_SETTINGS together with the dialog.
         */
        fun showAlertDialogTwoButtons(
            activity: TabBarActivity,
            message: String,
            title: String,
            buttonPositive: String,
            buttonNeutral: String,
            buttonColor: Int = R.color.black,
            callback: (NotificationsAlertDialogOptions, DialogInterface) -> Unit
        ): AlertDialog {
            val alertDialog = MaterialAlertDialogBuilder(activity).apply {
                setTitle(title)
                setMessage(message)
                setCancelable(false)
            }
            alertDialog.setNeutralButton(buttonNeutral) { dialog, _ ->
                callback(
                    NotificationsAlertDialogOptions.NOT_NOW,
                    dialog
                )
            }
            alertDialog.setPositiveButton(buttonPositive) { dialog, _ ->
                callback(
                    NotificationsAlertDialogOptions.GO_TO_SETTINGS,
                    dialog
                )
            }
            val alert = alertDialog.create()
            alert.show()
            if (alert.getButton(AlertDialog.BUTTON_NEUTRAL) != null) {
                alert.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setTextColor(activity.resources.getColor(buttonColor))
            }
            if (alert.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(activity.resources.getColor(buttonColor))
            }
            // Align the buttons to the right and hide the spacer between them
            val neutralButton = alert.getButton(AlertDialog.BUTTON_NEUTRAL)
            val linearlayout = neutralButton?.parent as LinearLayout
            linearlayout.gravity = Gravity.RIGHT
            linearlayout.getChildAt(1).visibility = View.GONE
            return alert
        }

        /**
         * Returns the active network's estimated downstream bandwidth in kbps whatever its
         * transport, Wi-Fi or not, and 0 when no capabilities are reported.
         */
        fun wifiSpeed(mContext: Context): Int {
            val manager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            return capabilities?.linkDownstreamBandwidthKbps ?: 0
        }

        /**
         * Bolds spanText.length characters of the combined text, starting at the first "No" in
         * spanText. For example "No episodes" plus " yet" bolds 0 to 11, exactly "No episodes";
         * "Still No" plus " data found" bolds 6 to 14, which also covers " data". spanText must
         * contain "No", and the end must stay within the combined length, or setSpan throws.
         */
        fun setTextWithSpan(textView: TextView, spanText : String, text: String){
                val boldSpan = StyleSpan(Typeface.BOLD)
                val spannable : Spannable = SpannableStringBuilder(spanText +
                        text)
                spannable.setSpan(
                    boldSpan, spanText.indexOf("No"),
                    spanText.indexOf("No") + spanText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                textView.text = spannable
        }

        /**
         * Works like setTextWithSpan but anchors the span at the first startWith, so startWith
         * must occur in spanText.
         */
        fun setTextWithSpanCustomizable(textView: TextView, spanText : String, text: String, startWith: String){
            val boldSpan = StyleSpan(Typeface.BOLD)
            val spannable : Spannable = SpannableStringBuilder(spanText +
                    text)
            spannable.setSpan(
                boldSpan, spanText.indexOf(startWith),
                spanText.indexOf(startWith) + spanText.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            textView.text = spannable
        }

        /**
         * The regex also admits the 3-digit shorthand, but the length check keeps only "#" plus 6
         * hex digits: "#A1B2C3" passes and "#ABC" fails.
         */
        fun validateHexaColour(hexa: String) : Boolean{
            val pattern : Pattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
            return !hexa.isBlank() && pattern.matcher(hexa).matches() && hexa.length == 7
        }

        /**
         * Logs a "View" event whose view_value is the title with its spaces removed, so "Now
         * Playing" becomes "NowPlaying", plus the product_id that the bundle overload adds.
         */
        fun createFirebaseEvent(title: String, context: Context){
            val params = Bundle()
            params.putString("view_value", title.replace(" ", ""))
            logFirebaseEvent("View", context, params)
            params.clear()
        }

    }
}
