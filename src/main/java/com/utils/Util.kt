package com.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule
import com.fasterxml.jackson.dataformat.xml.XmlMapper
import com.renlelix.common.models.VastModel
import java.io.File
import java.io.StringWriter
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

/**
 * Opens a network connection on the calling thread, so call it off the main thread. Returns true
 * only if the download, parse and mapping all succeed and the ad title is non-empty. Any exception
 * gives false.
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

        // The DOM is serialised back to text so Jackson can map it into VastModel.
        val writer = StringWriter()
        TransformerFactory.newInstance()
            .newTransformer()
            .transform(DOMSource(document), StreamResult(writer))
        val output = writer.toString()
        // Without the default wrapper, lists map from repeated elements rather than from a
        // wrapping element.
        val xmlMapper = XmlMapper(JacksonXmlModule().apply { setDefaultUseWrapper(false) })
        val vastModel = xmlMapper.readValue(output, VastModel::class.java)
        val adTitle = vastModel.ad?.inLine?.adTitle ?: ""
        adTitle.isNotEmpty()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}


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
    // The result is in bytes available to the app on the data partition.
    val deviceFreeSpace = stat.blockSizeLong * stat.availableBlocksLong
    val spaceMB = (deviceFreeSpace / (1024 * 1024))
    val spaceGB = deviceFreeSpace / (1024 * 1024 * 1024)
    // Integer division truncates. For example, 1.5 GiB gives spaceGB 1, so it shows "1536 MB". The
    // GB form starts at 2 GiB.
    return if (spaceGB > 1) "$spaceGB GB" else "$spaceMB MB"
}

fun getFolderSize(context: Context): Long {
    val folder = context.getDir("episodes", Context.MODE_PRIVATE)
    return folder.length()
}

fun formatSize(size: Long): String {
    return when {
        // The thresholds are 1024-based, so 1536 gives "1.50 KB". The decimal separator follows
        // the default locale.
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

fun getAppSize(context: Context): String {
    val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    val sourceDir = applicationInfo.sourceDir
    val fileSize = File(sourceDir).length()
    return formatSize(fileSize)
}
